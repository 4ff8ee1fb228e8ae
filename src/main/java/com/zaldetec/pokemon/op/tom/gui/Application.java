/*
 * Hosts one tournament window: a frame whose content pane holds a single TournamentForm in the
 * center of a BorderLayout, plus the tournament being shown and the database engine built at init.
 * setTournament and clearTournament keep the window title and the form in step with the held
 * tournament. Clearing the tournament swaps in a fresh, empty form. Swing does not close the frame
 * on its own, so the closing listener asks the user, records the answer in closeConfirmed and
 * hands a confirmed close to the application manager.
 */
package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseEngine;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.CloseHandler;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class Application extends AbstractApplication{
    
    // Members
    private DatabaseEngine databaseEngine;
    private TournamentForm tournamentForm;
    /**
     * Null while no tournament is loaded; clearTournament sets it back to null, and the closing
     * listener logs differently in that case.
     */
    private Tournament tournament;
    /**
     * Answer to the last close prompt; the manager's window adapter reads it through
     * isCloseConfirmed before it closes the active instance.
     */
    private boolean closeConfirmed;

    
    /**
     * Create a new Application.
     */
    public Application(){
        
    }

    /**
     * Create a new Application based on existing JFrame.
     */
    public Application(JFrame frame){
        super(frame);
    }

    /**
     * Initialization method.
     */
    protected void init(){
        createTournamentForm();
        databaseEngine = new DatabaseEngine();
        // With DO_NOTHING_ON_CLOSE, Swing neither hides nor disposes the frame when the user
        // closes it, so the window stays open until a listener asks the manager to close it.
        getWindow().setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * Create a new tournament form.
     */
    private void createTournamentForm(){
        tournamentForm = new TournamentForm();
        // resetTournamentForm calls this again after removing the old form, so the new form takes
        // the single CENTER slot; the 3 px gaps only matter if other border regions are filled.
        getContentPane().setLayout(new BorderLayout(3,3));
        getContentPane().add(tournamentForm, BorderLayout.CENTER);
    }

    /**
     * Get current tournament.
     */
    public Tournament getTournament() {
        return tournament;
    }

    /**
     * Set current tournament.
     */
    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
        // The tournament must be non-null, because refreshTitle reads its name; clearTournament is
        // the way to drop it.
        refreshTitle();
        tournamentForm.setTournament(tournament);
    }

    /**
     * Set the window title from the current tournament's name.
     */
    public void refreshTitle() {
        // Fills app.title with version and subversion joined as its argument, then appends a
        // space, the suffix text and the tournament's name; it needs a non-null tournament.
        setTitle(GlobalI18N.globalI18N.getString("global.i18n.app.title", 
                    GlobalI18N.globalI18N.getString("global.i18n.app.version") + 
                    GlobalI18N.globalI18N.getString("global.i18n.app.subversion")) + " " +
                    GlobalI18N.globalI18N.getString("global.i18n.app.title.suffix") +
                    tournament.getData().getName()
                    );
    }

    /**
     * Drop the current tournament and show an empty form under the plain title.
     */
    public void clearTournament() {
        tournament = null;
        // A new empty form replaces the old one instead of clearing its fields.
        resetTournamentForm();
        // Components were swapped after the pane was shown, so revalidate re-runs the layout and
        // repaint redraws it; without them the old form can stay on screen.
        getContentPane().revalidate();
        getContentPane().repaint();
        // Same title as at startup, with no suffix and no tournament name.
        setTitle(GlobalI18N.globalI18N.getString("global.i18n.app.title", 
                    GlobalI18N.globalI18N.getString("global.i18n.app.version") + 
                    GlobalI18N.globalI18N.getString("global.i18n.app.subversion")));
    }

    /**
     * Get current tournament form.
     */
    public TournamentForm getTournamentForm() {
        return tournamentForm;
    }

    /**
     * Retrieve the database engine to use.
     */
    public DatabaseEngine getDatabaseEngine() {
        return databaseEngine;
    }
    
    /**
     * Reset tournament form.
     */
    public void resetTournamentForm(){
        // The old form must leave the pane first; otherwise it would stay a child of the pane next
        // to the new CENTER form.
        getContentPane().remove(tournamentForm);
        createTournamentForm();
    }

    /**
     * Get whether user has confirmed close.
     */
    public boolean isCloseConfirmed() {
        return closeConfirmed;
    }

    /**
     * Set whether close has been confirmed.
     */
    public void setCloseConfirmed(boolean closeConfirmed) {
        this.closeConfirmed = closeConfirmed;
    }
    
    @Override
    protected void initListeners(){
        getWindow().addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent we){
                // Acts on whichever instance Utils reports as active, not on the window that
                // raised the event.
                Application active = Utils.getActiveApplication();
                if(active.getTournament() == null){
                    Logger.getLogger().info("Window close requested by user.");
                }
                else{
                    Logger.getLogger().info("Tournament Close Request: " + active.getTournament().getTournamentMode() +
                                        "  (" + active.getTournament().getData().getName() + ")");
                }
                // A true result is treated as the user accepting the close.
                if(CloseHandler.getCloseConfirmed(active.getRootPane())){
                    if(active.getTournament() == null){
                        Logger.getLogger().info("Window close confirmed by user.");
                    }
                    else{
                        Logger.getLogger().info("Tournament Close Confirmed: " + active.getTournament().getTournamentMode() +
                                        "  (" + active.getTournament().getData().getName() + ")");
                    }
                    // The flag is stored before the close, so the manager's adapter, which also
                    // handles windowClosing, sees a confirmed close.
                    active.setCloseConfirmed(true);
                    Map<String, Object> margs = new HashMap<String, Object>();
                    margs.put("application", active);
                    // A notification with code 6 carries the closing instance under the key
                    // application before the manager removes it.
                    ApplicationNotificationFactory.getFactory().createNotification(6,
                                                                "Closing instance.", new Date(), margs, null, true, false);
                    // The manager removes the instance, disposes its window, and exits the JVM
                    // once no instances remain.
                    AbstractApplicationManager.getDefaultManager().closeInstance(active, false);
                }
                else{
                    // A declined prompt clears the flag, so the manager's adapter leaves the
                    // window open.
                    active.setCloseConfirmed(false);
                    if(active.getTournament() == null){
                        Logger.getLogger().info("Window close aborted by user.");
                    }
                    else{
                        Logger.getLogger().info("Tournament Close aborted by user: " + active.getTournament().getTournamentMode() +
                                        "  (" + active.getTournament().getData().getName() + ")");
                    }
                }
            }

            @Override
            public void windowClosed(WindowEvent we){
                
            }
        });
    }
}
