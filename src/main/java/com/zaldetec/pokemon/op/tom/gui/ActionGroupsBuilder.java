package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.gui.action.file.CloseAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.EditProfileAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.EditTournamentAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.ExitAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.ExportProfileAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.NewTournamentAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.OpenTournamentAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.SaveAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.SaveAllAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.SaveAsAction;
import com.zaldetec.pokemon.op.tom.gui.action.help.AboutAction;
import com.zaldetec.pokemon.op.tom.gui.action.help.ContextualHelpAction;
import com.zaldetec.pokemon.op.tom.gui.action.help.HelpAction;
import com.zaldetec.pokemon.op.tom.gui.action.match.DoubleLossMatchAction;
import com.zaldetec.pokemon.op.tom.gui.action.match.FirstWinsMatchAction;
import com.zaldetec.pokemon.op.tom.gui.action.match.PendingMatchAction;
import com.zaldetec.pokemon.op.tom.gui.action.match.SecondWinsMatchAction;
import com.zaldetec.pokemon.op.tom.gui.action.match.SpeedMatchSlipEntryAction;
import com.zaldetec.pokemon.op.tom.gui.action.match.TieMatchAction;
import com.zaldetec.pokemon.op.tom.gui.action.player.DisqualifyPlayerAction;
import com.zaldetec.pokemon.op.tom.gui.action.player.DropPlayerAction;
import com.zaldetec.pokemon.op.tom.gui.action.player.EditPlayerAction;
import com.zaldetec.pokemon.op.tom.gui.action.player.PlayerHistoryAction;
import com.zaldetec.pokemon.op.tom.gui.action.player.SpeedDropEntryAction;
import com.zaldetec.pokemon.op.tom.gui.action.players.AddPlayerAction;
import com.zaldetec.pokemon.op.tom.gui.action.players.FindPlayerAction;
import com.zaldetec.pokemon.op.tom.gui.action.players.StandingsAction;
import com.zaldetec.pokemon.op.tom.gui.action.tournament.ReportsActionContainer;
import com.zaldetec.pokemon.op.tom.gui.action.window.CascadeArrangeAction;
import com.zaldetec.pokemon.op.tom.gui.action.window.MinimizeAllAction;
import com.zaldetec.pokemon.op.tom.gui.action.window.TileArrangeAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractActionGroupsBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroup;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.SeparatorAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;

import java.awt.event.KeyEvent;

/**
 * This class extends the core class AbstractActionGroupsBuilder and is used
 * to build all the Action Groups for the application.
 */
