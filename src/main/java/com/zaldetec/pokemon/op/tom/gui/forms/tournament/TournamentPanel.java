/*
 * Shows a loaded tournament as nested tabs: an outer tab pane with one tab per pod, each holding
 * an inner tab pane with one RoundPanel per round, beneath a row of radio buttons that choose
 * which matches every RoundPanel shows. init builds the widgets and initListeners wires the radios
 * and tab panes. loadTournament fills the tabs, and reloadTournament later appends tabs for rounds
 * added since. The radio group is the single source of the filter code, which applyRoundFilter
 * reads and pushes to each RoundPanel. Notifications arrive through the Pipe handler registered in
 * the constructor, and reloadText relabels every widget.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;
import com.zaldetec.pokemon.op.tom.gui.forms.BasePanel;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.widget.FloatingBorder;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class TournamentPanel extends BasePanel implements NotificationHandler {

    private JLabel tournamentTitleLbl;
    private JLabel showLbl;
    /**
     * Outer tab pane whose tab components are expected to be JTabbedPanes of RoundPanels;
     * reloadText, updateFonts, reloadTournament and applyRoundFilter cast to those types without
     * checking.
     */
    private JTabbedPane podsTabPane;
    private JRadioButton incompleteMatchesRadio;
    private JRadioButton allMatchesRadio;
    private JRadioButton byesRadio;
    private JRadioButton completedMatchesRadio;

    /**
     * One listener instance shared by the outer pane and every inner round pane; it is created in
     * init, so init must run before initListeners and createPodTab use it.
     */
    private TabPaneChangeAdapter changeAdapter;

    /**
     * Stays null until loadTournament sets it, and reloadTournament reads it.
     */
    private Tournament tournament;

    private TabTitleManager tabTitleManager;

    public TournamentPanel() {
        // Registers this panel with the shared Pipe so notifications reach handleNotification.
        Pipe.getPipe().addHandler(this);

        tabTitleManager = new TabTitleManager();
    }

    protected void init() {
        tournament = null;

        changeAdapter = new TabPaneChangeAdapter();

        setBorder(new FloatingBorder());

        tournamentTitleLbl = new JLabel(FormsConstants.formsI18N.getString("forms.main.lbl.tname"));
        tournamentTitleLbl.setFont(FormsConstants.boldFont);

        showLbl = new JLabel(FormsConstants.formsI18N.getString("forms.main.lbl.show"));
        showLbl.setFont(FormsConstants.boldFont);

        podsTabPane = new JTabbedPane();

        // Grouping the four radios keeps only one selected at a time, which applyRoundFilter
        // relies on to derive a single code; all matches starts selected, so the initial code is
        // 2.
        ButtonGroup matchGroup = new ButtonGroup();
        incompleteMatchesRadio = createRadioButton(
                FormsConstants.formsI18N.getString("forms.main.radio.incomplete_matches"), false, matchGroup);
        allMatchesRadio = createRadioButton(
                FormsConstants.formsI18N.getString("forms.main.radio.all_matches"), true, matchGroup);
        byesRadio = createRadioButton(
                FormsConstants.formsI18N.getString("forms.main.radio.byes"), false, matchGroup);
        completedMatchesRadio = createRadioButton(
                FormsConstants.formsI18N.getString("forms.main.radio.complete_matches"), false, matchGroup);

        JPanel matchOptionsPanel = new JPanel();
        matchOptionsPanel.setLayout(new GridBagLayout());
        GridBagConstraints cons = null;

        /* Match Options */
        cons = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 5), 0, 0);
        matchOptionsPanel.add(showLbl, cons);

        // The radios are laid out as all, completed, incomplete, byes, which is the filter code
        // order 2, 4, 1, 3 rather than numeric order.
        cons = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0);

        matchOptionsPanel.add(allMatchesRadio, cons);

        cons = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);

        matchOptionsPanel.add(completedMatchesRadio, cons);

        cons = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);

        matchOptionsPanel.add(incompleteMatchesRadio, cons);

        cons = new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);

        matchOptionsPanel.add(byesRadio, cons);

        /* Add components to panel */
        this.setLayout(new GridBagLayout());

        cons = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0);
        this.add(tournamentTitleLbl, cons);

        // Horizontal weight 1.0 with an EAST anchor pushes the options row to the right edge,
        // while the title on row 0 stays on the left.
        cons = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
        this.add(matchOptionsPanel, cons);

        // The tab pane spans two columns and takes all extra space in both directions, so it grows
        // with the panel.
        cons = new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 5, 5), 0, 0);
        this.add(podsTabPane, cons);
    }

    protected void initCtxHelp() {

    }

    protected void initListeners() {
        podsTabPane.addChangeListener(changeAdapter);

        // Each radio reruns the whole filter; the handler ignores which button fired and reads the
        // group's selection instead.
        allMatchesRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applyRoundFilter();
            }

        });

        byesRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applyRoundFilter();
            }

        });

        completedMatchesRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applyRoundFilter();
            }

        });

        incompleteMatchesRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applyRoundFilter();
            }

        });
    }

    public void reloadText() {
        // Without a tournament the label shows only its localized prefix; with one, the tournament
        // name is appended directly to that prefix.
        if (tournament == null) {
            tournamentTitleLbl.setText(FormsConstants.formsI18N.getString("forms.main.lbl.tname"));
        } else {
            tournamentTitleLbl.setText(FormsConstants.formsI18N.getString("forms.main.lbl.tname")
                    + tournament.getData().getName());
        }

        showLbl.setText(FormsConstants.formsI18N.getString("forms.main.lbl.show"));
        incompleteMatchesRadio.setText(FormsConstants.formsI18N.getString("forms.main.radio.incomplete_matches"));
        allMatchesRadio.setText(FormsConstants.formsI18N.getString("forms.main.radio.all_matches"));
        byesRadio.setText(FormsConstants.formsI18N.getString("forms.main.radio.byes"));
        completedMatchesRadio.setText(FormsConstants.formsI18N.getString("forms.main.radio.complete_matches"));

        // Walks every pod tab and every round tab inside it, refreshing each RoundPanel's text and
        // its tab title.
        for (int i = 0; i < podsTabPane.getComponentCount(); i++) {
            JTabbedPane componentAt = (JTabbedPane) podsTabPane.getComponent(i);

            Pod pod = null;

            for (int j = 0; j < componentAt.getComponentCount(); j++) {
                RoundPanel roundPanel = (RoundPanel) componentAt.getComponent(j);

                if (roundPanel != null && roundPanel.getRound() != null) {
                    Round currentRound = roundPanel.getRound();

                    // The pod is read from the first round found and reused for the remaining
                    // rounds and for the pod tab title.
                    if (pod == null) {
                        pod = currentRound.getPod();
                    }

                    // This runs for each round, so after the loop the title label's visibility
                    // follows the last pod that had a round: it is shown only when that pod has no
                    // category.
                    tournamentTitleLbl.setVisible(pod.getCategory() == Pod.NO_CATEGORY);

                    roundPanel.reloadText();

                    componentAt.setTitleAt(j, roundPanel.getRoundName());
                }
            }

            // Pod tab titles are rebuilt after the round titles, using the pod read above.
            tabTitleManager.updateTabTitle(pod, podsTabPane, i);
        }
    }

    /**
     * The flag also enables or disables the four radios before the panel's own visibility changes,
     * so hiding the panel disables its filter controls as well.
     */
    public void setVisible(boolean enabled) {
        allMatchesRadio.setEnabled(enabled);
        byesRadio.setEnabled(enabled);
        completedMatchesRadio.setEnabled(enabled);
        incompleteMatchesRadio.setEnabled(enabled);

        super.setVisible(enabled);
    }

    /**
     * Updates all fonts of components
     * 
     * @param f the font to be used
     */
    public void updateFonts(Font f) {

        // Labels get a bold variant of the given font, while the radios, both levels of tab pane
        // and every RoundPanel get the plain font.
        Font bold = f.deriveFont(Font.BOLD);

        tournamentTitleLbl.setFont(bold);
        showLbl.setFont(bold);

        allMatchesRadio.setFont(f);
        byesRadio.setFont(f);
        completedMatchesRadio.setFont(f);
        incompleteMatchesRadio.setFont(f);

        if (podsTabPane != null) {
            podsTabPane.setFont(f);

            for (int i = 0; i < podsTabPane.getComponentCount(); i++) {
                JTabbedPane componentAt = (JTabbedPane) podsTabPane.getComponentAt(i);

                if (componentAt != null) {
                    componentAt.setFont(f);
                }

                if (componentAt != null && componentAt.getComponentCount() > 0) {
                    for (int j = 0; j < componentAt.getComponentCount(); j++) {
                        RoundPanel roundPanel = (RoundPanel) componentAt.getComponentAt(j);

                        roundPanel.updateFonts(f);
                    }
                }
            }
        }
    }

    /**
     * Removes only the tabs; the tournament reference remains, so a later loadTournament call
     * still returns early.
     */
    public void clear() {
        podsTabPane.removeAll();
    }

    public void loadTournament(Tournament tournament, ChangeListener tabChangeListener) {
        // Only the first non-null tournament is loaded; any later call, even with a different
        // tournament, does nothing.
        if (tournament == null || this.tournament != null) {
            return;
        }

        this.tournament = tournament;
        podsTabPane.removeAll();

        // The caller's listener is added only to the outer pane, so it hears pod tab switches but
        // not round tab switches.
        if (tabChangeListener != null) {
            podsTabPane.addChangeListener(tabChangeListener);
        }

        List pods = this.tournament.getPods();

        for (int i = 0; i < pods.size(); i++) {
            Pod pod = (Pod) pods.get(i);
            JTabbedPane podRoundPane = createPodTab(pod);

            try {
                podRoundPane.setSelectedIndex(0);
            } catch (Exception ex) {
                // the pod may have no rounds yet
            }

            podsTabPane.addTab(tabTitleManager.getPodName(pod), podRoundPane);
        }

        if (podsTabPane != null) {
            // After all pods are added, each pod with at least one round opens on its last round,
            // e.g. a pod with rounds 1 to 3 shows round 3; pods without rounds are skipped.
            for (int i = 0; i < podsTabPane.getComponentCount(); i++) {
                JTabbedPane componentAt = (JTabbedPane) podsTabPane.getComponentAt(i);

                if (componentAt != null && componentAt.getComponentCount() > 0) {
                    componentAt.setSelectedIndex(componentAt.getComponentCount() - 1);
                }
            }
        }

        // reloadText runs last so the round titles, pod titles and tournament name reflect the new
        // tabs.
        reloadText();
    }

    /**
     * Builds one inner tab per round in list order, so tab index j matches round index j;
     * reloadTournament depends on this when it appends.
     */
    protected JTabbedPane createPodTab(Pod pod) {
        JTabbedPane roundsTabPane = new JTabbedPane();

        roundsTabPane.addChangeListener(changeAdapter);

        List rounds = pod.getRounds();

        for (int j = 0; j < rounds.size(); j++) {
            Round round = (Round) rounds.get(j);

            RoundPanel roundPanel = new RoundPanel(round);

            roundsTabPane.addTab(roundPanel.getRoundName(), roundPanel);
        }

        return roundsTabPane;
    }

    /**
     * Requires loadTournament to have run, since it reads the tournament's pods, and expects pod i
     * to still sit in outer tab i.
     */
    public void reloadTournament() {
        reloadText();

        List pods = tournament.getPods();

        for (int i = 0; i < pods.size(); i++) {
            Pod pod = (Pod) pods.get(i);

            JTabbedPane componentAt = (JTabbedPane) podsTabPane.getComponentAt(i);

            // Appends only rounds beyond the current tab count: with 3 tabs and 5 rounds, the
            // rounds at indexes 3 and 4 are added. Existing tabs are neither rebuilt nor removed.
            for (int j = componentAt.getTabCount(); j < pod.getRounds().size(); j++) {
                Round round = pod.getRounds().get(j);

                RoundPanel roundPanel = new RoundPanel(round);
                componentAt.addTab(roundPanel.getRoundName(), roundPanel);

                roundPanel.applyFilter();
            }

            // Moves each pod to its newest round tab, including rounds that were just appended.
            try {
                componentAt.setSelectedIndex(componentAt.getTabCount() - 1);
            } catch (Exception e) {
                /* sometimes the index is invalid, so we simply ignore the exception */}
        }
    }

    /**
     * Applies a match filter for all the rounds
     * 
     * @param filter the filter to be applied: 1 incomplete matches, 2 all matches, 3 byes,
     *            4 completed matches
     */
    public void applyFilter(int filter) {
        // Values other than 1 to 4 leave the current selection unchanged, so the radio that is
        // already selected decides the filter.
        switch (filter) {
            case 1:
                incompleteMatchesRadio.setSelected(true);

                break;

            case 2:
                allMatchesRadio.setSelected(true);

                break;

            case 3:
                byesRadio.setSelected(true);

                break;

            case 4:
                completedMatchesRadio.setSelected(true);

                break;
        }

        // setSelected does not fire ActionEvents, so the radio listeners do not run, and the
        // filter has to be pushed here explicitly.
        applyRoundFilter();
    }

    /**
     * Applies a match filter for all the rounds
     */
    protected void applyRoundFilter() {
        // Maps the selected radio back to its code, with 2 as the fallback when none is selected.
        int filter = 2;

        if (allMatchesRadio.isSelected()) {
            filter = 2;
        } else if (completedMatchesRadio.isSelected()) {
            filter = 4;
        } else if (incompleteMatchesRadio.isSelected()) {
            filter = 1;
        } else if (byesRadio.isSelected()) {
            filter = 3;
        }

        // Every RoundPanel in every pod receives the same code.
        for (int i = 0; i < podsTabPane.getComponentCount(); i++) {
            if (podsTabPane.getComponentCount() > i) {
                JTabbedPane componentAt = (JTabbedPane) podsTabPane.getComponentAt(i);

                for (int j = 0; j < componentAt.getComponentCount(); j++) {
                    RoundPanel roundPanel = (RoundPanel) componentAt.getComponentAt(j);

                    roundPanel.applyFilter(filter);
                }
            }
        }
    }

    /**
     * Exposes the outer pane so callers can read or follow the pod selection directly.
     */
    public JTabbedPane getPodPane() {
        return podsTabPane;
    }

    public void handleNotification(Notification n) {
        // Only notification id 4 is handled, by relabelling the panel; every other id is ignored.
        switch (n.getId()) {
            case 4:
                reloadText();
                break;
        }
    }

}
