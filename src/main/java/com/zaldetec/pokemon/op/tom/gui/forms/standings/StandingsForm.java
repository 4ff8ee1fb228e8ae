/*
 * A standings dialog that lists, for one round of one pod, the players who are not disqualified,
 * sorted by a ResultsComp built for that round. openForm stores the round in userObject.
 * loadUserObject fills the pod combo from the tournament, and loadRound then builds the player
 * list and pushes it into StandingsTableModel. The round-paging buttons and the pod and flight
 * combos all re-run loadRound. The age-group combo only changes the model's filter. The fields
 * roundNumber and selectedPod are shared between listeners and decide which round getRound
 * returns.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.standings;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.SubGroup;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.forms.player.PlayerHistoryForm;
import com.zaldetec.pokemon.op.tom.gui.reports.ReportsManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTable;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StandingsForm extends BaseForm {

    private JPanel actionsPanel;
    private JPanel ageSeparatedPanel;
    private JPanel ageModifiedPanel;
    private JPanel subGroupPanel;
    private JLabel roundLbl;
    private JLabel tournamentNameLbl;
    private JComboBox podFilter;
    private JComboBox ageGroupFilter;
    private JComboBox subGroupFilter;
    private JButton closeBtn;
    private JButton gotoBtn;
    private JButton historyBtn;
    private JButton previousRoundButton;
    private JButton nextRoundButton;
    private JTable standingsTable;
    private JButton printBtn;
    private JPanel standingsPanel;
    private Tournament tournament;
    private StandingsTableModel standingsModel;
    /**
     * One-based index into the selected pod's rounds: 0 before any load, -1 when the tournament
     * form has no selected round, and possibly lowered by getRound to the pod's last round.
     */
    private int roundNumber;
    /**
     * Pod whose rounds getRound reads; refreshed only in init and by the pod combo listener.
     */
    private Pod selectedPod;

    /**
     * Public empty constructor
     */
    public StandingsForm() {
	this(null);
    }

    /**
     * Main form constructor<br>
     * Initiates the form
     * 
     * @param parent
     *            Owner of the form
     */
    public StandingsForm(Frame parent) {
	super(parent, FormsConstants.formsI18N.getString("forms.player-standings.title"));
    }

    /**
     * Initiates the form GUI
     */
    protected void init() {
	standingsPanel = new JPanel();
	ageSeparatedPanel = new JPanel();
	ageModifiedPanel = new JPanel();
	subGroupPanel = new JPanel();
	actionsPanel = new JPanel();
	// podFilter is still null here, so getSelectedPod falls back to the pod of the tournament
	// form's current round panel.
	selectedPod = getSelectedPod();

	String[] podTypes = null;

	// The combo order is name4, name1, name2, name3; the age-group listener maps these indexes
	// 0..3 to filter values -1, 0, 1 and 2, so both must change together.
	podTypes = new String[] { GlobalI18N.globalI18N.getString("global.i18n.util.pod.name4"), GlobalI18N.globalI18N.getString("global.i18n.util.pod.name1"),
		GlobalI18N.globalI18N.getString("global.i18n.util.pod.name2"), GlobalI18N.globalI18N.getString("global.i18n.util.pod.name3") };

	standingsPanel.setBorder(BorderFactory.createEtchedBorder());

	// Components

	JLabel lbl1;
	JLabel lbl2;
	JPanel spacer1;

	spacer1 = new JPanel();

	lbl1 = new JLabel(FormsConstants.formsI18N.getString("forms.player-standings.lbl.tournament"));
	tournamentNameLbl = new JLabel();
	tournamentNameLbl.setFont(FormsConstants.boldFont);

	lbl2 = new JLabel(FormsConstants.formsI18N.getString("forms.player-standings.lbl.showstandings"));

	JLabel lbl3 = new JLabel(FormsConstants.formsI18N.getString("forms.player-standings.lbl.pods"));
	roundLbl = new JLabel(FormsConstants.formsI18N.getString("forms.player-standings.lbl.round") + " " + 1);
	JLabel lbl4 = new JLabel(FormsConstants.formsI18N.getString("forms.player-standings.lbl.flights") + ":");

	List cols = new ArrayList();
	cols.add(FormsConstants.formsI18N.getString("forms.player-standings.tbl.standings.c1"));
	cols.add(FormsConstants.formsI18N.getString("forms.player-standings.tbl.standings.c2"));
	cols.add(FormsConstants.formsI18N.getString("forms.player-standings.tbl.standings.c3"));
	cols.add(FormsConstants.formsI18N.getString("forms.player-standings.tbl.standings.c4"));
	cols.add(FormsConstants.formsI18N.getString("forms.player-standings.tbl.standings.c5"));
	cols.add(FormsConstants.formsI18N.getString("forms.player-standings.tbl.standings.c6"));
	cols.add(FormsConstants.formsI18N.getString("forms.player-standings.tbl.standings.c7"));

	// roundNumber is still 0 at this point, so getRound returns null and the model starts with no
	// round and no players until loadRound fills it.
	standingsModel = new StandingsTableModel(new ArrayList(), getRound(), cols);
	standingsTable = new JTable();
	standingsTable.setModel(standingsModel);
	JScrollPane scroll = new JScrollPane(standingsTable);

	podFilter = new JComboBox();
	ageGroupFilter = new JComboBox(new DefaultComboBoxModel(podTypes));
	subGroupFilter = new JComboBox();

	gotoBtn = new JButton(FormsConstants.formsI18N.getString("forms.player-standings.btn.goto"));
	historyBtn = new JButton(FormsConstants.formsI18N.getString("forms.player-standings.btn.history"));
	printBtn = new JButton(FormsConstants.formsI18N.getString("forms.player-standings.btn.print"));
	closeBtn = new JButton(FormsConstants.formsI18N.getString("forms.player-standings.btn.close"));

	// Goto and history act on a selected row, so they stay disabled until the table selection
	// listener first fires.
	gotoBtn.setEnabled(false);
	historyBtn.setEnabled(false);

	nextRoundButton = new JButton(new ImageIcon(ResourceLoader.getImageResource("next.png")));
	nextRoundButton.setToolTipText(FormsConstants.formsI18N.getString("forms.player-standings.btn.tip.next"));
	// The next button's top margin is copied to all four sides, and the previous button reuses the
	// same Insets, so both icon buttons are square-padded alike.
	int m = nextRoundButton.getMargin().top;
	Insets i = new Insets(m, m, m, m);
	nextRoundButton.setMargin(i);

	previousRoundButton = new JButton(new ImageIcon(ResourceLoader.getImageResource("previous.png")));
	previousRoundButton.setToolTipText(FormsConstants.formsI18N.getString("forms.player-standings.btn.tip.prev"));
	previousRoundButton.setMargin(i);

	ageGroupFilter.setToolTipText(FormsConstants.formsI18N.getString("forms.player-standings.combo.tip.ages"));
	gotoBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.player-standings.btn.tip.goto"));
	historyBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.player-standings.btn.tip.history"));
	printBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.player-standings.btn.tip.print"));
	closeBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.player-standings.btn.tip.close"));

	// Containers

	JPanel p2 = new JPanel();
	JPanel filtersPanel = new JPanel();

	getContentPane().setLayout(new GridBagLayout());
	standingsPanel.setLayout(new GridBagLayout());
	filtersPanel.setLayout(new GridBagLayout());
	ageSeparatedPanel.setLayout(new GridBagLayout());
	ageModifiedPanel.setLayout(new GridBagLayout());
	p2.setLayout(new GridBagLayout());

	// Sub group related filters

	GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	subGroupPanel.add(lbl4, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	subGroupPanel.add(subGroupFilter, gridBagConstraints);

	// Pod related filters

	gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	ageSeparatedPanel.add(lbl3, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	ageSeparatedPanel.add(podFilter, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	ageSeparatedPanel.add(subGroupPanel, gridBagConstraints);

	// Age group filter

	gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
	ageModifiedPanel.add(lbl2, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
	ageModifiedPanel.add(ageGroupFilter, gridBagConstraints);

	// Add filter panels

	gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
	filtersPanel.add(ageSeparatedPanel, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
	filtersPanel.add(ageModifiedPanel, gridBagConstraints);

	// Round pagination

	gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	p2.add(previousRoundButton, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	p2.add(roundLbl, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0);
	p2.add(nextRoundButton, gridBagConstraints);

	// Main panel

	gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	standingsPanel.add(lbl1, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	standingsPanel.add(tournamentNameLbl, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
	standingsPanel.add(filtersPanel, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
	standingsPanel.add(p2, gridBagConstraints);

	// The table spans six columns and is the only child of standingsPanel with vertical weight, so
	// it takes all extra height when the dialog grows.
	gridBagConstraints = new GridBagConstraints(0, 3, 6, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
	standingsPanel.add(scroll, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
	getContentPane().add(standingsPanel, gridBagConstraints);

	// Actions

	actionsPanel.setLayout(new GridBagLayout());

	gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	actionsPanel.add(createContextualHelpButton(), gridBagConstraints);

	// The horizontal spacer with weight 1 pushes goto, history, print and close to the right,
	// leaving the help button on the left.
	gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	actionsPanel.add(spacer1, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	actionsPanel.add(gotoBtn, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	actionsPanel.add(historyBtn, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	actionsPanel.add(printBtn, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	actionsPanel.add(closeBtn, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	getContentPane().add(actionsPanel, gridBagConstraints);

	pack();
    }

    /**
     * Initiates contextual help
     */
    protected void initCtxHelp() {

    }

    /**
     * Add event listeners to the form's components
     */
    protected void initListeners() {
	super.initListeners();

	// Table row listener
	standingsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    public void valueChanged(ListSelectionEvent evt) {
		// Any selection change enables both buttons, and nothing here disables them again;
		// getSelectedPlayer still reports an error if no row is selected.
		gotoBtn.setEnabled(true);
		historyBtn.setEnabled(true);
	    }
	});

	nextRoundButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent evt) {
		// The upper bound comes from the pod chosen in the combo, via getCurrentPod, not from
		// selectedPod.
		int maxRounds = getCurrentPod().getRounds().size();

		roundNumber++;
		// Clamp at the pod's round count; with 3 rounds and roundNumber 3, the increment gives 4
		// and the clamp returns it to 3.
		roundNumber = roundNumber > maxRounds ? maxRounds : roundNumber;

		roundLbl.setText(FormsConstants.formsI18N.getString("forms.player-standings.lbl.round") + " " + roundNumber);

		loadRound();

	    }
	});

	previousRoundButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent evt) {
		// Decrement and clamp at 1, so pressing previous on round 1 reloads round 1.
		roundNumber--;

		roundNumber = roundNumber < 1 ? 1 : roundNumber;

		roundLbl.setText(FormsConstants.formsI18N.getString("forms.player-standings.lbl.round") + " " + roundNumber);

		loadRound();
	    }
	});

	closeBtn.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent evt) {
		closeDialog();
	    }
	});

	ageGroupFilter.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent evt) {
		int index = ageGroupFilter.getSelectedIndex();

		// A selected index of -1 matches no case and keeps the filter at -1, the same value as
		// index 0.
		int filter = -1;

		switch (index) {
		case 0:
		    filter = -1;
		    break;
		case 1:
		    filter = 0;
		    break;
		case 2:
		    filter = 1;
		    break;
		case 3:
		    filter = 2;
		    break;
		}

		// Only the model's filter changes here; the player list built by loadRound is not rebuilt.
		standingsModel.setFilter(filter);

		try {
		    // setRowSelectionInterval throws IllegalArgumentException when the filtered table has
		    // no rows, which is why the exception is swallowed.
		    standingsTable.setRowSelectionInterval(0, 0);
		} catch (IllegalArgumentException ex) {
		    // do nothing
		}
	    }
	});

	podFilter.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent evt) {
		// selectedPod must be refreshed before loadRound, because getRound reads rounds from
		// selectedPod.
		selectedPod = getSelectedPod();
		loadRound();
	    }
	});

	subGroupFilter.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent evt) {
		loadRound();
	    }
	});

	gotoBtn.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ev) {
		Player player = getSelectedPlayer();

		if (player == null) {
		    return;
		}

		// The main tournament form selects the player before the dialog closes.
		Utils.getActiveApplication().getTournamentForm().selectPlayer(player);
		closeDialog();

	    }
	});

	historyBtn.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ev) {
		Player player = getSelectedPlayer();

		if (player == null) {
		    return;
		}
		// The dialog closes first, and the history form is then opened on the root frame rather
		// than on this dialog.
		closeDialog();
		PlayerHistoryForm.openForm(Utils.getRootFrame(), player);

	    }
	});

	printBtn.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ev) {
		// getCurrentRound can return null, for example when roundNumber is -1, and that null is
		// passed to the report as is.
		ReportsManager.displayStandingsReport(tournament, getCurrentRound());
	    }
	});

    }

    /**
     * Uses the combo's choice only when the combo exists and is enabled; otherwise it falls back
     * to the pod of the round shown in the tournament form's current round panel.
     */
    private Pod getSelectedPod() {
	Pod pod = null;

	if (podFilter != null && podFilter.isEnabled()) {
	    // Combo entries are PodComboItem wrappers built in loadUserObject, so the cast holds for
	    // any item this form itself placed there.
	    PodComboItem item = (PodComboItem) podFilter.getModel().getSelectedItem();
	    pod = item.getPod();
	} else {
	    pod = Utils.getActiveApplication().getTournamentForm().getCurrentRoundPanel().getRound().getPod();
	}

	return pod;
    }

    /**
     * Returns the default button for the form
     * 
     * @return <code>JButton</code>
     */
    protected JButton getDefaultActionButton() {
	return gotoBtn;
    }

    /**
     * Returns the selected player or <code>null</code> if no user selection is
     * made
     * 
     * @return <code>Player</code>
     */
    protected Player getSelectedPlayer() {
	// Returns -1 when no row is selected, which shows error message forms.msg4 and yields null;
	// the goto and history listeners return on null.
	int index = standingsTable.getSelectedRow();

	if (index < 0) {
	    Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N.getString("general.error"));

	    return null;
	}

	// The row index is passed straight to the model's lookup.
	return standingsModel.getPlayerAt(index);
    }

    /**
     * Loads object data to form components
     */
    protected void loadUserObject() {
	// Any user object that is not a Round leaves the form unloaded, with an empty pod combo and
	// the initial round label.
	if (!(userObject instanceof Round)) {
	    return;
	}

	Round round = (Round) userObject;

	if (round != null) {
	    tournament = round.getPod().getTournament();
	    tournamentNameLbl.setText(tournament.getData().getName());

	    // Pods
	    List pods = new ArrayList();

	    for (Iterator<Pod> it = tournament.getPods().iterator(); it.hasNext();) {
		Pod pod = it.next();
		pods.add(new PodComboItem(pod));
	    }

	    // The tournament form's round index is zero-based: index 0 becomes round 1, and -1,
	    // meaning no selection, stays -1.
	    int round_ix = Utils.getActiveApplication().getTournamentForm().getSelectedRoundIndex();
	    roundNumber = round_ix < 0 ? -1 : round_ix + 1;

	    roundLbl.setText(FormsConstants.formsI18N.getString("forms.player-standings.lbl.round") + " " + roundNumber);

	    // Pods are added in tournament.getPods() order, which getCurrentPod relies on when it maps
	    // the combo index back to a pod.
	    DefaultComboBoxModel model = new DefaultComboBoxModel(pods.toArray());
	    podFilter.setModel(model);

	    int pod_ix = Utils.getActiveApplication().getTournamentForm().getSelectedPodIndex();
	    // A negative pod index, meaning none is selected in the tournament form, falls back to the
	    // first pod.
	    pod_ix = pod_ix < 0 ? 0 : pod_ix;

	    podFilter.setSelectedIndex(pod_ix);
	}
    }

    /**
     * Returns the round to display for the selected pod, falling back to the
     * last round, or <code>null</code> if there is none
     */
    protected Round getRound() {
	if (selectedPod == null) {
	    return null;
	}

	if (roundNumber > 0 && selectedPod.getRounds().size() > roundNumber - 1) {
	    return selectedPod.getRounds().get(roundNumber - 1);
	} else if (roundNumber > 0 && selectedPod.getRounds().size() > 0) {
	    // This branch writes to the shared roundNumber field, so callers must read the field only
	    // after calling getRound.
	    roundNumber = selectedPod.getRounds().size();
	    return selectedPod.getRounds().get(roundNumber - 1);
	}

	return null;
    }

    /**
     * Rebuilds the table for the round chosen by getRound: it picks the players by pod or flight,
     * removes disqualified players, sorts the rest and hands them to the model. If there is no
     * round, it shows forms.msg7 and leaves the table unchanged.
     */
    protected void loadRound() {
	Round displayRound = getRound();

	if (displayRound == null) {
	    Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg7"), FormsConstants.formsI18N.getString("general.error"));
	    return;
	}

	Pod pod = displayRound.getPod();

	// tournament is set by loadUserObject; this covers loads where it is still null by taking it
	// from the displayed round's pod.
	if (tournament == null) {
	    tournament = pod.getTournament();
	}

	// The label is refreshed here because getRound may have clamped roundNumber to the pod's last
	// round.
	roundLbl.setText(FormsConstants.formsI18N.getString("forms.player-standings.lbl.round") + " " + roundNumber);

	final Round round = displayRound;

	// Paging limits use the round's own number, not roundNumber: round 1 of 3 enables next and
	// disables previous.
	nextRoundButton.setEnabled(round.getNumber() < pod.getRounds().size());
	previousRoundButton.setEnabled(round.getNumber() > 1);

	List filteredPlayers = new LinkedList();
	if (tournament != null && tournament.getPods().size() > 1) {
	    ageSeparatedPanel.setVisible(true);
	    ageModifiedPanel.setVisible(false);

	    // The flight filter appears only when the pod has more than one sub group and the round's
	    // type is not 1; otherwise the whole pod is listed.
	    if (pod.getSubGroups().size() > 1 && (round.getType() != 1)) {
		subGroupPanel.setVisible(true);

		// The flight index is read before the combo model is replaced, so the previous choice can
		// be restored afterwards.
		int selectedIndex = subGroupFilter.getSelectedIndex();

		String[] flights = new String[pod.getSubGroups().size()];
		int i = 0;

		for (Iterator it = pod.getSubGroups().iterator(); it.hasNext(); i++) {
		    SubGroup subGroup = (SubGroup) it.next();
		    flights[i] = String.valueOf(subGroup.getNumber());
		}

		subGroupFilter.setModel(new DefaultComboBoxModel(flights));

		if (selectedIndex >= 0) {
		    // A stale index past the new list is clamped to the last flight; index 4 with 3
		    // flights becomes 2.
		    if (selectedIndex >= subGroupFilter.getItemCount()) {
			selectedIndex = subGroupFilter.getItemCount() - 1;
		    }

		    subGroupFilter.setSelectedIndex(selectedIndex);
		}

		// Flights are matched by number, taking combo position plus one; with no selection the
		// index is -1, so flightNum falls back to 1.
		int flightNum = subGroupFilter.getSelectedIndex() + 1;

		if (flightNum <= 0) {
		    flightNum = 1;
		}

		SubGroup sg = null;
		// If no sub group has the wanted number, the loop ends with sg set to the last sub group
		// iterated, and that group's players are shown.
		for (Iterator it = pod.getSubGroups().iterator(); it.hasNext();) {
		    sg = (SubGroup) it.next();

		    if (sg.getNumber() == flightNum) {
			break;
		    }
		}

		if (sg != null) {
		    filteredPlayers.addAll(sg.getPlayers());
		}
	    } else {
		subGroupPanel.setVisible(false);

		filteredPlayers.addAll(pod.getAllPlayers());
	    }

	} else if (tournament != null && tournament.getType() != Tournament.SINGLE_ELIM_TYPE) {
	    ageSeparatedPanel.setVisible(false);
	    ageModifiedPanel.setVisible(true);

	    filteredPlayers.addAll(pod.getAllPlayers());
	} else {
	    ageSeparatedPanel.setVisible(false);
	    ageModifiedPanel.setVisible(false);

	    filteredPlayers.addAll(pod.getAllPlayers());
	}

	// Drop disqualified players, then sort the rest by results
	List disqualifiedPlayers = new ArrayList();

	// Disqualified players are collected first and removed afterwards, because removing them from
	// the list while iterating over it would break the iteration.
	for (Player player : (List<Player>) filteredPlayers) {
	    if (player.isDisqualified()) {
		disqualifiedPlayers.add(player);
	    }
	}

	filteredPlayers.removeAll(disqualifiedPlayers);

	// The ResultsComp is built for the displayed round, so the order reflects results as of that
	// round.
	Collections.sort(filteredPlayers, new ResultsComp(round, false));

	// The model is cleared and given the round before the players.
	standingsModel.clear();
	standingsModel.setRound(round);
	standingsModel.setPlayers(filteredPlayers);

	try {
	    // The first row is selected when the table has rows; this also enables goto and history
	    // through the selection listener. An empty table makes the call throw, and the exception
	    // is ignored.
	    standingsTable.setRowSelectionInterval(0, 0);
	} catch (Exception ex) {
	    // do nothing
	}
    }

    /**
     * Maps the combo position back to a pod, which only holds while the combo lists
     * tournament.getPods() in the same order.
     */
    protected Pod getCurrentPod() {
	int index = podFilter.getSelectedIndex();
	return tournament.getPods().get(index);
    }

    protected Round getCurrentRound() {
	Pod pod = getCurrentPod();

	try {
	    // roundNumber is one-based; a value of -1 or one past the list makes get throw, and the
	    // catch turns that into null.
	    return pod.getRounds().get(roundNumber - 1);
	} catch (Exception e) {
	    // do nothing
	}

	return null;
    }

    /**
     * Renders the player standings <code>StandingsForm</code>
     * 
     * @param parent
     *            Owner of the form
     * @param obj
     *            User object
     * @return User object
     */
    public static final Object openForm(Frame parent, Object obj) {
	// userObject is written before the form is built, so it is already set when the instance reads
	// it in loadUserObject.
	userObject = obj;

	StandingsForm thisForm = null;
	thisForm = new StandingsForm(parent);
	thisForm.pack();

	thisForm.setLocationRelativeTo(parent);
	thisForm.setVisible(true);

	// Returns whatever userObject holds once setVisible returns.
	return userObject;
    }

    /**
     * Combo entry that shows the pod's display name while keeping the Pod for getSelectedPod.
     */
    class PodComboItem {
	private Pod pod;
	private String name;

	/**
	 * Wraps a pod for display in the pod combo box
	 */
	public PodComboItem(Pod pod) {
	    this.pod = pod;
	    // The display name is computed once here, so renaming a pod later does not change an open
	    // combo.
	    this.name = Utils.getPodName(this.pod);
	}

	public String toString() {
	    return name;
	}

	public Pod getPod() {
	    return pod;
	}

    }
}
