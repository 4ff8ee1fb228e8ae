/*
 * Runs the step of the new-tournament dialog sequence that sets round times, top cut, third-place
 * play-off, one-less-Swiss, two-day Swiss, draft pods and table numbering for the Tournament held
 * in the static userObject, then verifies and starts it. init builds the controls, taking spinner
 * ranges from the tournament mode. loadUserObject copies the stored settings and each mode's fixed
 * choices into the controls. initListeners wires the controls to updateData, which is the one
 * place that writes them back into the Tournament, its data and each pod's PodData. updateData
 * does nothing until loadUserObject sets objectLoaded. Rows of ageGroupTableModel are matched to
 * tournament pods by index, so row i always stands for pod i.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.CategoryData;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.PodData;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Defaults;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Preferences;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.forms.model.AgeGroupsTable;
import com.zaldetec.pokemon.op.tom.gui.forms.model.AgeGroupsTableModel;
import com.zaldetec.pokemon.op.tom.gui.forms.model.SpinnerNumberModel;
import com.zaldetec.pokemon.op.tom.gui.reports.ReportsManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JNumericField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Dialog whose edited Tournament lives in the static userObject set by openForm; the tournament
 * field is re-read from userObject at the start of init, of updateData and of each button action,
 * so both always point at the same object while the form is open.
 */
public class NewTournamentStep3Form extends BaseForm
{	
	/**
	 * Minute spinners whose minimum, maximum and starting value are chosen per tournament mode in
	 * init; updateData copies both values into the tournament data on every change.
	 */
	protected JSpinner roundTimeFld, eliminationRoundTimeFld;
	
	/**
	 * Each Yes/No pair is in its own ButtonGroup, so selecting one side deselects the other.
	 * setSelected changes the selection without firing action listeners, while doClick fires them,
	 * and the code below relies on that difference.
	 */
	protected JRadioButton draftPodsYesRadio, draftPodsNoRadio, singleElimCutNoRadio, singleElimCutYesRadio,
						   playOffYesRadio, playOffNoRadio, lessSwissYesRadio, lessSwissNoRadio;
	/**
	 * init leaves syncCutsCheckbox hidden and unselected, so isSyncCuts reports false unless
	 * something else selects it; autoTableNumberCheckbox decides whether updateData renumbers
	 * tables and manages the overflow table.
	 */
	protected JCheckBox syncCutsCheckbox, autoTableNumberCheckbox;
	/**
	 * warningLbl shows the localized cut warning chosen by setWarning; the other labels caption
	 * the option rows.
	 */
	protected JLabel warningLbl, draftPodsLbl, eliminationCutLbl, playOffLbl, lessSwissLbl, overflowTableLabel;
	/**
	 * Placed in the layout only for Swiss trading-card tournaments, but always read by updateData
	 * and the mode checks whatever the layout.
	 */
	private JRadioButton twoDaySwissYesRadio, twoDaySwissNoRadio;
	private JLabel twoDaySwissLbl;
	/**
	 * printBtn shows the roster, backBtn returns to step 2, and verifyBtn verifies, starts and
	 * saves the tournament.
	 */
	protected JButton printBtn, backBtn, verifyBtn;
	
	protected JLabel podTypeLbl, podTypeValue;
	
	protected JLabel gameTypeLbl, gameTypeValue;
	/**
	 * tournamentModeWarning is cleared or filled by the mode checks at the end of updateData; the
	 * note label holds fixed HTML text per mode.
	 */
	protected JLabel tournamentModeLbl, tournamentModeValue, tournamentModeNoteValue, tournamentModeWarning;
	/**
	 * Holds the first table number for overflow pairings; while auto-numbering is on, updateData
	 * keeps it at no less than the highest used table plus 9.
	 */
	protected JNumericField overflowStartingTable;
	
	/**
	 * Table of age groups; its rows follow the order of tournament.getPods(), which loadUserObject
	 * and updateData both depend on.
	 */
	protected AgeGroupsTable ageGroupsTable;
	protected AgeGroupsTableModel ageGroupTableModel;
	/**
	 * Re-read from userObject before use, so it always matches the shared static object.
	 */
	protected Tournament tournament;
	
	/**
	 * True for every tournament type except SINGLE_ELIM_TYPE; set once in init, it decides which
	 * elimination controls are laid out and whether loadUserObject enables the cut radios.
	 */
	protected boolean isSwiss;
	/**
	 * True from init until the first updateData in loadUserObject has run, so overflow corrections
	 * made during that first pass show no error dialog.
	 */
	protected boolean initialUpdate;
	/**
	 * Gate for updateData: false while the controls are being built and filled, and again after
	 * Back, so clicks and window closing cannot write half-loaded or abandoned settings into the
	 * Tournament.
	 */
	protected boolean objectLoaded;
	
	/**
	 * Opens the dialog with no owner frame.
	 */
	public NewTournamentStep3Form()
	{
		this(null);
	}
	