public class ActionGroupsBuilder 
	extends
		AbstractActionGroupsBuilder
	implements
		NotificationHandler
{
    // public group Ids
    public static final String FILE_GROUP = "action.group.file";
    /**
     * Group ids are compared case-insensitively in buildActionGroup and loadI18N, so ids differing
     * only in case would collide.
     */
    public static final String PLAYER_GROUP = "action.group.player";
    public static final String MATCH_GROUP = "action.group.match";
    public static final String REPORTS_GROUP = "action.group.reports";
    public static final String WINDOW_GROUP = "action.group.window";
    public static final String HELP_GROUP = "action.group.help";
    
	/* (non-Javadoc)
     * @see com.zaldetec.pokemon.op.tom.gui.core.application.AbstractActionGroupsBuilder#initBuilder()
     */
    public void initBuilder() {
    	// Registering with the Pipe is what lets handleNotification receive locale changes.
    	Pipe.getPipe().addHandler(this);
    }

    /* (non-Javadoc)
     * @see com.zaldetec.pokemon.op.tom.gui.core.application.AbstractActionGroupsBuilder#build()
     */
    public Object build() {
        // get the action group manager (singleton)
        ActionGroupManager agm = ActionGroupManager.getManager();

        // get the File action group
        ActionGroup fileGroup = buildActionGroup(FILE_GROUP,
                ActionsI18N.actionsI18N.getString("actions.file.group.name"));
        // The groups built here use the distinct mnemonic keys F, P, R, M, W and H.
        fileGroup.setMnemonic(new Integer(KeyEvent.VK_F));
        // Groups are added in the order File, Player, Reports, Match, Window, Help.
        agm.addGroup(fileGroup);

        // get the Player Action group
        ActionGroup playerGroup = buildActionGroup(PLAYER_GROUP,
			 	ActionsI18N.actionsI18N.getString("actions.player.group.name"));
        playerGroup.setMnemonic(new Integer(KeyEvent.VK_P));
		agm.addGroup(playerGroup);

        // get the Reports Action group
        ActionGroup reportsGroup = buildActionGroup(REPORTS_GROUP,
                ActionsI18N.actionsI18N.getString("actions.reports.group.name"));
        reportsGroup.setMnemonic(new Integer(KeyEvent.VK_R));
        agm.addGroup(reportsGroup);
        
		// get the Match Action group
        ActionGroup matchGroup = buildActionGroup(MATCH_GROUP,
                ActionsI18N.actionsI18N.getString("actions.match.group.name"));
        matchGroup.setMnemonic(new Integer(KeyEvent.VK_M));
		agm.addGroup(matchGroup);

        // get the Window Action group
        ActionGroup windowGroup = buildActionGroup(WINDOW_GROUP,
                ActionsI18N.actionsI18N.getString("actions.window.group.name"));
        windowGroup.setMnemonic(new Integer(KeyEvent.VK_W));
        agm.addGroup(windowGroup);

        // get the Help Action group
        ActionGroup helpGroup = buildActionGroup(HELP_GROUP,
                ActionsI18N.actionsI18N.getString("actions.help.group.name"));
        helpGroup.setMnemonic(new Integer(KeyEvent.VK_H));        
        agm.addGroup(helpGroup);
        
        // This returns the manager singleton itself, so every call to build adds groups to the
        // same shared manager.
        return agm;
    }

    /* (non-Javadoc)
     * @see com.zaldetec.pokemon.op.tom.gui.core.application.AbstractActionGroupsBuilder#buildActionGroup(java.lang.String, java.lang.String)
     */
    protected ActionGroup buildActionGroup(String groupId, String groupName) {
        // The id is set before dispatch. An id matching none of the constants returns this group
        // with a name and no actions.
        ActionGroup group = new ActionGroup(groupName);
        group.setGroupId(groupId);

        // check of the group Id and build correct group actions
        if(groupId.equalsIgnoreCase(FILE_GROUP))
            return buildFileActionGroup(group);
        else if(groupId.equalsIgnoreCase(PLAYER_GROUP))
            return buildPlayerActionGroup(group);
        else if(groupId.equalsIgnoreCase(REPORTS_GROUP))
			return buildReportsActionGroup(group);
		else if(groupId.equalsIgnoreCase(MATCH_GROUP))
            return buildMatchActionGroup(group);
		else if(groupId.equalsIgnoreCase(WINDOW_GROUP))
            return buildWindowActionGroup(group);
        else if(groupId.equalsIgnoreCase(HELP_GROUP))
            return buildHelpActionGroup(group);
        else
            return group;
    }

    /**
     * Build the file menu actions
     * @param group the action group to build on
     * @return the new action group
     */
    private ActionGroup buildFileActionGroup(ActionGroup group) {
        //File Group
    	group.addAction(new NewTournamentAction(true, true, false));
    	group.addAction(new OpenTournamentAction(true, true, false));
    	group.addAction(new EditTournamentAction(true, true, false));
    	
        // Separators split the menu into tournament, save/close and profile sections.
        group.addAction(new SeparatorAction(true, true));
    	
    	group.addAction(new SaveAction(true, true, false));
    	group.addAction(new SaveAsAction(true, true, false));
    	group.addAction(new SaveAllAction(true, true, false));
    	group.addAction(new CloseAction(true, true, false));
    	
        group.addAction(new SeparatorAction(true, true));
    				
    	group.addAction(new ExportProfileAction(true, true, false));
    	group.addAction(new EditProfileAction(true, true, false));
    	
    	// Exit stays last, behind its own separator.
    	group.addAction(new SeparatorAction(true, false));
    	
    	group.addAction(new ExitAction(true, false, false));
    	        
        return group;
    }
    
    /**
     * Build the player actions
     * @param group the action group to build on
     * @return the new action group
     */
    private ActionGroup buildPlayerActionGroup(ActionGroup group) {
    	//Player List
    	group.addAction(new AddPlayerAction(true, false, false));
    	group.addAction(new StandingsAction(true, false, false));
    	group.addAction(new FindPlayerAction(true, false, false));
        
        // The separator splits the list-level player actions from the actions on a single player.
        group.addAction(new SeparatorAction(true, false));
        
    	//Edit Actions
    	group.addAction(new EditPlayerAction(true, false, false));
    	group.addAction(new PlayerHistoryAction(true, false, false));
        group.addAction(new DropPlayerAction(true, false, false));
        group.addAction(new DisqualifyPlayerAction(true, false, false));
        
        // The speed entry actions are set apart in the final section.
        group.addAction(new SeparatorAction(true, false));
       
        // speed entry actions
        group.addAction(new SpeedMatchSlipEntryAction(true, true, false));
        group.addAction(new SpeedDropEntryAction(true, true, false));
         
        return group;
    }
    
    /**
     * Build the Reports actions
     * @param group the action group to build on
     * @return the new action group
     */
    private ActionGroup buildReportsActionGroup(ActionGroup group) {
    	// All reports sit behind a single container action.
    	group.addAction(new ReportsActionContainer(true, true, false));
        return group;
    }
    
    /**
     * Build the match actions
     * @param group the action group to build on
     * @return the new action group
     */
    private ActionGroup buildMatchActionGroup(ActionGroup group) {
    	// The match actions are the only ones built here with all three flags false.
    	group.addAction(new FirstWinsMatchAction(false, false, false));
    	group.addAction(new SecondWinsMatchAction(false, false, false));
    	group.addAction(new TieMatchAction(false, false, false));
    	group.addAction(new PendingMatchAction(false, false, false));
    	group.addAction(new DoubleLossMatchAction(false, false, false));
        return group;
    }
    
    /**
     * Build the window actions
     * @param group the action group to build on
     * @return the new action group
     */
    private ActionGroup buildWindowActionGroup(ActionGroup group) {
        group.addAction(new TileArrangeAction(true, false, false));
        group.addAction(new CascadeArrangeAction(true, false, false));
        group.addAction(new SeparatorAction(true, false));
        group.addAction(new MinimizeAllAction(true, false, false));        
        return group;
    }
    
    /**
     * Build the help actions
     * @param group the action group to build on
     * @return the new action group
     */
    private ActionGroup buildHelpActionGroup(ActionGroup group) {
        group.addAction(new HelpAction(true, false, false));
        // createSharedInstance must run before getSharedInstance, so the group gets the instance
        // made with these flags.
        ContextualHelpAction.createSharedInstance(true, true, false);        
        group.addAction(ContextualHelpAction.getSharedInstance());
        group.addAction(new SeparatorAction(true, false));
        group.addAction(new AboutAction(true, false, false));
        return group;
    }
    
    /**
     * Loads this class's i18n keys into the application
     */
    private void loadI18N() {
        ActionGroupManager agm = ActionGroupManager.getManager();
        // Names are refreshed by id across every group in the manager. Groups with other ids keep
        // their names.
        for(int i = 0; i < agm.getGroupsCount(); i++) {
            ActionGroup g = agm.getGroupAt(i);
            // file group
            if(g.getGroupId().equalsIgnoreCase(FILE_GROUP)) {
                // These are the same bundle keys that build used, re-read so the names follow the
                // new locale.
                g.setName(ActionsI18N.actionsI18N.getString("actions.file.group.name"));
            }
            // player group
            if(g.getGroupId().equalsIgnoreCase(PLAYER_GROUP)) {
                g.setName(ActionsI18N.actionsI18N.getString("actions.player.group.name"));
            }
            // reports group
            if(g.getGroupId().equalsIgnoreCase(REPORTS_GROUP)) {
                g.setName(ActionsI18N.actionsI18N.getString("actions.reports.group.name"));
            }
            // match group
            if(g.getGroupId().equalsIgnoreCase(MATCH_GROUP)) {
                g.setName(ActionsI18N.actionsI18N.getString("actions.match.group.name"));
            }
            // window group
            if(g.getGroupId().equalsIgnoreCase(WINDOW_GROUP)) {
                g.setName(ActionsI18N.actionsI18N.getString("actions.window.group.name"));
            }
            // help group
            if(g.getGroupId().equalsIgnoreCase(HELP_GROUP)) {
                g.setName(ActionsI18N.actionsI18N.getString("actions.help.group.name"));
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler#handleNotification(com.zaldetec.pokemon.op.tom.gui.core.comm.Notification)
     */
    public void handleNotification(Notification notification) {
		// Id 100 is the locale change notification; other ids are ignored.
		switch(notification.getId()) {
    		// locale change
    		case 100:
    			loadI18N();
    			break;
    		default:
    			break;
		}
    }
    
}
