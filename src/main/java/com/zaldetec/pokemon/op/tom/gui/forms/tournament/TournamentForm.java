/*
 * Swing panel that shows one tournament and carries out the organiser's actions on it.
 * setTournament stores the model, stops its timers, loads every sub-panel, restarts the tournament
 * timer and shows the form; a null tournament hides everything. The pod tab index is used as an
 * index into tournament.getPods(), and the round tab inside it as an index into that pod's rounds.
 * Actions such as setMatchOutcome, repair, createNextRound, addPlayer and dropPlayer change the
 * model and then raise notification id 4, which handleNotification answers by calling
 * refreshTournament. The inner CheckboxesPanel decides which pods these actions apply to when
 * there is more than one.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.core.CategoryCut;
import com.zaldetec.pokemon.op.tom.core.CutPod;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.RegPod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TwoDayPod;
import com.zaldetec.pokemon.op.tom.core.pairing.PairingException;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.action.tournament.MainAction;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.forms.BasePanel;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.FloatingBorder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TournamentForm extends BasePanel
{
	private TournamentPanel tournamentPanel;
	private ActionsPanel actionsPanel;
	private InfoPanel infoPanel;
	private PlayersPanel playersPanel;
	private CheckboxesPanel checkboxesPanel;
	
	private JPanel verticalPanel;
	private MainAction mainAction;
	private JButton mainActionBtn;
	private JPanel southWestPanel;
	private JPanel southPanel;
	private JSplitPane splitPane;
	/**
	 * Divider position saved when a 210 notification arrives and put back on a 200 notification;
	 * it holds the int default until the first 210.
	 */
	private int fullScreenDefaultSplitLocation;
	
	private Tournament tournament;
	/**
	 * Matches changed by the last successful repair. The list object is created once in init, only
	 * its contents are replaced, and getRePairMatches hands out this same list.
	 */
	private List<Match> repairResult;
	
	/**
	 * Becomes true once a finals round is created here, or when the loaded tournament is already
	 * in finals, so the finals info dialog in createNextRound appears at most once per loaded
	 * tournament.
	 */
	private boolean startedFinals;
	
	/**
	 * mainAction must exist before createSouthPanel runs, because the main button is built from
	 * it. The two create methods also assign infoPanel, playersPanel, checkboxesPanel and
	 * mainActionBtn as side effects, so none of them may be used before these calls.
	 */
	protected void init()
	{
		startedFinals = false;
		repairResult = new ArrayList<Match>();
		
		Pipe.getPipe().addHandler(this);
		
		mainAction = new MainAction();
		actionsPanel = new ActionsPanel();
		tournamentPanel = new TournamentPanel();
		southWestPanel = createSouthWestPanel();
		southPanel = createSouthPanel();
		
		Dimension seDim = southPanel.getPreferredSize();
		Dimension swDim = southWestPanel.getPreferredSize();
		
		// Height of the taller of the two bottom panels, rounded up. For example, preferred
		// heights of 140 and 152.5 give 153.
		int maxHeight = (int) Math.ceil(Math.max(seDim.getHeight(), swDim.getHeight()));
		// Uses the screen width as the maximum so the south panel can still stretch horizontally
		// while its height stays fixed.
		int maxWidth = (int) Math.ceil(Toolkit.getDefaultToolkit().getScreenSize().getWidth());
		
		// These two panels should never be "stretchable" vertically,
		// so we calculate the max height for them only once.
		southPanel.setMaximumSize(new Dimension(maxWidth, maxHeight));
		southPanel.setMinimumSize(new Dimension(seDim.width, maxHeight));
		// Gives the south-west panel 15 px of extra width and 18 px of extra height over its
		// preferred size.
		southWestPanel.setMinimumSize(new Dimension((int) southWestPanel.getPreferredSize().getWidth() + 15, (int) southWestPanel.getPreferredSize().getHeight() + 18));
		
		setLayout(new GridBagLayout());
		setBorder(new FloatingBorder());
		
		/** -- MAIN ---------------------------------------------------------- **/
		GridBagConstraints gbc = null;
		// The actions panel sits in column 0, row 0, with weighty 1, so it takes the spare height
		// in the left column while the south-west panel below keeps its own size.
		gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		add(actionsPanel, gbc);
	
		gbc = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		add(southWestPanel, gbc);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tournamentPanel, southPanel);
		// Resize weight 1 sends all extra height to the tournament panel on top, so the bottom
		// panel changes size only when the divider is moved.
		splitPane.setResizeWeight(1);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		// The bottom minimum is 10 px taller than maxHeight, which gives the resize listener below
		// room for its "height - 10" sizing.
		splitPane.getBottomComponent().setMinimumSize(new Dimension(seDim.width, maxHeight + 10));

		/** Resize southPanel on window resize **/
		this.southPanel.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent ce)
			{
				Dimension spDim = splitPane.getBottomComponent().getSize();
				// Skipped while the bottom part is under 10 px tall, for example when collapsed
				// with the one-touch arrow. At a height of 5 the players panel size below would be
				// 5 - 10 = -5.
				if (spDim.height >= 10)
				{
					Dimension tpActualDim = playersPanel.getTabbedPane().getSize();
					
					// Minimum width is the tabbed pane width plus the button column plus a 100 px
					// margin. Minimum height follows the south-west panel plus 10 px, so both
					// bottom areas line up.
					southPanel.setMinimumSize(new Dimension((int) tpActualDim.getWidth() + verticalPanel.getWidth() + 100, southWestPanel.getHeight() + 10));
					splitPane.getBottomComponent().setMinimumSize(new Dimension(southPanel.getMinimumSize().width, southPanel.getMinimumSize().height - 20));
					// Keeps the players panel 10 px shorter than the visible bottom area, in both
					// minimum and preferred size, so it follows the divider as it moves.
					playersPanel.setMinimumSize(new Dimension((int) tpActualDim.getWidth(), spDim.height - 10));
					playersPanel.setPreferredSize(new Dimension((int) tpActualDim.getWidth(), spDim.height - 10));
				}
			}
		});
		
		// The split pane spans both rows of column 1 and takes all spare width (weightx 1).
		gbc = new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		add(splitPane, gbc);
		
		this.setLocation(0, 0);
		this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		
		// Starts hidden; only setTournament with a non-null tournament, or notification 2 or 3,
		// shows the parts again.
		this.enableForm(false);
	}

	/**
	 * Also assigns the infoPanel field, which init and the other methods rely on.
	 */
	protected JPanel createSouthWestPanel()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new FloatingBorder());
		
		infoPanel = new InfoPanel();
		
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		panel.add(infoPanel, gbc);
		
		return panel;
	}
	
	/**
	 * Also assigns playersPanel, checkboxesPanel and mainActionBtn. mainAction must already be
	 * set, because the button takes its text and behaviour from that action.
	 */
	protected JPanel createSouthPanel()
	{
		JPanel panel = new JPanel();
		
		playersPanel = new PlayersPanel();
		checkboxesPanel = new CheckboxesPanel();
		mainActionBtn = new JButton(mainAction);
		
		mainActionBtn.setFont(new Font(Font.DIALOG, Font.BOLD, 24));
		
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new CompoundBorder(new FloatingBorder(), new EmptyBorder(10, 5, 10, 5)));
		
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		panel.add(playersPanel, gbc);
		
		verticalPanel = new JPanel();
		
		verticalPanel.setLayout(new GridBagLayout());
		verticalPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
	
		// verticalPanel goes in grid column 2 and column 1 is left empty, so the players panel in
		// column 0 takes all spare width.
		gbc = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
		panel.add(verticalPanel, gbc);
		
		gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 3, 3);
		verticalPanel.add(mainActionBtn, gbc);
		
		gbc = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		verticalPanel.add(checkboxesPanel, gbc);
		
		// Widths are read before the first layout, so this is only a starting size. The resize
		// listener set up in init replaces the minimum once the panel is shown.
		Dimension initialDimension = new Dimension(playersPanel.getWidth() + verticalPanel.getWidth() + 100, 100);
		
		panel.setMinimumSize(initialDimension);
		panel.setPreferredSize(initialDimension);
		
		return panel;
	}
	
	/**
	 * Called at the start of every refreshTournament, so every sub-panel's labels are rebuilt on
	 * each refresh.
	 */
	protected void reloadText()
	{
		actionsPanel.reloadText();
		infoPanel.reloadText();
		playersPanel.reloadText();
		tournamentPanel.reloadText();
		checkboxesPanel.reloadText();
	}
	
	public void changeButtonFont(Font newFont)
	{
		actionsPanel.changeButtonFont(newFont);
	}
	
	public void changeTournamentFont(Font newFont)
	{
		tournamentPanel.updateFonts(newFont);
		playersPanel.updateFonts(newFont);
	}
	
	/**
	 * Shows or hides the parts rather than enabling them, so a form with no tournament appears
	 * empty.
	 */
	protected void enableForm(boolean enabled)
	{
		actionsPanel.setVisible(enabled);
		southWestPanel.setVisible(enabled);
		southPanel.setVisible(enabled);
		tournamentPanel.setVisible(enabled);
		splitPane.setVisible(enabled);
	}
	
	protected void initCtxHelp()
	{
		
	}
	
	protected void initListeners()
	{
		
	}
	
	/**
	 * Clears only the tournament and info panels; the players panel lists are left as they are.
	 */
	protected void clear()
	{
		this.tournamentPanel.clear();
		this.infoPanel.clear();
	}
	
	public Tournament getTournament()
	{
		return this.tournament;
	}
	
	/**
	 * Round and tournament timers are stopped before loading because loadTournament starts the
	 * tournament timer again. stopRoundTimers reads this.tournament, which is why it sits inside
	 * the null check. Notification id 3 is answered by handleNotification by showing the form.
	 */
	public void setTournament(Tournament tournament)
	{
		this.tournament = tournament;
		
		if (tournament != null)
		{
			startedFinals = tournament.isFinals();
			
			this.stopRoundTimers();
			if (tournament.getTimer().isRunning())
				tournament.getTimer().stop();
			
			loadTournament();
			
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("tournament", this.tournament);
			
			ApplicationNotificationFactory.getFactory().createNotification(3, "Open tournament", new Date(), args, this, true, false);
			this.enableForm(true);
		}
		else
		{
			this.enableForm(false);
		}
	}
	
	/**
	 * Copies the tournament into each sub-panel. The change listener passed to the tournament
	 * panel refreshes the info panel. The main action update and the refresh also run when the
	 * tournament is null.
	 */
	protected void loadTournament()
	{
		if (tournament != null)
		{
			ChangeListener cl = (ChangeEvent e) -> 	{
				infoPanel.updateInfo();
			 };
		
			tournamentPanel.loadTournament(this.tournament, cl);
			actionsPanel.loadTournament(this.tournament);
			checkboxesPanel.loadTournament();
			
			/** ---- ADD DROPPED AND DISQUALIFIED PLAYERS TO PLAYERS PANEL **/
			for (Player p : tournament.getAllPlayers())
			{
				if (p.isDropped())
				{
					// Only the DROPPED and DISQUALIFIED statuses are listed; any other status of a
					// dropped player is not shown in the players panel.
					switch (p.getDroppedData().getStatus())
					{
						case PlayerDroppedData.DROPPED:
							this.playersPanel.addDroppedPlayer(p);
							break;
						case PlayerDroppedData.DISQUALIFIED:
							this.playersPanel.addDisqualifiedPlayer(p);
							break;
					}
				}
			}
			/** ---- ADD MISSING PLAYERS TO 'UNPAIRED' **/
			for (Pod p : tournament.getPods())
			{
				List<Player> unpaired = p.getUnpairedPlayers();
				
				playersPanel.addUnpairedPlayers(unpaired);
			}
			
			tournament.getTimer().start();
		}

		this.mainAction.update();
		this.refreshTournament();
	}
	
	public void reloadTournament()
	{
		this.tournamentPanel.reloadTournament();
		this.refreshTournament();
	}
	
	/**
	 * Returns right after rebuilding the text when no round panel is selected, for example with no
	 * pod tab. Otherwise it refreshes the round, actions, pod checkboxes, info and round filter,
	 * then calls validate to redo the layout.
	 */
	public void refreshTournament()
	{
		this.reloadText();
		
		RoundPanel rp = this.getSelectedRoundPanel();
		if (rp == null)
			return;
		
		rp.refresh();
		
		this.actionsPanel.update();
		this.checkboxesPanel.reset();
		this.infoPanel.updateInfo();
		this.tournamentPanel.applyRoundFilter();
		
		validate();
	}
	
	/**
	 * Returns 0 for any failure, including no selected pod, where pod is null and the call throws.
	 */
	public int getRoundsCount()
	{
		try
		{
			Pod pod = getSelectedPod();
			
			return pod.getRounds().size();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * Starts a round in each checked pod. The tournament stage moves forward at most once, however
	 * many pods started, and only while it is still below START_TOURNAMENT_STAGE.
	 */
	public void startRound()
	{
		boolean startedPod = false;
		
		List<Pod> pods = getCheckedPods();
		
		for (Pod pod : pods)
		{
			pod.startRound();
			
			startedPod = true;
		}
		
		if (startedPod && this.tournament.getStage() < Tournament.START_TOURNAMENT_STAGE)
			this.tournament.nextStage();
	}
	
	/**
	 * Returns silently while any round in any pod is incomplete. When all are complete,
	 * allRoundsCompleted has already stopped the round timers, then the stage moves forward and
	 * notification 7 is raised.
	 */
	public void stopTournament()
	{
		if (this.allRoundsCompleted() == false)
		{
			return;
		}
		
		this.tournament.nextStage();
		
		ApplicationNotificationFactory.getFactory().createNotification(7, "Tournament Complete", new Date(), null, this, true, false);
	}
	
	/**
	 * Worked example with 5 Swiss rounds: 0 rounds gives false, 3 gives true, 5 with the last not
	 * started gives true, 5 started or 6 gives false. A single-elimination tournament is refused
	 * once it has two rounds or its only round has started; otherwise it falls through to the same
	 * Swiss check.
	 */
	public boolean canAddPlayers(int category)
	{
		Pod pod = this.tournament.getPod(category);
		if (pod == null)
			return false;
		
		int count = pod.getRounds().size();
		if (this.tournament.getType() == Tournament.SINGLE_ELIM_TYPE && (count > 1 || (count == 1 && pod.getRounds().get(0).isStarted())))
			return false;
		
		int totalSwissRounds = this.tournament.getToCutOptions().getTotalRegularRounds(pod.getCategory());
		if (count > 0
			&& count <= totalSwissRounds
			&& (count != totalSwissRounds || pod.getRounds().get(count - 1).isStarted() == false))
			return true;
		
		return false;
	}
	
	public boolean setMatchOutcome(int outcome)
	{
		RoundPanel roundPanel = this.getSelectedRoundPanel();
		if (roundPanel == null)
			return false;
		
		roundPanel.restoreFocus();

		Round selectedRound = roundPanel.getRound();
		Round currentRound = selectedRound.getPod().getCurrentRound();
		
		// Rejected when the main action is in state 3, or when the selected round has neither
		// started nor completed.
		if (mainAction.getState() == 3
			|| (selectedRound.isStarted() == false && selectedRound.isComplete() == false))
		{
			Utils.showError(
				this, 
				FormsConstants.formsI18N.getString("forms.msg2"), 
				FormsConstants.formsI18N.getString("general.error")
			);
			
			return false;
		}
		
		if (roundPanel.getSelectedPlayer() == null)
			return false;
		
		int roundsCount = this.getRoundsCount();
		int selectedIndex = this.getSelectedRoundIndex();
		
		// Only the last two rounds may be edited. With 5 rounds, tab indexes 3 and 4 pass and 0 to
		// 2 show msg0.
		if (selectedIndex < roundsCount - 2)
		{
			Utils.showError(
				this,
				FormsConstants.formsI18N.getString("forms.msg0"),
				FormsConstants.formsI18N.getString("general.error")
			);
			
			return false;
		}

		// check if we're updating the current round
		boolean updatingCurrent = (selectedRound == currentRound);
		
		// can't set match outcome to 0 in past rounds
		if (!updatingCurrent && outcome == Match.MATCH_PENDING)
		{
			Utils.showError(FormsConstants.formsI18N.getString("forms.msg38"), GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
			return false;
		}
		
		
		boolean changed = roundPanel.setMatchOutcome(outcome);

		if (changed)
		{
		    if (updatingCurrent)
		    {
		        roundPanel.getRound().isComplete();
		    }
		    else if (!currentRound.isStarted())
		    {
		        List<Player> players = new ArrayList<Player>();

		        if (roundPanel.getSelectedMatch().getPlayer1() != null)
		        {
		            players.add(roundPanel.getSelectedMatch().getPlayer1());
		            addUnpairedPlayer(roundPanel.getSelectedMatch().getPlayer1());
		        }
		                    
		        if (roundPanel.getSelectedMatch().getPlayer2() != null)
		        {
		            players.add(roundPanel.getSelectedMatch().getPlayer2());
		            addUnpairedPlayer(roundPanel.getSelectedMatch().getPlayer2());
		        }

		        List<Match> matchesToDelete = new ArrayList<Match>();
		                    
		        for (int j = 0; j < players.size(); j++)
		        {
		            Player player = players.get(j);

		            List<Match> matches = currentRound.getMatches();
		            
		            for (int k = 0; k < matches.size(); k++)
		            {
		                Match match = matches.get(k);
		                
		                // Both players of each affected match go back to the unpaired list, even
		                // the one who was not in the edited match, and the match is removed from
		                // each player's match list.
		                if (match.isPlayer1(player) || match.isPlayer2(player))
		                {
		                    // Restore players to the unpaired list
		                    if (match.getPlayer1() != null)
		                    {
		                        playersPanel.addUnpairedPlayer(match.getPlayer1());
		                        match.getPlayer1().removeMatch(match);
		                    }
		                                    
		                    if (match.getPlayer2() != null)
		                    {
		                        playersPanel.addUnpairedPlayer(match.getPlayer2());
		                        match.getPlayer2().removeMatch(match);
		                    }

		                    matchesToDelete.add(match);
		                }
		            }
		        }

		        // Removal waits until after the loops, so the indexed walk over getMatches never
		        // sees the list shrink under it.
		        currentRound.getMatches().removeAll(matchesToDelete);
		        fixPlayersLists(roundPanel);
		        roundPanel.refresh();
		    }
		}
			

		// Raised whether or not the outcome actually changed.
		ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, this, true, false);
		return changed;
	}

	/**
	 * Keeps the pod's current-player list in line with an edited result. A TwoDayPod is replaced
	 * by its regular pod first. The cast below assumes that when the selected round's type is 3,
	 * the unwrapped pod is a RegPod.
	 */
	private void fixPlayersLists(RoundPanel roundPanel)
	{
		Round selectedRound = roundPanel.getRound();
		Round currentRound = selectedRound.getPod().getCurrentRound();
		Pod pod = selectedRound.getPod();
		
		if (pod instanceof TwoDayPod)
			pod = ((TwoDayPod) pod).getRegPod();
		
		if (selectedRound.getType() == 3
			&& currentRound.getType() == 1)
		{
		    // Re-initialize the finals player list from scratch.
		    RegPod rPod = ((RegPod) pod);
		    CutPod cPod = rPod.getCutPod();
		    
		    cPod.getCurrentPlayers().clear();
		    rPod.initializeFinals();
		}
		else if (currentRound.getType() == 1)
		{
		    Match selectedMatch = roundPanel.getSelectedMatch();
		    RegPod rPod = null;
		    
		    if (pod instanceof RegPod)
		        rPod = ((RegPod) pod);
		    else
		        rPod = ((CutPod) pod).getRegPod();

		    if (selectedMatch.getOutcome() == Match.PLAYER1_WON)
		    {
		        // Replace player 2 with player 1 in the list.
		        // Index of player 2 in list
		        int playerIndex = Math.max(0, rPod.getCurrentPlayers().indexOf(selectedMatch.getPlayer2()));

		        // Remove player 2
		        rPod.getCurrentPlayers().remove(selectedMatch.getPlayer2());

		        // Add player 1 at the same spot
		        rPod.getCurrentPlayers().add(playerIndex, selectedMatch.getPlayer1());
		    }
		    else if (selectedMatch.getOutcome() == Match.PLAYER2_WON)
		    {
		        // Index of player 1 in list
		        int playerIndex = Math.max(0, rPod.getCurrentPlayers().indexOf(selectedMatch.getPlayer1()));

		        // Remove player 1
		        rPod.getCurrentPlayers().remove(selectedMatch.getPlayer1());

		        // Insert player 2 at the same spot
		        rPod.getCurrentPlayers().add(playerIndex, selectedMatch.getPlayer2());
		    }
		}
		
		// Calls retainAll on the list from getUnpairedPlayers so it keeps only players in the
		// unwrapped pod's current players.
		playersPanel.getUnpairedPlayers().retainAll(pod.getCurrentPlayers());
	}
	
	/**
	 * Stops at the first incomplete round. Pods without rounds count as complete, and round timers
	 * are stopped only when the result is true.
	 */
	public boolean allRoundsCompleted()
	{
		List<Pod> pods = this.tournament.getPods();
		
		for (Iterator<Pod> i = pods.iterator(); i.hasNext(); )
		{
			Pod pod = i.next();
			List<Round> rounds = pod.getRounds();
			
			for (int j = 0; j < rounds.size(); j++)
			{
				Round round = rounds.get(j);
				
				if (round.isComplete() == false)
					return false;
			}
		}
		
		this.stopRoundTimers();
		
		return true;
	}
	
	/**
	 * Returns null when no pod tab is selected (index -1), when there is no tournament, or when
	 * the tab index is past the end of the pod list.
	 */
	public Pod getSelectedPod()
	{
		int idx = tournamentPanel.getPodPane().getSelectedIndex();
		
		if (idx >= 0 && this.tournament != null && this.tournament.getPods() != null
			&& this.tournament.getPods().size() > idx)
		{
			return this.tournament.getPods().get(idx);
		}
		
		return null;
	}
	
	public int getSelectedPodIndex()
	{
		return this.tournamentPanel.getPodPane().getSelectedIndex();
	}
	
	public Pod getPodAt(int index)
	{
		try
		{
			return this.tournament.getPods().get(index);
		}
		catch (IndexOutOfBoundsException | NullPointerException e)
		{
			return null;
		}
	}
	
	public void setSelectedRoundPanel(int index)
	{
		JTabbedPane roundsTab = (JTabbedPane) this.tournamentPanel.getPodPane().getSelectedComponent();
		
		roundsTab.setSelectedIndex(index);
	}
	
	/**
	 * Any failure, such as no selected pod tab or a component that is not a RoundPanel, gives
	 * null, so callers must check for it.
	 */
	public RoundPanel getSelectedRoundPanel()
	{
		try
		{
			JTabbedPane roundsTab = (JTabbedPane) this.tournamentPanel.getPodPane().getSelectedComponent();
			
			return (RoundPanel) roundsTab.getSelectedComponent();
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/** Utility method: the very last round panel. **/
	public RoundPanel getCurrentRoundPanel()
	{
		try
		{
			// Uses the selected pod's round count as the tab index, so this assumes one round tab
			// per round, in round order.
			JTabbedPane roundsTab = (JTabbedPane) this.tournamentPanel.getPodPane().getSelectedComponent();
			int count = this.getRoundsCount();
			
			return (RoundPanel) roundsTab.getComponentAt(count - 1);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public int getSelectedRoundIndex()
	{
		try
		{
			JTabbedPane roundsTab = (JTabbedPane) this.tournamentPanel.getPodPane().getSelectedComponent();
			
			return roundsTab.getSelectedIndex();
		}
		catch (Exception e)
		{
			return -1;
		}
	}
	
	/**
	 * Finds the latest round in which the player has a match. Rounds are scanned from last to
	 * first, and a later hit replaces the earlier one only when its round index is strictly
	 * higher, so ties keep the earlier pod. Example: matches in round index 2 of pod 0 and round
	 * index 4 of pod 1 select pod 1, round 4. A player with no match selects nothing.
	 */
	public void selectPlayer(Player player)
	{
		int podIndex = -1;
		int roundIndex = -1;
		
		List<Pod> pods = this.tournament.getPods();
		
		for (int i = 0; i < pods.size(); i++)
		{
			Pod pod = pods.get(i);
			List<Round> rounds = pod.getRounds();
			
			for (int j = rounds.size() - 1; j >= 0; j--)
			{
				Round round = rounds.get(j);
				List<Match> matches = round.getMatches();
				
				for (Match match : matches)
				{
					if ((!match.isPlayer1(player) && !match.isPlayer2(player)) || roundIndex >= j)
						continue;
					
					roundIndex = j;
					podIndex = i;
				}
			}
		}
		
		if (podIndex >= 0 && roundIndex >= 0)
			selectPlayer(player, podIndex, roundIndex);
	}
	
	
	/**
	 * Negative indexes are ignored, but upper bounds are not checked. The pod tab must hold a
	 * JTabbedPane of RoundPanels.
	 */
	public void selectPlayer(Player player, int podIndex, int roundIndex)
	{
		if (podIndex < 0 || roundIndex < 0)
			return;
		
		this.tournamentPanel.getPodPane().setSelectedIndex(podIndex);
		JTabbedPane roundsTabPane = (JTabbedPane) this.tournamentPanel.getPodPane().getComponentAt(podIndex);
		
		roundsTabPane.setSelectedIndex(roundIndex);
		
		RoundPanel roundPanel = (RoundPanel) roundsTabPane.getComponentAt(roundIndex);
		
		roundPanel.setSelectedPlayer(player);
	}
	
	public void handleNotification(Notification notification)
	{
		Application application = Utils.getActiveApplication();
		
		// The tournaments are compared by reference, so notifications meant for another open
		// tournament are ignored.
		if (application == null || application.getTournament() != this.tournament)
			return;
		
		switch (notification.getId())
		{
			case 2:
			case 3:
				this.enableForm(true);
				break;
			
			case 4:
				this.refreshTournament();
				break;
			
			case 6:
			{
				if (this.tournament != null)
				{
					try
					{
						// Timer failures are swallowed so the save below still runs.
						this.stopRoundTimers();
						this.tournament.getTimer().stop();
					}
					catch (Exception e) {}
					
					// Saving handled in this method
					boolean userSaved = Utils.saveActiveTournament();
					
					if (userSaved)
					{
						// The log shows mode and name only when both are non-null.
						if (this.tournament.getTournamentMode() != null && this.tournament.getData().getName() != null)
							Logger.getLogger().info("Tournament saved: " + this.tournament.getTournamentMode() + "  (" + this.tournament.getData().getName() + ")");
						else
							Logger.getLogger().info("Tournament saved by user.");
					}
					else
					{
						if (this.tournament.getTournamentMode() != null && this.tournament.getData().getName() != null)
							Logger.getLogger().info("Tournament save aborted by user: " + this.tournament.getTournamentMode() + "  (" + this.tournament.getData().getName() + ")");
						else
							Logger.getLogger().info("Tournament save aborted by user.");
					}
				}
			}
				break;
				
			case 100:
				this.reloadText();
				break;
				
			case 200:
				this.splitPane.setDividerLocation(fullScreenDefaultSplitLocation);
				break;
				
			case 210:
				// Leaving full screen keeps the divider's place there for the next maximise.
				fullScreenDefaultSplitLocation = this.splitPane.getDividerLocation();
				this.splitPane.setDividerLocation(application.getDefaultSplitLocation());
				break;
		}
	}
	
	/** -- BEGIN: REPAIR --------------------------------------------------------- **/
	public List<Match> getRePairMatches()
	{
		return repairResult;
	}
	
	/**
	 * Returns pods, in tournament order, whose current round has not reached VIEWED_PAIRINGS,
	 * minus the pods already selected. Each pod's current round must be non-null.
	 */
	public List<Pod> getOtherPodsSafeToRenumber(List<Pod> selectedPods)
	{
		List<Pod> safePods = new ArrayList<Pod>();
		
		for (Iterator<Pod> podsIterator = this.tournament.getPods().iterator(); podsIterator.hasNext(); )
		{
			Pod eachPod = podsIterator.next();
			
			if (eachPod.getCurrentRound().getStage() < Round.VIEWED_PAIRINGS)
			{
				safePods.add(eachPod);
			}
		}
		
		safePods.removeAll(selectedPods);
		
		return safePods;
	}
	
	/**
	 * Callers set the flag to true before pairing and back to false on each exit path.
	 */
	public void setPodSubjectToPairing(List<Pod> podsToSet, boolean stateToSet)
	{
		for (Iterator<Pod> podsIterator = podsToSet.iterator(); podsIterator.hasNext(); )
		{
			podsIterator.next().setSubjectToPairing(stateToSet);
		}
	}
	
	/**
	 * Works only with automatic table numbering. On confirmation it appends the extra pods to the
	 * caller's list in place and returns true; a refusal, an empty extra list or manual numbering
	 * returns false and leaves the list alone.
	 */
	public boolean modifyPodListForOptimization(List<Pod> pods)
	{
		if (this.tournament.getData().isAutoTableNumber())
		{
			List<Pod> additionalPods = getOtherPodsSafeToRenumber(pods);
			if (!additionalPods.isEmpty())
			{
				String podList = "<OL>";
				for (Pod additionalPod : additionalPods)
				{
					podList = podList.concat("<LI>").concat(Utils.getCategoryName(additionalPod.getCategory())).concat("</LI>");
				}
				podList = podList.concat("</OL>");
				if (Utils.showConfirm(this, "<html>Table Optimization has determined that tables in the following<br>pod(s) may also be renumbered safely in this process:<br>" + podList + "Tables in these pods would only be renumbered if the Table Optimization<br>perceives a benefit from doing so.<br><br>Would you like to include these pods for consideration in table optimization?</html>","Table Optimization Preference"))
				{
					pods.addAll(additionalPods);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true right away when nothing is unpaired and the main action is in state 9.
	 * Otherwise the checked pods, possibly extended by table optimization, are flagged, paired
	 * from the unpaired list, and unflagged on every path. An empty or null result is treated as a
	 * failure, just like a PairingException.
	 */
	public boolean repair()
	{
		if (this.playersPanel.getUnpairedPlayers().isEmpty() && mainAction.getState() == 9)
			return true;
		
		List<Pod> pods = getCheckedPods();
		
		modifyPodListForOptimization(pods);
		
		setPodSubjectToPairing(pods, true);
		
		List<Match> changedMatches = null;
		try
		{
			changedMatches = tournament.repair(this.playersPanel.getUnpairedPlayers(), pods);
		}
		catch (PairingException e)
		{
			Utils.showError(
				Utils.getRootFrame(),
				FormsConstants.formsI18N.getString("forms.msg28") + e.getMessage(),
				FormsConstants.formsI18N.getString("general.error")
			);
			
			setPodSubjectToPairing(pods, false);
			
			return false;
		}
		
		if (changedMatches == null || changedMatches.isEmpty())
		{
			Utils.showError(
				Utils.getRootFrame(),
				FormsConstants.formsI18N.getString("forms.msg28") + "No changed matches - TODO",
				FormsConstants.formsI18N.getString("general.error")
			);
			
			setPodSubjectToPairing(pods, false);
			
			return false;
		}
		
		// Clears and refills the same list so that anyone already holding it from getRePairMatches
		// sees the new result.
		this.repairResult.clear();
		this.repairResult.addAll(changedMatches);
		
		ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, this, true, false);
		
		getSelectedRoundPanel().reload();
		
		playersPanel.clear(pods);
		
		setPodSubjectToPairing(pods, false);
		
		this.unlockForm();
		
		return true;
	}
	/** -- END: REPAIR ----------------------------------------------------------- **/
	
	public boolean createNextRound()
	{
		if (this.tournament.getStage() >= Tournament.START_TOURNAMENT_STAGE)
		{
			// If the current FinalsCutOptions has any cuts with zero players,
			// replace the count with the number of starting players in that Pod.
			FinalsCutOptions fcOptions = this.getTournament().getCurrentCutOptions();
			if (fcOptions != null)
			{
				Map<Integer, CategoryCut> cCuts = fcOptions.getCuts(true);
				for (Map.Entry<Integer, CategoryCut> cCutsEntrySet : cCuts.entrySet())
				{
				    Integer cCutKey = cCutsEntrySet.getKey();
				    CategoryCut cCutValue = cCutsEntrySet.getValue();
				    if (cCutValue.getPlayerCount() == 0)
					{
				    	if (this.getTournament().getVersion() < 1.48)
				    	{
				    		Utils.showError(this, FormsConstants.formsI18N.getString("forms.msg40"),GlobalI18N.globalI18N.getString("global.i18n.core.debug_level.error"));
				    	}
				    	else
				    	{
							List<Player> categoryPlayers = this.getTournament().getPod(cCutKey.intValue()).getAllPlayers();
							int originalPlayerCount = 0;
							for (Iterator<Player> playerIterator = categoryPlayers.iterator(); playerIterator.hasNext(); )
							{
							    Player eachPlayer = playerIterator.next();
								if (eachPlayer.isStartingPlayer())
								    originalPlayerCount++;
							}
							cCutValue.setPlayerCount(originalPlayerCount, true);
				    	}
					}
				}
			}		
		}
		
		
		Utils.saveTournament(this.tournament, true);
		
		boolean created = false;
		boolean isDone = false;
		
		List<Pod> pods = getCheckedPods();
		
		setPodSubjectToPairing(pods, true);
		
		for (Pod pod : pods)
		{
			// Pods that are already done are skipped but remembered, so the message below can say
			// the pods are finished instead of reporting an error.
			if (pod.isDone())
			{
				isDone = true;
				continue;
			}
			
			Round round = pod.nextRound();
			if (round == null)
				continue;
			
			if (round.isFinals() && !this.startedFinals)
			{
				this.startedFinals = true;
				
				Utils.showInfo(
					Utils.getActiveApplication().getWindow(),
					FormsConstants.formsI18N.getString("forms.main.info.finals.text"),
					FormsConstants.formsI18N.getString("forms.main.info.finals.title")
				);
			}
			// Advances the new round by one stage right after it is created.
			round.nextStage();
			
			created = true;
		}
		
		// No pod produced a round: the tournament is moved to END_TOURNAMENT_STAGE and each
		// checked pod is set to stage 2.
		if (created == false)
		{
			if (isDone)
				Utils.showInfo(
					Utils.getActiveApplication().getWindow(),
					FormsConstants.formsI18N.getString("forms.main.pods.done"),
					FormsConstants.formsI18N.getString("forms.main.info.finals.title")
				);
			else
				Utils.showError(this, ActionsI18N.actionsI18N.getString("actions.main.default.msg2"), GlobalI18N.globalI18N.getString("global.i18n.core.debug_level.error"));
			
			this.tournament.setStage(Tournament.END_TOURNAMENT_STAGE);
			
			for (Pod pod : pods)
				pod.setStage(2);
		}
		else
		{
			// Table numbers are reset for the checked pods plus any extra pods the user accepted.
			modifyPodListForOptimization(pods);
			this.tournament.resetTableNumbers(pods);
		}

		setPodSubjectToPairing(pods, false);
		
		this.reloadTournament();
		
		ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, this, true, false);
		Utils.saveTournament(this.tournament, true);
		
		return created;
	}
	
	/**
	 * Refused while canAddPlayers is false. The tournament stage is switched to ADD_PLAYER_STAGE
	 * only around tournament.addPlayer and then restored. From then on the returned realPlayer is
	 * used rather than the argument.
	 */
	public boolean addPlayer(Player player)
	{
		Application application = Utils.getActiveApplication();
		
		if (canAddPlayers(player.getCategory()) == false)
		{
			Utils.showError(
				application.getWindow(), 
				ActionsI18N.actionsI18N.getString("actions.player.err.msg2.text"), 
				ActionsI18N.actionsI18N.getString("actions.player.err.msg2.title")
			);
			
			return false;
		}
		
		int oldStage = this.tournament.getStage();
		this.tournament.setStage(Tournament.ADD_PLAYER_STAGE);
		Player realPlayer = this.tournament.addPlayer(player);
		this.tournament.setStage(oldStage);
		
		Pod pod = this.tournament.getPod(realPlayer.getCategory());
		if (pod == null)
		{
			Utils.showError(
				Utils.getRootFrame(),
				FormsConstants.formsI18N.getString("forms.msg29"),
				FormsConstants.formsI18N.getString("general.error")
			);
			
			return false;
		}
		
		pod.addPlayer(realPlayer);
		
		Round round = pod.getCurrentRound();
		
		try
		{
			application.getDatabaseEngine().getPlayersDB().addObject(realPlayer);
		}
		catch (BaseException be)
		{
			be.printStackTrace(System.out);
			
			return false;
		}
		
		// Give the new player a loss in every round other than the current one.
		for (Iterator<Round> i = pod.getRounds().iterator(); i.hasNext(); )
		{
			Round r = i.next();
			// Rounds are skipped by identity or by number. With rounds 1 to 3 and round 3 current,
			// the new player gets losses in rounds 1 and 2.
			if (r != round && r.getNumber() != round.getNumber())
				r.forceLoss(realPlayer);
		}
		
		// A started or complete current round, or a late player whose forced loss is still unused,
		// means a loss in the current round as well. The player is marked late if needed and the
		// forced loss is used up; otherwise the player waits in the unpaired list.
		if (round.isStarted() || round.isComplete()
			|| (realPlayer.wasLate()
				&& realPlayer.getLateData().isForcedLoss()
				&& realPlayer.getLateData().hasUsedForcedLoss() == false))
		{
			/** ---- STARTED ROUND OR PENDING FORCED LOSS ------------------- **/
			round.forceLoss(realPlayer);
			
			if (realPlayer.wasLate() == false)
				realPlayer.setLate(round, true);
			
			realPlayer.getLateData().useForcedLoss();
		}
		else
		{
			/** ---- ADD TO LIST ---- **/
			this.addUnpairedPlayer(realPlayer);
		}
		
		ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, this, true, false);
		return true;
	}
	
	public String getName()
	{
		return "MainForm";
	}

	public String getDescription()
	{
		return "Main Main form.";
	}

	public Object getProducer()
	{
		return this;
	}
	
	/**
	 * When the opponent has already dropped, a plain drop in a type 1 round is refused. Otherwise
	 * DoubleDropForm decides the match: 0 means player 1 won, 1 means player 2 won, 2 deletes it,
	 * 4 leaves it as it is, and any other choice cancels the whole drop.
	 */
	public boolean dropPlayer(Player player, Match match, int type)
	{
		Player opponent = null;
		if (match != null)
			opponent = (match.isPlayer1(player)? match.getPlayer2() : match.getPlayer1());
		
		if (match != null && opponent != null && opponent.isDropped())
		{
			if (match.getRound().getType() == 1 && type == PlayerDroppedData.DROPPED)
			{
				Utils.showError(Utils.getRootFrame(), ActionsI18N.actionsI18N.getString("actions.player.err.msg13.text", opponent.getName()), GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
				
				return false;
			}

			Integer choice = (Integer) DoubleDropForm.openForm(Utils.getRootFrame(), new Object[]{ match, this, type });
			
			switch (choice)
			{
				case 0:
					match.completeMatch(Match.PLAYER1_WON);
					break;
				
				case 1:
					match.completeMatch(Match.PLAYER2_WON);
					break;
				
				case 2:
					match.completeMatch(Match.DELETED);
					break;
				
				case 4:
					// Nothing
					break;
				
				default:
					return false;
			}
		}
		
		if (player.getPod() != null)
		{
			player.getPod().dropPlayer(player, type);
		}
		
		// An unpaired player only moves from the Unpaired list to the dropped one.
		if (match == null)
			playersPanel.getUnpairedTable().removePlayer(player);
		
		// With no match, or in a type 1 round, the player is listed as dropped or disqualified,
		// and an active opponent in a non-bye match is given the win.
		if (match == null || match.getRound().getType() == 1)
		{
			if (type == PlayerDroppedData.DISQUALIFIED)
				playersPanel.addDisqualifiedPlayer(player);
			else
				playersPanel.addDroppedPlayer(player);
			
			// Complete match and go to next round
			if (match != null && match.isBye() == false && opponent != null
				&& opponent.isDropped() == false)
			{
				if (match.isPlayer1(player))
					match.completeMatch(Match.PLAYER2_WON);
				else if (match.isPlayer2(player))
					match.completeMatch(Match.PLAYER1_WON);
			}
		}
		else
		{
			// Drop player, remove matches, etc.
			if (type == PlayerDroppedData.DISQUALIFIED)
				playersPanel.addDisqualifiedPlayer(player);
			else
				playersPanel.addDroppedPlayer(player);
					
			// Remove the match from a round that hasn't started yet
			if (match != null && match.getRound().isStarted() == false && match.getRound().isComplete() == false)
			{
				match.getRound().getMatches().remove(match);
				player.removeMatch(match);
				
				if (opponent != null)
				{
					opponent.removeMatch(match);
					this.addUnpairedPlayer(opponent);
				}
				
				match = null;
			}
		}
		
		ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, this, true, false);
		return true;
	}

	public TournamentPanel getTournamentPanel()
	{
		return tournamentPanel;
	}
	
	public ActionsPanel getActionsPanel()
	{
		return actionsPanel;
	}
	
	public int getStatus()
	{
		return this.mainAction.getState();
	}
	
	/**
	 * Only players the tournament contains are added; each addition also updates the main action
	 * and runs a full refresh. Returns false when there is no tournament.
	 */
	public boolean addUnpairedPlayer(Player p)
	{
		if (this.tournament != null && this.tournament.containsPlayer(p))
		{
			playersPanel.addUnpairedPlayer(p);
			
			mainAction.update();
			
			refreshTournament();
			
			return true;
		}
		
		return false;
	}
	
	public PlayersPanel getPlayersPanel()
	{
		return playersPanel;
	}
	
	public JSplitPane getSplitPane()
	{
		return this.splitPane;
	}
	
	/**
	 * Needs a selected pod tab holding a JTabbedPane, because both the pod tabs and that pod's
	 * round tabs are disabled here.
	 */
	@Override
	public void lockForm()
	{	
		tournamentPanel.getPodPane().setEnabled(false);
		
		JTabbedPane roundsTabPane = (JTabbedPane) this.tournamentPanel.getPodPane().getSelectedComponent();
		
		roundsTabPane.setEnabled(false);
		
		super.lockForm();
	}

	@Override
	public void unlockForm()
	{
		tournamentPanel.getPodPane().setEnabled(true);
		
		JTabbedPane roundsTabPane = (JTabbedPane) this.tournamentPanel.getPodPane().getSelectedComponent();
		
		roundsTabPane.setEnabled(true);
		
		super.unlockForm();
	}
	
	/**
	 * Needs a non-null tournament; pods without a timer are skipped.
	 */
	public void stopRoundTimers()
	{
		for (Iterator<Pod> i = this.tournament.getPods().iterator(); i.hasNext(); )
		{
			Pod pod = i.next();
			
			if (pod.getData().getTimer() != null)
				pod.getData().getTimer().stop();
		}
	}
	
	public void updateAction()
	{
		this.mainAction.update();
		this.refreshTournament();
	}
	
	/**
	 * Returns an empty list before the checkboxes or the tournament exist. A single pod is always
	 * returned whatever the checkboxes show, since the panel is hidden then. Otherwise the order
	 * follows the Hashtable key enumeration, not tournament order.
	 */
	public List<Pod> getCheckedPods()
	{
		List<Pod> checkedPods = new ArrayList<Pod>();
		
		if (checkboxesPanel == null || this.tournament == null)
			return checkedPods;
		
		if (this.tournament.getPods().size() == 1)
		{
			checkedPods.add(this.tournament.getPods().get(0));
		}
		else
		{
			Hashtable<Integer, Pod> pods = tournament.getPodsTable();
			for (Iterator<Integer> i = checkboxesPanel.getCheckedCategories().iterator(); i.hasNext(); )
			{
				checkedPods.add(pods.get(i.next()));
			}
		}
		
		return checkedPods;
	}
	
	/**
	 * One checkbox per pod, keyed by category. The panel registers with Pipe itself and
	 * re-evaluates its checkboxes on notifications 4 and 30.
	 */
	class CheckboxesPanel extends BasePanel
	{
		private JLabel podsLbl;
		private Hashtable<Integer, JCheckBox> checkboxes;
		
		public CheckboxesPanel()
		{
			Pipe.getPipe().addHandler(this);
		}
		
		public void loadTournament()
		{
			if (tournament == null)
				return;
		
			init();
		}
		
		protected void clear()
		{
			Enumeration<JCheckBox> e = checkboxes.elements();
			
			while (e.hasMoreElements())
				e.nextElement().setSelected(false);
		}
		
		/**
		 * Builds the checkboxes only once: a non-empty map means they already exist. With a single
		 * pod nothing is added and the map stays empty, which keeps the panel hidden. The label
		 * spans as many rows as there are pods in column 0, and the checkboxes stack in column 1.
		 */
		protected void init()
		{
			if (checkboxes == null)
				checkboxes = new Hashtable<Integer, JCheckBox>();
	
			if (!checkboxes.isEmpty())
				return;
			
			podsLbl = new JLabel();
			
			if (TournamentForm.this != null && TournamentForm.this.tournament != null 
				&& TournamentForm.this.tournament.getPods().size() > 1)
			{
				GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, tournament.getPods().size(), 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
				this.add(podsLbl, gbc);
				
				int count = 0;
				
				for (Iterator<Pod> i = tournament.getPods().iterator(); i.hasNext(); )
				{
					Pod p = i.next();
					
					JCheckBox checkbox = new JCheckBox();
					
					checkboxes.put(p.getCategory(), checkbox);
					
					gbc = new GridBagConstraints(1, count, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
					this.add(checkbox, gbc);
					
					count++;
				}
			}
			
			reset();
		}
	
		protected void initCtxHelp()
		{
			
		}
		
		protected void initListeners()
		{
			
		}
		
		protected void reloadText()
		{
			podsLbl.setText(FormsConstants.formsI18N.getString("forms.main.pod_checkboxes.title") + ":");
			
			Enumeration<Integer> e = checkboxes.keys();
			
			while (e.hasMoreElements())
			{
				Integer key = e.nextElement();
				checkboxes.get(key).setText(Utils.getCategoryName(key, true));
			}
		}
		
		public void reset()
		{
			reset(false);
		}
		
		/**
		 * Worked example: with the selected pod in main action state 5, and pods A in 5, B in 8
		 * and C in 3, A is checked and enabled, C is unchecked and disabled, and B is disabled
		 * with its check left unchanged unless ignoreIsPairing is true, in which case it is
		 * unchecked.
		 */
		private void reset(boolean ignoreIsPairing)
		{
			setVisible(TournamentForm.this != null && TournamentForm.this.tournament != null
					   	&& TournamentForm.this.tournament.getPods().size() > 1
					   	&& checkboxes.isEmpty() == false);
			
			if (this.isVisible() == false)
				return;
			
			this.reloadText();
			
			int mainStatus = MainAction.getMainAction(getSelectedPod());
			
			for (Iterator<Pod> i = tournament.getPods().iterator(); i.hasNext(); )
			{
				Pod p = i.next();
				
				JCheckBox checkbox = checkboxes.get(p.getCategory());
				
				// - Check only if in the same state as selected pod - //
				boolean statusEqual = MainAction.getMainAction(p) == mainStatus;
				if (ignoreIsPairing || MainAction.getMainAction(p) != 8)
					checkbox.setSelected(statusEqual);
					
				checkbox.setEnabled(statusEqual);
			}
			
			// A divider under 2 px is treated as collapsed and moved to 85% of the split pane's
			// size.
			if (TournamentForm.this.getSplitPane().getDividerLocation() < 2)
				TournamentForm.this.getSplitPane().setDividerLocation(0.85);
		}
		
		public void handleNotification(Notification notification)
		{
			switch (notification.getId())
			{
				case 4:
				case 30:
					// Notifications 4 and 30 reset with ignoreIsPairing set to true, so pods in
					// state 8 are re-evaluated as well; every notification then reaches the base
					// handler.
					reset(true);
					break;
			}
			
			super.handleNotification(notification);
		}
		
		/**
		 * Categories come out in Hashtable enumeration order, which getCheckedPods keeps.
		 */
		public List<Integer> getCheckedCategories()
		{
			List<Integer> checked = new ArrayList<Integer>();
			
			Enumeration<Integer> e = checkboxes.keys();
			
			while (e.hasMoreElements())
			{
				Integer key = e.nextElement();
				JCheckBox checkbox = checkboxes.get(key);
				
				if (checkbox.isSelected())
					checked.add(key);
			}
			
			return checked;
		}
	}
}