	/**
	 * The title comes from the forms resource bundle; all other setup is left to the BaseForm
	 * hooks overridden below.
	 */
	public NewTournamentStep3Form(java.awt.Frame parent)
	{
		super(parent, FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.title"));
	}
	
	/**
	 * Builds every control and lays out the content pane from top to bottom: mode notes, mode
	 * warning, settings panels, game type, mode, pod type, cut warning, age-group table, table
	 * options and buttons. It reads the mode, type, game type, pods and data of the Tournament in
	 * userObject directly, so userObject must already hold one.
	 */
	@Override
	protected void init()
	{
		// Both flags are reset here so that any listener firing during construction and loading
		// leaves the Tournament untouched, and the first updateData runs in its quiet mode.
		objectLoaded = false;
		initialUpdate = true;
		
		Profile profile = ((com.zaldetec.pokemon.op.tom.gui.SecurityManager)AbstractSecurityManager.getInstalledManager()).getCurrentProfile();
		
		List toCutCategories;
		JScrollPane ageGroupsScroll;
		
		draftPodsYesRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.yes"),false);
		draftPodsNoRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.no"),true);
		
		ButtonGroup group = new ButtonGroup();
		group.add(draftPodsYesRadio);
		group.add(draftPodsNoRadio);
		
		singleElimCutYesRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.yes"),true);
		singleElimCutNoRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.no"),false);

		group = new ButtonGroup();
		group.add(singleElimCutYesRadio);
		group.add(singleElimCutNoRadio);
		
		playOffYesRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.yes"),true);
		playOffNoRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.no"),false);
		
		group = new ButtonGroup();
		group.add(playOffYesRadio);
		group.add(playOffNoRadio);
		
		JLabel roundTimeLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.rtime"));
		JLabel elimRoundTimeLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.ertime"));
		
		lessSwissLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.lessswiss"));
		lessSwissYesRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.yes"),false);
		lessSwissNoRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.no"),true);
		
		group = new ButtonGroup();
		group.add(lessSwissYesRadio);
		group.add(lessSwissNoRadio);
		
		twoDaySwissYesRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.yes"),false);
		twoDaySwissNoRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.no"),true);
		
		group = new ButtonGroup();
		group.add(twoDaySwissYesRadio);
		group.add(twoDaySwissNoRadio);
		
		// These preferences feed only the Custom and other-mode branch below; the sanctioned modes
		// take every bound and default from Defaults.
		Preferences pref = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences();
		
		int minRoundTime = 0,maxRoundTime = 0,defaultRoundTime = 0,minElimRoundTime = 0,maxElimRoundTime = 0,defaultElimRoundTime = 0;
		
		// The spinner ranges depend on the mode, so the Tournament is read before the spinners are
		// built.
		tournament = (Tournament)userObject;
		
		// Each sanctioned mode reads min, max and default times for normal and final rounds from
		// its own Defaults keys. Any other mode, Custom included, uses the generic bounds with the
		// default times taken from the operator's preferences.
		if ((tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE))
		{
			minRoundTime = (Integer)Defaults.getDefaults().get("tcg_prerelease_round_time_min");
			maxRoundTime = (Integer)Defaults.getDefaults().get("tcg_prerelease_round_time_max");
			defaultRoundTime = (Integer)Defaults.getDefaults().get("tcg_prerelease_round_time_default");
			
			minElimRoundTime =  (Integer)Defaults.getDefaults().get("tcg_prerelease_final_round_time_min");
			maxElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_prerelease_final_round_time_max");
			defaultElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_prerelease_final_round_time_default");
		}
		else if ((tournament.getTournamentMode() == Tournament.TournamentMode.LEAGUECHALLENGE))
		{
			minRoundTime = (Integer)Defaults.getDefaults().get("tcg_league_challenge_round_time_min");
			maxRoundTime = (Integer)Defaults.getDefaults().get("tcg_league_challenge_round_time_max");
			defaultRoundTime = (Integer)Defaults.getDefaults().get("tcg_league_challenge_round_time_default");
			
			minElimRoundTime =  (Integer)Defaults.getDefaults().get("tcg_league_challenge_final_round_time_min");
			maxElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_league_challenge_final_round_time_max");
			defaultElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_league_challenge_final_round_time_default");
		}
		else if ((tournament.getTournamentMode() == Tournament.TournamentMode.TCG1DAY))
		{
			minRoundTime = (Integer)Defaults.getDefaults().get("tcg_one_day_swiss_round_time_min");
			maxRoundTime = (Integer)Defaults.getDefaults().get("tcg_one_day_swiss_round_time_max");
			defaultRoundTime = (Integer)Defaults.getDefaults().get("tcg_one_day_swiss_round_time_default");
			
			minElimRoundTime =  (Integer)Defaults.getDefaults().get("tcg_one_day_swiss_final_round_time_min");
			maxElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_one_day_swiss_final_round_time_max");
			defaultElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_one_day_swiss_final_round_time_default");
		}
		else if ((tournament.getTournamentMode() == Tournament.TournamentMode.TCG2DAY))
		{
			minRoundTime = (Integer)Defaults.getDefaults().get("tcg_two_day_swiss_round_time_min");
			maxRoundTime = (Integer)Defaults.getDefaults().get("tcg_two_day_swiss_round_time_max");
			defaultRoundTime = (Integer)Defaults.getDefaults().get("tcg_two_day_swiss_round_time_default");
			
			minElimRoundTime =  (Integer)Defaults.getDefaults().get("tcg_two_day_swiss_final_round_time_min");
			maxElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_two_day_swiss_final_round_time_max");
			defaultElimRoundTime = (Integer)Defaults.getDefaults().get("tcg_two_day_swiss_final_round_time_default");
		}
		else if ((tournament.getTournamentMode() == Tournament.TournamentMode.VGCPREMIER))
		{
			minRoundTime = (Integer)Defaults.getDefaults().get("vgc_standard_premier_event_round_time_min");
			maxRoundTime = (Integer)Defaults.getDefaults().get("vgc_standard_premier_event_round_time_max");
			defaultRoundTime = (Integer)Defaults.getDefaults().get("vgc_standard_premier_event_round_time_default");
			
			minElimRoundTime =  (Integer)Defaults.getDefaults().get("vgc_standard_premier_event_final_round_time_min");
			maxElimRoundTime = (Integer)Defaults.getDefaults().get("vgc_standard_premier_event_final_round_time_max");
			defaultElimRoundTime = (Integer)Defaults.getDefaults().get("vgc_standard_premier_event_final_round_time_default");
		}
		else
		{
			minRoundTime = (Integer)Defaults.getDefaults().get("round_time_min");
			maxRoundTime = (Integer)Defaults.getDefaults().get("round_time_max");
			defaultRoundTime = pref.getRoundTimeMins();
			
			minElimRoundTime =  (Integer)Defaults.getDefaults().get("final_round_time_min");
			maxElimRoundTime = (Integer)Defaults.getDefaults().get("final_round_time_max");
			defaultElimRoundTime = pref.getFinalRoundMins();
		}
		
		// Models are built as (default, min, max, step 1); loadUserObject later replaces the
		// default with the stored time when that time is at least the minimum.
		roundTimeFld = new JSpinner(new SpinnerNumberModel(defaultRoundTime,minRoundTime,maxRoundTime,1));
		eliminationRoundTimeFld = new JSpinner(new SpinnerNumberModel(defaultElimRoundTime,minElimRoundTime,maxElimRoundTime,1));
		
		draftPodsLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.draft")+":");
		playOffLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.playoff")+":");
		eliminationCutLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.ecut")+":");
		
		twoDaySwissLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.twodayswiss")+":");
		
		podTypeLbl = new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.poddingtype")+":");
		podTypeValue = new JLabel();
		
		warningLbl = new JLabel("",SwingConstants.CENTER);
		// The cut warning is drawn at 1.25 times the base font size, in the red colour from the
		// current profile's preferences.
		warningLbl.setFont(warningLbl.getFont().deriveFont(warningLbl.getFont().getSize() * 1.25f));
		warningLbl.setForeground(profile.getPreferences().getRedColor());
		
		// Nine localized strings handed to AgeGroupsTableModel together with this form.
		toCutCategories = new ArrayList<String>();
		
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1b"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1c"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c2"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c3"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c4"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c5"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c6"));
		toCutCategories.add(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c7"));
		
		gameTypeLbl = new JLabel("Game Type: ");
		gameTypeValue = new JLabel();
		// Any game type other than the two handled here shows "Unknown".
		if(tournament.getGameType() == Tournament.GameType.TRADING_CARD_GAME) gameTypeValue.setText("Trading Card Game");
		else if(tournament.getGameType() == Tournament.GameType.VIDEO_GAME) gameTypeValue.setText("Video Game");
		else gameTypeValue.setText("Unknown");
		
		tournamentModeLbl = new JLabel("Tournament Mode: ");
		tournamentModeValue = new JLabel();
		tournamentModeNoteValue = new JLabel();
		tournamentModeWarning = new JLabel("",SwingConstants.CENTER);
		// Derived from warningLbl's font, which is already scaled by 1.25, so the mode warning
		// ends up about 1.25 × 1.1 ≈ 1.375 times the base size.
		tournamentModeWarning.setFont(warningLbl.getFont().deriveFont(warningLbl.getFont().getSize() * 1.1f));
		tournamentModeWarning.setForeground(profile.getPreferences().getRedColor());
		
		// Each known mode gets a fixed HTML note; an unknown mode gets the "Unknown" label and an
		// empty note.
		if(tournament.getTournamentMode() == Tournament.TournamentMode.CUSTOM) {
			tournamentModeValue.setText("Custom");
			tournamentModeNoteValue.setText("<html>Since you have chosen a <b>Custom</b> mode tournament, the Settings and Options below must be set by you to configure your event.  Please refer to the <i>Tournament Operations and Procedures</i> document and the <i>Rules and Formats</i> document for valid configurations.</html>");
		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE) {
			tournamentModeValue.setText("Prerelease");
			tournamentModeNoteValue.setText("<html>The Settings and Options below have been set to comply with a sanctioned Prerelease Event and should not be changed unless you are adding round time or changing the starting table number.  The Rounds that are calculated in the table below represent the <b>maximum</b> number of rounds for this event; however, you may end a Prerelease before reaching the maximum number of rounds <b>after</b> completing a minimum of 3 rounds.  If you do not end the tournament manually, it will continue until the maximum number of rounds is reached.</html>");
		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.LEAGUECHALLENGE) {
			tournamentModeValue.setText("League Challenge");
			tournamentModeNoteValue.setText("<html>The Settings and Options below have been set to comply with a sanctioned <b>League Challenge</b> event and should not be changed unless you are modifying round time or changing the starting table number.  Single-game matches must have a minimum time limit of 30 minutes plus 3 turns, but if run with Best-of-three matches there must be a minimum of 45 minutes plus 3 turns - neither have a maximum time limit.  There are no single-elimination top cuts in a sanctioned League Challenge.</html>");
		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.TCG1DAY) {
			tournamentModeValue.setText("One-Day Swiss Championship");
			tournamentModeNoteValue.setText("<html>The Settings and Options below have been set to comply with a sanctioned <b>One-Day Swiss Championship</b> event and generally should not be changed unless you are modifying round time or changing the starting table number.  Single-game matches must have a minimum time limit of 30 minutes plus 3 turns, but if run with Best-of-three matches there must be a minimum of 45 minutes plus 3 turns - neither have a maximum time limit.  These events always have a single-elimination top cut and do not play off for 3rd and 4th place.</html>");

		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.TCG2DAY) {
			tournamentModeValue.setText("Two-Day Swiss Championship");
			tournamentModeNoteValue.setText("<html>The Settings and Options below have been set to comply with a sanctioned <b>Two-Day Swiss Championship</b> event and generally should not be changed unless you are modifying round time or changing the starting table number.  Single-game matches must have a minimum time limit of 30 minutes plus 3 turns, but if run with Best-of-three matches there must be a minimum of 45 minutes plus 3 turns - neither have a maximum time limit.  These events always have a single-elimination top cut and do not play off for 3rd and 4th place.All pods in the tournament must be Age Separated and have at least 227 players.</html>");
		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.VGCPREMIER) {
			tournamentModeValue.setText("Premier Event");
			tournamentModeNoteValue.setText("<html>The Settings and Options below have been set to comply with a sanctioned <b>Video Game Premier Event</b> and generally should not be changed unless you are changing the starting table number.  Single-game matches have a set time limit of 20 minutes and Best-of-three matches have a time limit of 50 minutes since each game in the Best-of-three is limited internally.  These events always have a single-elimination top cut and do not play off for 3rd and 4th place.</html>");
		}
		else {
			tournamentModeValue.setText("Unknown");
		}
		// The fixed 500×125 preferred size makes the HTML note wrap inside that width instead of
		// stretching the dialog.
		tournamentModeNoteValue.setPreferredSize(new Dimension(500, 125));
		JPanel modeNotesPanel = new JPanel();
		modeNotesPanel.setLayout(new GridLayout(0,1));
		modeNotesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Mode Notes"));
		modeNotesPanel.add(tournamentModeNoteValue);
		modeNotesPanel.setPreferredSize(null);

		// Tournament type 1 is single elimination
		isSwiss = tournament.getType() != Tournament.SINGLE_ELIM_TYPE;
		
		// The model and table get this form, presumably so they can call back into it; isSyncCuts
		// and isSingleElimFinals are public for such callers.
		ageGroupTableModel = new AgeGroupsTableModel(this,toCutCategories);
		
		ageGroupsTable = new AgeGroupsTable(ageGroupTableModel,tournament,this);
		// Showing as many rows as the model holds lets the whole list of age groups appear without
		// scrolling.
		ageGroupsTable.setVisibleRowCount(ageGroupTableModel.getRowCount());
		
		ageGroupsScroll = new JScrollPane(ageGroupsTable);
		
		Dimension dim = ageGroupsTable.getPreferredSize();
		// The scroll pane is made taller than the table by the table's scroller buffer plus 10
		// pixels; for example, a table 200 high with a buffer of 20 gets a 230-pixel viewport.
		dim.setSize(dim.getWidth(),dim.getHeight() + ageGroupsTable.getScrollerHeightBuffer() + 10.0);
		
		ageGroupsScroll.setPreferredSize(dim);
		
		JPanel settingsPnl = new JPanel();
		JPanel roundPnl = new JPanel();
		roundPnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.border.b1")));
		JPanel availPnl = new JPanel();
		JPanel eliminationPnl = new JPanel();
		eliminationPnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.border.b2")));
		JPanel btnPnl = new JPanel();
		
		// Colours the pod type caption like the titled-border text of the round panel so the two
		// match.
		podTypeLbl.setForeground(((TitledBorder)roundPnl.getBorder()).getTitleColor());
		syncCutsCheckbox = new JCheckBox(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.synccuts"));
		printBtn = new JButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.print"));
		backBtn = new JButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.btn.back"));
		verifyBtn = new JButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.btn.start"));
		
		roundTimeFld.setToolTipText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.fld.tip.rtime"));
		eliminationRoundTimeFld.setToolTipText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.fld.tip.ertime"));
		draftPodsLbl.setToolTipText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.tip.draft"));
		printBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.print"));
		backBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.btn.tip.back"));
		verifyBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.btn.tip.start"));
		
		getContentPane().setLayout(new GridBagLayout());
		settingsPnl.setLayout(new GridBagLayout());
		
		roundPnl.setLayout(new GridBagLayout());
		roundPnl.add(roundTimeLbl, new GridBagConstraints(0, 0, 1,1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3,5,2,5), 0, 0));
		roundPnl.add(roundTimeFld, new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3,5,2,5), 0, 0));
		roundPnl.add(draftPodsLbl, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));
		roundPnl.add(draftPodsYesRadio, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));
		roundPnl.add(draftPodsNoRadio, new GridBagConstraints(2, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));
		
		// The two-day question appears only for Swiss trading-card events. The empty panel placed
		// in the same cells, with both weights at 1, takes up the spare space.
		if (isSwiss && tournament.getGameType() == Tournament.GameType.TRADING_CARD_GAME) {
			roundPnl.add(twoDaySwissLbl, new GridBagConstraints(0, 2, 3, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));
			roundPnl.add(twoDaySwissYesRadio, new GridBagConstraints(0, 3, 2, 1, 1.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));
			roundPnl.add(twoDaySwissNoRadio, new GridBagConstraints(2, 3, 3, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));
			roundPnl.add(new JPanel(), new GridBagConstraints(0,2,3,2, 1.0d, 1.0d,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(2,5,2,5),0,0));
		}
			
		settingsPnl.add(roundPnl, new GridBagConstraints(0, 0, 1, 1, 0.45d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,5), 0, 0));
		
		settingsPnl.add(availPnl, new GridBagConstraints(1, 0, 1, 1, 0.1d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		eliminationPnl.setLayout(new GridBagLayout());
		
		// Swiss events show cut, final round time, play-off and one-less-Swiss rows. Single
		// elimination shows only the play-off row, plus a filler panel that absorbs the extra
		// height.
		if (isSwiss)
		{
			eliminationPnl.add(eliminationCutLbl, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3,5,2,5), 0, 0));
			eliminationPnl.add(singleElimCutYesRadio, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3,5,2,5), 0, 0));
			eliminationPnl.add(singleElimCutNoRadio, new GridBagConstraints(2, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3,5,2,5), 0, 0));
			
			eliminationPnl.add(elimRoundTimeLbl, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));
			eliminationPnl.add(eliminationRoundTimeFld, new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,2,5), 0, 0));

			eliminationPnl.add(playOffLbl, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			eliminationPnl.add(playOffYesRadio, new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			eliminationPnl.add(playOffNoRadio, new GridBagConstraints(2, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			eliminationPnl.add(lessSwissLbl, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			eliminationPnl.add(lessSwissYesRadio, new GridBagConstraints(1, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			eliminationPnl.add(lessSwissNoRadio, new GridBagConstraints(2, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
		}
		else
		{
			eliminationPnl.add(playOffLbl, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			eliminationPnl.add(playOffYesRadio, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			eliminationPnl.add(playOffNoRadio, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,5,5,5), 0, 0));
			JPanel filler = new JPanel();
			eliminationPnl.add(filler, new GridBagConstraints(0, 1, 3, 1, 1.0d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		}

		settingsPnl.add(eliminationPnl, new GridBagConstraints(2, 0, 1, 1, 0.45d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,5,0,0), 0, 0));
		
		btnPnl.setLayout(new GridBagLayout());
		
		btnPnl.add(createContextualHelpButton(), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		btnPnl.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		btnPnl.add(printBtn, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		btnPnl.add(backBtn, new GridBagConstraints(3, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		btnPnl.add(verifyBtn, new GridBagConstraints(4, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		
		// Running row index for the content pane's GridBagLayout; each block below takes the next
		// row across two columns.
		int row=0;
		
		getContentPane().add(modeNotesPanel, new GridBagConstraints(0, row, 2, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		row++;
		
		getContentPane().add(tournamentModeWarning, new GridBagConstraints(0, row, 2, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		row++;
		
		getContentPane().add(settingsPnl, new GridBagConstraints(0, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		row++;
		
		getContentPane().add(gameTypeLbl, new GridBagConstraints(0, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		getContentPane().add(gameTypeValue, new GridBagConstraints(1, row, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		row++;

		getContentPane().add(tournamentModeLbl, new GridBagConstraints(0, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		getContentPane().add(tournamentModeValue, new GridBagConstraints(1, row, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		row++;
		
		getContentPane().add(podTypeLbl, new GridBagConstraints(0, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		getContentPane().add(podTypeValue, new GridBagConstraints(1, row, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		row++;
		
		getContentPane().add(warningLbl, new GridBagConstraints(0, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		
		row++;
		
		getContentPane().add(ageGroupsScroll, new GridBagConstraints(0, row, 2, 1, 0.0d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
		
		row++;
		
		// Sync cuts stays unselected and hidden, so isSyncCuts is false for this layout.
		syncCutsCheckbox.setSelected(false);
		syncCutsCheckbox.setVisible(false);
		
		overflowTableLabel = new JLabel("Pairing overflow starting table number (for adding players while auto-numbering):");
		overflowTableLabel.setVisible(true);

		// Starts at "0", which updateData treats the same as empty and replaces with the highest
		// table plus 9.
		overflowStartingTable = new JNumericField("0", 10);
		overflowStartingTable.setVisible(true);
		overflowStartingTable.setEnabled(true);
		
		// Selected by default for a single pod; for more than one pod the stored auto-numbering
		// flag replaces this below.
		autoTableNumberCheckbox = new JCheckBox();
		autoTableNumberCheckbox.setVisible(true);
		autoTableNumberCheckbox.setEnabled(true);
		autoTableNumberCheckbox.setSelected(true);
		
		JLabel tableNoteLbl;
		
		JPanel tblOptionsPnl = new JPanel();
		tblOptionsPnl.setLayout(new GridLayout(0,1));
		tblOptionsPnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Table Options"));
		tblOptionsPnl.setPreferredSize(null);
		// Default note for a single pod; the multi-pod branch below swaps in a different text.
		tableNoteLbl = new JLabel("<html>This tournament is comprised of a single pod and table seating will be automatically managed for you by default (starting at tablenumber 1); however, you may choose to enter your own fixed starting table number for this pod in the highlighted field above.  If you do, all automatic functions including table optimizations will be turned off.</html>",SwingConstants.LEFT);
		tableNoteLbl.setPreferredSize(new Dimension(500, 80));
		// tblOptionsPnl uses GridLayout(0,1), which ignores GridBagConstraints, so the note, the
		// checkbox row and the overflow row simply stack in the order they are added.
		tblOptionsPnl.add(tableNoteLbl, new GridBagConstraints(0,0,1,1,0.0d, 0.0d,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(3,5,3,5),3,3));
		
		JPanel autoTablePanel = new JPanel();
        autoTablePanel.setLayout(new GridBagLayout());
        autoTablePanel.add(autoTableNumberCheckbox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 5), 0, 0));
        autoTablePanel.add(new JLabel(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.autotablenumber")), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 5), 0, 0));
        tblOptionsPnl.add(autoTablePanel, new GridBagConstraints(0,1,1,1,0.0d, 0.0d,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(3,5,5,5),3,3));
		
		JPanel overflowPnl = new JPanel();
		overflowPnl.setLayout(new GridBagLayout());
		overflowPnl.add(overflowTableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 2, 5), 0, 0));
        overflowPnl.add(overflowStartingTable, new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 2, 5), 0, 0));
        tblOptionsPnl.add(overflowPnl, new GridBagConstraints(0,2,1,1,0.0d, 0.0d,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(3,5,5,5),3,3));
		
		// With more than one pod, the checkbox and overflow number come from the stored tournament
		// data instead of the single-pod defaults.
		if (tournament.getPods().size() > 1) {
			tableNoteLbl.setText("<html>You may choose to allow the software to automatically manage table numbers (by clicking on the box below), or you may enter a fixed starting table number for each Age Division in the highlighted field(s) above.  If you do enter your own starting table numbers, it is your responsibility to insure that there is a sufficient gap in table numbers between each division (to allow for adding late players to your tournament).</html>");
			autoTableNumberCheckbox.setVisible(true);
			autoTableNumberCheckbox.setEnabled(true);
			autoTableNumberCheckbox.setSelected(tournament.getData().isAutoTableNumber());
			overflowTableLabel.setVisible(true);
			overflowStartingTable.setVisible(true);
			overflowStartingTable.setEnabled(true);
			
			overflowStartingTable.setText(String.valueOf(tournament.getData().getOverflowStartingTableNumber()));
		}
		getContentPane().add(tblOptionsPnl, new GridBagConstraints(0, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		row++;
		
		getContentPane().add(btnPnl, new GridBagConstraints(0, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		
		row++;
		
		// Play-off and one-less-Swiss end on No whatever their constructor defaults;
		// loadUserObject then restores play-off from the pods' data.
		playOffYesRadio.setSelected(false);
		playOffNoRadio.setSelected(true);
		lessSwissYesRadio.setSelected(false);
		lessSwissNoRadio.setSelected(true);
		ageGroupsTable.clearSelection();

	}
	
	@Override
	protected void initCtxHelp()
	{
		
	}
	
	/**
	 * Copies the Tournament's stored settings into the controls, then forces the choices each
	 * sanctioned mode requires, and last sets objectLoaded and runs the first updateData. Clicks
	 * made here go through doClick, so any attached listeners run, but updateData returns at once
	 * until objectLoaded is true.
	 */
	@Override
	protected void loadUserObject()
	{		
		// tournament is only taken from userObject if init has not already set it.
		if((userObject != null) && (tournament == null) && (userObject instanceof Tournament))
		{
			tournament = (Tournament)userObject;
		}
			
		// For Swiss events the cut radios are enabled with No preselected, and the final round
		// time stays disabled until a cut is chosen.
		if (isSwiss)
		{
			singleElimCutYesRadio.setEnabled(true);
			singleElimCutNoRadio.setEnabled(true);
			singleElimCutNoRadio.setSelected(true);
			eliminationRoundTimeFld.setEnabled(false);
			
			// The pod type label is picked in order: age-modified, then a pods table holding key
			// 8, then key 9, and otherwise age-separated.
			if(tournament.isAgeModified()) {
				podTypeValue.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.poddingtype.agemodified"));
			} else if(tournament.getPodsTable().keySet().contains(8)) {
				podTypeValue.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.poddingtype.agemodified.jrsr"));
			} else if(tournament.getPodsTable().keySet().contains(9)) {
				podTypeValue.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.poddingtype.agemodified.srma"));
			} else {
				podTypeValue.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.poddingtype.ageseparated"));
			}
		}
		else
		{
			podTypeValue.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.poddingtype.singleelim"));
		}
		
		boolean playOff34;
		
		PodData p;
		CategoryData catData;
		Pod pod;
		
		if ((tournament != null) && (tournament.getData() != null))
		{
			// A stored time is restored only when it reaches the spinner minimum; for example, a
			// stored 10 with a minimum of 20 keeps the mode default.
			if(tournament.getData().getRoundTime() >= ((SpinnerNumberModel)roundTimeFld.getModel()).getMinimumValue())
			{
				roundTimeFld.setValue(new Integer(tournament.getData().getRoundTime()));
			}
			if(tournament.getData().getFinalRoundTime() >= ((SpinnerNumberModel)eliminationRoundTimeFld.getModel()).getMinimumValue())
			{
				eliminationRoundTimeFld.setValue(new Integer(tournament.getData().getFinalRoundTime()));
			}
			
			// Only SWISS_WITH_FINALS_TYPE selects cut Yes here; every other type, two-day Swiss
			// included, clicks No, and the TCG2DAY block below selects Yes again with setSelected.
			if (tournament.getType() == Tournament.SWISS_WITH_FINALS_TYPE)
			{
				singleElimCutYesRadio.doClick();
			}
			else
			{
				singleElimCutNoRadio.doClick();
			}
			
			// Ends up true if any pod plays off for 3rd and 4th.
			playOff34 = false;
			
			// The per-pod clicks leave the radios showing the last pod's choice; after the loop
			// they are overridden by the combined playOff34 result.
			for (int i=0, size=tournament.getPods().size(); i < size; i++)
			{
				pod = tournament.getPods().get(i);
				p = pod.getData();
				
				if (p.isPlayOff3rd4th())
				{
					playOffYesRadio.doClick();
				}
				else
				{
					playOffNoRadio.doClick();
				}
				
				// Assumes table row i stands for pod i.
				catData = ageGroupTableModel.getDataObjectAt(i);
				
				catData.setStartingTable(p.getStartingTable());

				// The cut is restored from the tournament's cut options for the pod's category,
				// not from the PodData number, and only when that number is positive; the sync
				// flag comes from the hidden checkbox.
				if (p.getToCut() > 0) {
					catData.setToCut(tournament.getToCutOptions().getCut(pod.getCategory()),isSyncCuts());
				}
				
				playOff34 = playOff34 || p.isPlayOff3rd4th(); 
			}
			
			// If any single pod plays off, the radios show Yes for the whole tournament.
			if (playOff34)
			{
				playOffYesRadio.setSelected(true);
				playOffNoRadio.setSelected(false);
			}
			else
			{
				playOffYesRadio.setSelected(false);
				playOffNoRadio.setSelected(true);
			}
		}

		// Draft pods is always reset to No on load; it is never read from stored data.
		draftPodsNoRadio.doClick();
		
		// Plain Swiss pairing has no finals, so its play-off radios are disabled; updateData then
		// stores false for every pod.
		playOffYesRadio.setEnabled(tournament.getType() != Tournament.SWISS_PAIRING_TYPE);
		playOffNoRadio.setEnabled(tournament.getType() != Tournament.SWISS_PAIRING_TYPE);
		
		// The stored overflow number is shown here and then checked against the current table
		// layout by the first updateData.
		overflowStartingTable.setText(String.valueOf(tournament.getData().getOverflowStartingTableNumber()));

		// Each sanctioned mode enforces minimum times and fixed option choices. These setSelected
		// calls fire no action listeners, so the enable and disable effects of the cut listeners
		// do not run here; the first updateData reads the resulting states.
		if(tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE) 
		{
			//make sure minimum round time is in place
			if((Integer)roundTimeFld.getValue() < 20)
			{
				roundTimeFld.setValue(20);
			}
			
			eliminationRoundTimeFld.setEnabled(false);
			
			draftPodsNoRadio.setSelected(true);
			twoDaySwissNoRadio.setSelected(true);
			singleElimCutNoRadio.setSelected(true);
			playOffNoRadio.setSelected(true);
			lessSwissNoRadio.setSelected(true);

		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.LEAGUECHALLENGE) 
		{
			//make sure minimum round time is in place
			if((Integer)roundTimeFld.getValue() < 30)
			{
				roundTimeFld.setValue(30);
			}
			
			eliminationRoundTimeFld.setEnabled(false);
			
			singleElimCutNoRadio.setSelected(true);
			draftPodsNoRadio.setSelected(true);
			twoDaySwissNoRadio.setSelected(true);
			playOffNoRadio.setSelected(true);
			lessSwissNoRadio.setSelected(true);
	
		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.TCG1DAY) 
		{
			// One-day and two-day championships raise round time to at least 30 and final round
			// time to at least 45; for example, a stored 25/40 becomes 30/45.
			if((Integer)roundTimeFld.getValue() < 30)
			{
				roundTimeFld.setValue(30);
			}
			// The final round spinner is enabled for these modes even though the cut radio was set
			// without its listener.
			if((Integer)eliminationRoundTimeFld.getValue() < 45)
			{
				eliminationRoundTimeFld.setValue(45);
			}

			eliminationRoundTimeFld.setEnabled(true);
			
			singleElimCutYesRadio.setSelected(true);
			draftPodsNoRadio.setSelected(true);
			twoDaySwissNoRadio.setSelected(true);
			playOffNoRadio.setSelected(true);
			lessSwissNoRadio.setSelected(true);
		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.TCG2DAY) 
		{
			if((Integer)roundTimeFld.getValue() < 30)
			{
				roundTimeFld.setValue(30);
			}
			if((Integer)eliminationRoundTimeFld.getValue() < 45)
			{
				eliminationRoundTimeFld.setValue(45);
			}

			eliminationRoundTimeFld.setEnabled(true);
			
			singleElimCutYesRadio.setSelected(true);
			draftPodsNoRadio.setSelected(true);
			twoDaySwissYesRadio.setSelected(true);
			playOffNoRadio.setSelected(true);
			lessSwissNoRadio.setSelected(true);
	
		}
		else if(tournament.getTournamentMode() == Tournament.TournamentMode.VGCPREMIER) 
		{
			// The VGC branch clamps both times into 20..50, so 15 becomes 20 and 60 becomes 50.
			// The mode check in updateData still warns unless each time is exactly 20 or 50.
			if((Integer)roundTimeFld.getValue() < 20)
			{
				roundTimeFld.setValue(20);
			}
			if((Integer)roundTimeFld.getValue() > 50)
			{
				roundTimeFld.setValue(50);
			}
			if((Integer)eliminationRoundTimeFld.getValue() < 20)
			{
				eliminationRoundTimeFld.setValue(20);
			}
			if((Integer)eliminationRoundTimeFld.getValue() > 50)
			{
				eliminationRoundTimeFld.setValue(50);
			}
			
			roundTimeFld.setEnabled(true);
			eliminationRoundTimeFld.setEnabled(true);

			
			singleElimCutYesRadio.setSelected(true);
			draftPodsNoRadio.setSelected(true);
			twoDaySwissNoRadio.setSelected(true);
			playOffNoRadio.setSelected(true);
			lessSwissNoRadio.setSelected(true);
	
		}
		
		// The order matters: objectLoaded must be true before updateData can write anything, and
		// initialUpdate is cleared only afterwards so the first pass shows no overflow error
		// dialog.
		objectLoaded = true;
		
		updateData();
		
		initialUpdate = false;
	}
	
	/**
	 * Attaches the shared UpdateListener to the settings controls and the Back button, then adds
	 * per-control listeners that keep dependent options consistent. Two-day Swiss and
	 * one-less-Swiss exclude each other: choosing Yes on either clicks No on the other.
	 */
	@Override
	protected void initListeners()
	{
		super.initListeners();
		
		// One instance serves every control; button actions and spinner changes both end in
		// updateData.
		UpdateListener updateListener = new UpdateListener();
		
		singleElimCutYesRadio.addActionListener(updateListener);
		singleElimCutNoRadio.addActionListener(updateListener);
		backBtn.addActionListener(updateListener);
		draftPodsNoRadio.addActionListener(updateListener);
		draftPodsYesRadio.addActionListener(updateListener);
		roundTimeFld.addChangeListener(updateListener);
		eliminationRoundTimeFld.addChangeListener(updateListener);
		playOffNoRadio.addActionListener(updateListener);
		playOffYesRadio.addActionListener(updateListener);
		lessSwissYesRadio.addActionListener(updateListener);
		lessSwissNoRadio.addActionListener(updateListener);
		syncCutsCheckbox.addActionListener(updateListener);
		autoTableNumberCheckbox.addActionListener(updateListener);
		overflowStartingTable.addActionListener(updateListener);
		twoDaySwissYesRadio.addActionListener(updateListener);
		twoDaySwissNoRadio.addActionListener(updateListener);

		
		// Closing the window writes the controls back into the Tournament; after Back,
		// objectLoaded is false and this call does nothing.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				updateData();
			}
		});
		
		// Two-day Swiss needs a top cut and rules out one-less-Swiss; doClick is used so the cut
		// radio's own listeners also run.
		twoDaySwissYesRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				singleElimCutYesRadio.doClick();
				lessSwissNoRadio.doClick();
			}
		});
		
		// Choosing one less Swiss round turns two-day Swiss off through its No radio.
		lessSwissYesRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				twoDaySwissNoRadio.doClick();
			}
		});
		
		// Turning the cut on re-enables the options that depend on it. One-less-Swiss Yes is
		// enabled only above the round threshold, though the updateData that follows resets both
		// less-Swiss radios through updateOtherData.
		singleElimCutYesRadio.addActionListener(new ActionListener()
		{	
			@Override
			public void actionPerformed(ActionEvent e)
			{
				playOffYesRadio.setEnabled(true);
				playOffNoRadio.setEnabled(true);
				
				lessSwissYesRadio.setEnabled(isOverLessSwissThreshold());
				lessSwissNoRadio.setEnabled(true);
				
				eliminationRoundTimeFld.setEnabled(true);
				syncCutsCheckbox.setEnabled(true);
				ageGroupsTable.updateTopCut(true);
			}
		});

		// Turning the cut off disables everything that depends on it. The two-day No selection
		// here fires no listener, and updateData later maps the tournament type from the radio
		// states.
		singleElimCutNoRadio.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				playOffYesRadio.setEnabled(false);
				playOffNoRadio.setEnabled(false);
				
				lessSwissYesRadio.setEnabled(false);
				lessSwissNoRadio.setEnabled(false);

				eliminationRoundTimeFld.setEnabled(false);
				syncCutsCheckbox.setEnabled(false);
				twoDaySwissNoRadio.setSelected(true);
				ageGroupsTable.updateTopCut(false);
			}
		});

		// Settings are written first so the roster report reflects the current controls.
		printBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				tournament = (Tournament)userObject;
				
				updateData();		
				
				ReportsManager.displayRosterReport(tournament);
				
				userObject = tournament;
			}
		});
		
		// Back drops the computed cut options and clears objectLoaded so no later updateData
		// writes into the Tournament. The owner frame is read before closeDialog, and the
		// Tournament's stage is stepped back before step 2 is opened with the same userObject.
		backBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				tournament = (Tournament)userObject;
				
				if(tournament != null)
					tournament.getToCutOptions().clear();
				
				objectLoaded = false;
				
				java.awt.Frame frame = (java.awt.Frame)getOwner();
				
				closeDialog();
				
				((Tournament)userObject).previousStage();
				       			
				NewTournamentStep2Form.openForm(frame, userObject);
			}
		});
		
		// Start writes the controls back and opens VerifyTournamentForm. If that returns false,
		// the dialog stays open. Otherwise the tournament is started, the draft pods report is
		// shown if requested, and the tournament is saved with the flag true. The roster and
		// details reports follow, the tournament goes into result, and the dialog closes.
		verifyBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Object obj;
				
				tournament = (Tournament)userObject;
				
				updateData();		
				
				obj = VerifyTournamentForm.openForm(Utils.getRootFrame(), tournament);
				
				if (!(Boolean)obj)
				{
					return;
				}
				
				tournament.startTournament();
				
				if (draftPodsYesRadio.isSelected())
				{
					createDraftPodsReport();
				}
				
				Utils.saveTournament(tournament, true);
				
				ReportsManager.displayRosterReport(tournament);
				ReportsManager.displayTournamentDetailsReport(tournament);
				
				result = tournament;
				
				closeDialog();
			}
		});
		
		// Hand-editing a starting table while auto-numbering is on turns auto-numbering off and
		// locks the overflow field, so the manual numbers are not overwritten by resetTableNumbers
		// in updateData.
		ageGroupTableModel.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				//If a starting table number (column 7) has been edited and auto-numbering is on
				if((e.getColumn() == 7) && autoTableNumberCheckbox.isVisible() && autoTableNumberCheckbox.isSelected()) {
					autoTableNumberCheckbox.setSelected(false);
					overflowStartingTable.setEnabled(false);	
				}
			}
		});			
	}
	
	/**
	 * True when any row's value in column 3 exceeds Utility.log2 of the smallest pod size, or of
	 * 6.0 when there is no tournament. For example, if log2 of a minimum size of 8 is 3, a row
	 * with 4 rounds in column 3 passes and one with 3 does not.
	 */
	protected boolean isOverLessSwissThreshold() {
		boolean sizeFlag = false;
		for(int i = 0; i < ageGroupTableModel.getRowCount(); i++ ) {
			int regularRounds = (Integer)ageGroupTableModel.getValueAt(i, 3);
			sizeFlag = sizeFlag || (regularRounds > Utility.log2(tournament!=null?tournament.getMinimumPodSize():6.0));
		}
		
		return sizeFlag;
	}
	
	/**
	 * No button is offered as the dialog's default action.
	 */
	@Override
	protected JButton getDefaultActionButton()	{
		return null;
	}
	
	protected void createDraftPodsReport()
	{
		ReportsManager.displayDraftPodsReport(tournament);
	}
	
	/**
	 * Clears the static result, stores userObject and builds the form, then sizes and shows it. It
	 * returns the shared userObject rather than result, which the start action fills.
	 */
	public static final Object openForm(java.awt.Frame parent, Object userObject)
	{
		result = null;
		
		NewTournamentStep3Form.userObject = userObject;
		
		NewTournamentStep3Form frm = new NewTournamentStep3Form(parent);
		
		// Size is padded by 50×20 and capped at 708×1306; for example, a 600×1000 form becomes
		// 650×1020, and a 700×1400 one becomes 708×1306.
		int height = Integer.min(frm.getHeight()+50, 708);
		int width = Integer.min(frm.getWidth()+20, 1306);
				
		frm.setSize(width, height);
		frm.setLocationRelativeTo(parent);
		frm.setMaximumSize(new Dimension(width, height));
		// The minimum is the clamped size, and Window.pack does not shrink a window below its
		// minimum, so the final size is at least that large.
		frm.setMinimumSize(new Dimension(frm.getWidth(), frm.getHeight()));
		frm.pack();
		frm.setVisible(true);
		
		return NewTournamentStep3Form.userObject;
	}

	/**
	 * Writes all controls into the Tournament and its pods, then refreshes derived state. It maps
	 * the radios to a tournament type, applies cuts and play-offs per pod, and finds the highest
	 * table in use. It renumbers tables and fixes the overflow table when auto-numbering, then
	 * updates the cut and mode warnings. It returns at once while objectLoaded is false.
	 */
	protected void updateData()
	{
		if (!objectLoaded)
		{
			return;
		}
				
		// Selected rows are saved because refresh and clearSelection below would otherwise lose
		// them; they are re-selected afterwards.
		int[] selectedRows = ageGroupsTable.getSelectedRows();
		
		int highTable = 0, val;
		boolean anyCategoryHasMultipleCutOptions = false;
		boolean anyCategoryHasSingleCutOption = false;
		
		tournament = (Tournament)userObject;
		tournament.getData().setRoundTime((Integer)roundTimeFld.getValue());
		tournament.getData().setFinalRoundTime((Integer)eliminationRoundTimeFld.getValue());
		// One less Swiss round is stored only when the Yes radio is both enabled and selected; a
		// selected but disabled Yes counts as No.
		tournament.getData().setOneLessSwissRound(lessSwissYesRadio.isEnabled() && lessSwissYesRadio.isSelected());
		
		// Toggling auto-numbering empties the overflow field so the block below fills it fresh
		// with the highest table plus 9.
		if(tournament.getData().isAutoTableNumber() != autoTableNumberCheckbox.isSelected()) {//If the auto-number has changed
			overflowStartingTable.setText(null);
		}
		
		tournament.getData().setAutoTableNumber(autoTableNumberCheckbox.isSelected());
		// The overflow number can be edited only while tables are numbered automatically.
		overflowStartingTable.setEnabled(tournament.getData().isAutoTableNumber());
		
		// This first type mapping runs only when the cut radios are enabled, which loadUserObject
		// does for Swiss events. It also forces one-less-Swiss off whenever there is no cut, and
		// pushes the cut choice into the table.
		if (singleElimCutYesRadio.isEnabled())
		{
			if (singleElimCutYesRadio.isSelected() && tournament.getType() == Tournament.SWISS_PAIRING_TYPE) {
				tournament.setType(Tournament.SWISS_WITH_FINALS_TYPE);
			} else if (singleElimCutNoRadio.isSelected() && tournament.getType() == Tournament.SWISS_WITH_FINALS_TYPE) {
				tournament.setType(Tournament.SWISS_PAIRING_TYPE);
			}
			
			if(twoDaySwissYesRadio.isSelected()) {
				tournament.setType(Tournament.TWO_DAY_SWISS_TYPE);
			}
			
			if(!singleElimCutYesRadio.isSelected()) {
				lessSwissYesRadio.setSelected(false);
				lessSwissNoRadio.setSelected(true);
				tournament.getData().setOneLessSwissRound(false);
			}
			
			ageGroupsTable.updateTopCut(singleElimCutYesRadio.isSelected());
		}
		
		//Handle selection of two-day Options
		//Types: 1 single elimination, 2 Swiss, 3 Swiss with top cut, 4 two-day Swiss
		if(tournament.getType() != Tournament.SINGLE_ELIM_TYPE) {
			// Maps radios to type for every non-single-elimination tournament. For example,
			// SWISS_PAIRING_TYPE with cut Yes becomes SWISS_WITH_FINALS_TYPE, or
			// TWO_DAY_SWISS_TYPE if two-day is Yes. TWO_DAY_SWISS_TYPE with two-day No drops back
			// to finals or plain Swiss depending on the cut radio.
			switch(tournament.getType()) {
			case Tournament.SWISS_PAIRING_TYPE:
				if(singleElimCutYesRadio.isSelected())
					tournament.setType(Tournament.SWISS_WITH_FINALS_TYPE);
				if(twoDaySwissYesRadio.isSelected())
					tournament.setType(Tournament.TWO_DAY_SWISS_TYPE);
				break;
			case Tournament.SWISS_WITH_FINALS_TYPE: 
				if(singleElimCutNoRadio.isSelected())
					tournament.setType(Tournament.SWISS_PAIRING_TYPE);
				if(twoDaySwissYesRadio.isSelected())
					tournament.setType(Tournament.TWO_DAY_SWISS_TYPE);
				break;
			case Tournament.TWO_DAY_SWISS_TYPE: 
				if(twoDaySwissNoRadio.isSelected()) {
					if(singleElimCutYesRadio.isSelected())
						tournament.setType(Tournament.SWISS_WITH_FINALS_TYPE);
					else
						tournament.setType(Tournament.SWISS_PAIRING_TYPE);
				}
				break;
			}
		}
		
		// Updates each row and its pod, and tracks the highest table any pod reaches.
		for (int i=0, size=ageGroupTableModel.getRowCount(); i < size; i++)
		{
			CategoryData catData = ageGroupTableModel.getDataObjectAt(i);
			
			PodData p = catData.getPod().getData();
			
			// With finals, the row's current cut is re-applied with the current sync flag; without
			// finals, the cut is cleared and the row is reduced to one subgroup.
			if (isSingleElimFinals())
			{
				
				catData.setToCut(catData.getToCut(),isSyncCuts());
			}
			else
			{
				catData.setToCut(0, false);
				catData.setSubGroupCount(1);
			}
			
			
			// When both play-off radios are enabled, the choice is written only for finals and
			// single-elimination types, and the pod keeps its old flag for other types. When
			// either radio is disabled, the pod is set to no play-off.
			if (((playOffYesRadio.isEnabled() && playOffNoRadio.isEnabled())))
			{
				//Play for 3rd/4th only applies to Swiss with top cut and single elimination
				if(tournament.getType() == Tournament.SWISS_WITH_FINALS_TYPE || tournament.getType() == Tournament.SINGLE_ELIM_TYPE)
					p.setPlayOff3rd4th(playOffYesRadio.isSelected() && !playOffNoRadio.isSelected());
			}
			else
			{
				p.setPlayOff3rd4th(false);
			}
			
			// A finals row still without a cut takes the first of its cut options; a row with no
			// options keeps zero.
			if (isSingleElimFinals() && (catData.getToCut() == 0) && !catData.getOptions().isEmpty())
			{
				catData.setToCut(catData.getOptions().get(0),isSyncCuts());
			}
			
			// Pushes the table's starting table into the pod, then uses start plus total tables as
			// the first table past the pod. For example, pods at 1 with 20 tables and at 30 with
			// 10 tables give 21 and 40, so highTable becomes 40.
			p.setStartingTable(catData.getStartingTable());
			val = p.getStartingTable() + p.getTotalTables();
			
			if (val > highTable)
			{
				highTable = val;
			}
			
			// Both flags feed the cut warning below: it appears only when some categories offer
			// several cut sizes and others offer just one.
			anyCategoryHasMultipleCutOptions = anyCategoryHasMultipleCutOptions || ((catData.getOptions().size() > 1));
			anyCategoryHasSingleCutOption = anyCategoryHasSingleCutOption || ((catData.getOptions().size() == 1));
		}
		
		// updateOtherData runs after the per-row loop, so its subgroup minimum on cuts wins over
		// the cuts set above.
		updateOtherData();
		
		// Row height is reset to the font's line height before the table is refreshed.
		ageGroupsTable.setRowHeight(ageGroupsTable.getFontMetrics(ageGroupsTable.getFont()).getHeight());
		ageGroupsTable.refresh();
		ageGroupsTable.clearSelection();
		
		for (int i = 0; i < selectedRows.length; i++) {
			ageGroupsTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
		}
		
		// The warning needs finals and synced cuts as well as the mixed cut options found above;
		// otherwise setWarning(null) hides it.
		if ((isSingleElimFinals() && isSyncCuts() && anyCategoryHasMultipleCutOptions && anyCategoryHasSingleCutOption))
		{
			setWarning("forms.wizard.tournament.page3.warning1");
		}
		else
		{
			setWarning(null);
		}
		
		//Table numbering update
		if(autoTableNumberCheckbox.isSelected()) ageGroupTableModel.resetTableNumbers(true);
		
		// While auto-numbering, highTable is raised to the model's highest table plus 1 if that is
		// larger. The overflow number must then be at least highTable + 9.
		if(autoTableNumberCheckbox.isSelected()) { //If we are auto-assigning table numbers
			//Highest Table
			if((ageGroupTableModel.getHighestTableNumber()+1)>highTable) highTable=ageGroupTableModel.getHighestTableNumber()+1;

			// Overflow cases, with highTable 40: empty or 0 becomes 49 silently; 35 becomes 49
			// with an error dialog, except during the first update; 45 becomes 49 with a warning
			// dialog; 60 is kept as 60.
			if(overflowStartingTable.getText() == null || overflowStartingTable.getText().isEmpty() || Integer.parseInt(overflowStartingTable.getText()) == 0) {
				tournament.getData().setOverflowStartingTableNumber(highTable+9);
				overflowStartingTable.setText(String.valueOf(tournament.getData().getOverflowStartingTableNumber()));
			} else if(Integer.parseInt(overflowStartingTable.getText()) < highTable){
				tournament.getData().setOverflowStartingTableNumber(highTable+9);
				overflowStartingTable.setText(String.valueOf(tournament.getData().getOverflowStartingTableNumber()));
				// Only this error dialog is suppressed during the first update from
				// loadUserObject; the warning in the next branch always shows.
				if(!initialUpdate) Utils.showInfo(this, FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.overflow.warning1"), "Overflow Table Error");
			} else if(Integer.parseInt(overflowStartingTable.getText()) < (highTable+9)) {
				tournament.getData().setOverflowStartingTableNumber(highTable+9);
				overflowStartingTable.setText(String.valueOf(tournament.getData().getOverflowStartingTableNumber()));
				Utils.showInfo(this, FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.overflow.warning2"), "Overflow Table Warning");
			} else { 
				// A value at least nine tables above the highest table is stored as typed.
				tournament.getData().setOverflowStartingTableNumber(Integer.parseInt(overflowStartingTable.getText()));				
			}
		}
		
		//Mode validation...
		if(tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE && ((((Integer)roundTimeFld.getValue() < 20 || !draftPodsNoRadio.isSelected() || !twoDaySwissNoRadio.isSelected() || !singleElimCutNoRadio.isSelected() || !playOffNoRadio.isSelected() || !lessSwissNoRadio.isSelected())) )) {
			// Each sanctioned mode is checked against the choices loadUserObject forced, and any
			// difference shows the mode warning; Custom and unknown modes clear it. The League
			// Challenge and One-Day checks do not look at the one-less-Swiss radios. VGC accepts a
			// time only if it is exactly 20 or 50.
			tournamentModeWarning.setText("<html><b>Changes were detected which may invalidate your tournament!</b></html>");
		} else if(tournament.getTournamentMode() == Tournament.TournamentMode.LEAGUECHALLENGE && ((((Integer)roundTimeFld.getValue() < 30 || !draftPodsNoRadio.isSelected() || !twoDaySwissNoRadio.isSelected() || !singleElimCutNoRadio.isSelected() || !playOffNoRadio.isSelected())) )) {
			tournamentModeWarning.setText("<html><b>Changes were detected which may invalidate your tournament!</b></html>");
		} else if(tournament.getTournamentMode() == Tournament.TournamentMode.TCG1DAY && ((((Integer)roundTimeFld.getValue() < 30 || (Integer)eliminationRoundTimeFld.getValue() < 45 || !draftPodsNoRadio.isSelected() || !twoDaySwissNoRadio.isSelected() || !singleElimCutYesRadio.isSelected() || !playOffNoRadio.isSelected())) )) {
			tournamentModeWarning.setText("<html><b>Changes were detected which may invalidate your tournament!</b></html>");
		} else if(tournament.getTournamentMode() == Tournament.TournamentMode.TCG2DAY && ((((Integer)roundTimeFld.getValue() < 30 || (Integer)eliminationRoundTimeFld.getValue() < 45 || !draftPodsNoRadio.isSelected() || !twoDaySwissYesRadio.isSelected() || !singleElimCutYesRadio.isSelected() || !playOffNoRadio.isSelected() || !lessSwissNoRadio.isSelected())) )) {
			tournamentModeWarning.setText("<html><b>Changes were detected which may invalidate your tournament!</b></html>");
		} else if(tournament.getTournamentMode() == Tournament.TournamentMode.VGCPREMIER && (((((Integer)roundTimeFld.getValue() != 20 && (Integer)roundTimeFld.getValue() != 50) || ((Integer)eliminationRoundTimeFld.getValue() != 20 && (Integer)eliminationRoundTimeFld.getValue() != 50) || !draftPodsNoRadio.isSelected() || !twoDaySwissNoRadio.isSelected() || !singleElimCutYesRadio.isSelected() || !playOffNoRadio.isSelected() || !lessSwissNoRadio.isSelected())) )) {
			tournamentModeWarning.setText("<html><b>Changes were detected which may invalidate your tournament!</b></html>");
		} else { //Valid
			tournamentModeWarning.setText(null);
		}
		
		//Mode supplemental validation
		if (tournament.getTournamentMode() == Tournament.TournamentMode.TCG2DAY) {
			// For two-day championships, any pod under 227 players or an age-modified tournament
			// replaces the mode warning with the downgrade notice, even when the settings checks
			// above passed.
			boolean anyPodUnder227 = false;
			for(int i = 0; i < ageGroupTableModel.getRowCount(); i++ ) {
				CategoryData catData = ageGroupTableModel.getDataObjectAt(i);
				if(catData.getPod().getSize() < 227) anyPodUnder227 = true;
			}
			if(anyPodUnder227 || tournament.isAgeModified()) { //If one of the pods is < 227 players, or if any are age-modified
				tournamentModeWarning.setText("<html><b>This mode requires Age Separated pods with at least 227 players and will<br>be automatically downgraded to run as a One Day Championship.</b></html>");
			}
		}
	}
	
	/**
	 * A null or empty key hides the label; any other key shows its localized text.
	 */
	private void setWarning(String key)
	{
		if ((key == null || key.equals("")))
		{
			warningLbl.setVisible(false);
		}
		else
		{
			warningLbl.setText(FormsConstants.formsI18N.getString(key));
			warningLbl.setVisible(true);
		}
		
		// pack runs in both cases so the dialog resizes when the label appears or disappears.
		pack();
	}
	
	/**
	 * Reads the checkbox, which init leaves hidden and unselected.
	 */
	public boolean isSyncCuts()
	{
		return syncCutsCheckbox.isSelected();
	}
	
	/**
	 * Finals count only when the cut Yes radio is both enabled and selected, so a disabled but
	 * selected Yes means no finals.
	 */
	public boolean isSingleElimFinals()
	{
		return (singleElimCutYesRadio.isEnabled() && singleElimCutYesRadio.isSelected());
	}
	
	/**
	 * Like isSingleElimFinals, a disabled but selected Yes radio does not count.
	 */
	public boolean isTwoDaySwiss() {
		return (twoDaySwissYesRadio.isEnabled() && twoDaySwissYesRadio.isSelected());
	}
	
	/**
	 * Clicks the requested cut radio only when it is enabled and not already chosen, so its
	 * listeners and updateData run. Otherwise it only re-applies updateOtherData.
	 */
	public void setSingleEliminationFinals(boolean value)
	{
		if (value && (singleElimCutYesRadio.isEnabled() && !singleElimCutYesRadio.isSelected()))
		{
			singleElimCutYesRadio.doClick();
		}
		else if (!value && (singleElimCutNoRadio.isEnabled() && !singleElimCutNoRadio.isSelected()))
		{
			singleElimCutNoRadio.doClick();
		}
		else
		{
			updateOtherData();
		}
	}
	
	/**
	 * Enables one-less-Swiss only when finals are on, the tournament is not subgrouped, and some
	 * category has at least 4 total regular rounds. It also raises each subgrouped row's cut to at
	 * least twice its subgroup count.
	 */
	public void updateOtherData() {
		CategoryData catData;
		PodData p;
		boolean enableLessSwiss = false;
				
		for (int i=0; i < ageGroupTableModel.getRowCount();i++) {
			catData = ageGroupTableModel.getDataObjectAt(i);
			p = catData.getPod().getData();
						
			// The result is true if any single category qualifies, so one large category is enough
			// to enable the option for the whole tournament.
			if(isSingleElimFinals() && !tournament.isSubGrouped() && (tournament.getToCutOptions().getTotalRegularRounds(catData.getPod().getCategory(), false) >= 4)) enableLessSwiss = true;
			
			// For example, a pod with 3 subgroups and a cut of 4 is raised to a cut of 6; a cut of
			// 8 is left alone.
			if (p.getSubgroupCount() > 1 && catData.getToCut() < (p.getSubgroupCount() * 2)) {
				catData.setToCut((p.getSubgroupCount() * 2), isSyncCuts());				
			}
		}
		// If the option is being disabled while Yes is selected, No is selected first, so no
		// disabled Yes stays selected.
		if(!enableLessSwiss && lessSwissYesRadio.isSelected()) {
			lessSwissNoRadio.setSelected(true);
		}
		lessSwissNoRadio.setEnabled(enableLessSwiss);
		lessSwissYesRadio.setEnabled(enableLessSwiss);		
	}
	
	/**
	 * Routes both button actions and spinner changes to updateData, so every control attached to
	 * it triggers the same full recompute.
	 */
	class UpdateListener implements ActionListener, ChangeListener {

		@Override
		public void actionPerformed(ActionEvent e)
		{
			update();
		}

		@Override
		public void stateChanged(ChangeEvent e)
		{
			update();
		}
		
		private void update()
		{
			updateData();
		}
	}

	
}
