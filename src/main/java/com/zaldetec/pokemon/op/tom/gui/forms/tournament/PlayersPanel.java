package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.gui.ContextualMenuTrigger;
import com.zaldetec.pokemon.op.tom.gui.action.PlayerPopupMenu;
import com.zaldetec.pokemon.op.tom.gui.forms.BasePanel;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTable;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel used to show the different player lists in a tournament.
 */
public class PlayersPanel extends BasePanel {

    JLabel titleLabel;
    JTabbedPane tabPane;

    PlayersTable unpairedTable;
    PlayersTable droppedTable;
    PlayersTable disqualifiedTable;

    /**
     * Creates a new instance of PlayersPanel.
     */
    public PlayersPanel() {
        // Switch tabs once so that the tab change listeners run.
        if (tabPane.getComponentCount() > 1) {
            // tabPane is only assigned in init(), so this body relies on init() having run
            // already. Selecting index 1 and then 0 fires two change events and leaves the
            // unpaired tab selected.
            tabPane.setSelectedIndex(1);
            tabPane.setSelectedIndex(0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clear() {

    }

    /**
     * Takes each pod's current players off the unpaired list. A null list removes nothing, but the
     * columns and tab titles are still reloaded.
     */
    protected void clear(List<Pod> pods) {
        if (pods != null) {
            for (Pod pod : pods) {
                unpairedTable.removePlayers(pod.getCurrentPlayers());
            }
        }

        reloadText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init() {
        setLayout(new BorderLayout());

        // Init the title.
        titleLabel = new JLabel(FormsConstants.formsI18N.getString("forms.main.title.b4"));
        titleLabel.setFont(FormsConstants.boldFont);

        // Create the tabbed pane.
        tabPane = new JTabbedPane();

        // Each table gets its own empty model, so the three lists never share rows. The unpaired
        // menu offers drop and disqualify, while the other two menus only offer to reverse their
        // own state.
        PlayersTableModel unpairedModel = new PlayersTableModel(new LinkedList<Player>(), getColumns());
        unpairedTable = new PlayersTable(unpairedModel);
        PlayerPopupMenu pmUnpaired = new PlayerPopupMenu();
        pmUnpaired.addEditItem();
        pmUnpaired.addHistoryItem();
        pmUnpaired.addSeparator();
        pmUnpaired.addDropItem();
        pmUnpaired.addDisqualifyItem();
        ContextualMenuTrigger.getTrigger().registerTriggerFor(unpairedTable, pmUnpaired);
        PlayersTableModel droppedModel = new PlayersTableModel(new LinkedList<Player>(), getColumns());
        droppedTable = new PlayersTable(droppedModel);
        PlayerPopupMenu pmDropped = new PlayerPopupMenu();
        pmDropped.addEditItem();
        pmDropped.addHistoryItem();
        pmDropped.addSeparator();
        pmDropped.addUndropItem();
        ContextualMenuTrigger.getTrigger().registerTriggerFor(droppedTable, pmDropped);
        PlayersTableModel disqualifiedModel = new PlayersTableModel(new LinkedList<Player>(), getColumns());
        disqualifiedTable = new PlayersTable(disqualifiedModel);
        PlayerPopupMenu pmDisqualified = new PlayerPopupMenu();
        pmDisqualified.addEditItem();
        pmDisqualified.addHistoryItem();
        pmDisqualified.addSeparator();
        pmDisqualified.addUndisqualifyItem();
        ContextualMenuTrigger.getTrigger().registerTriggerFor(disqualifiedTable, pmDisqualified);

        // Tabs must stay in this order, because reloadText rewrites the titles by index 0, 1 and
        // 2. The " (0)" suffix matches the empty models until the first reload.
        tabPane.addTab(FormsConstants.formsI18N.getString("forms.main.title.b1") + " (0)", new JScrollPane(unpairedTable));
        tabPane.addTab(FormsConstants.formsI18N.getString("forms.main.title.b2") + " (0)", new JScrollPane(droppedTable));
        tabPane.addTab(FormsConstants.formsI18N.getString("forms.main.title.b3") + " (0)", new JScrollPane(disqualifiedTable));

        // Add all components.
        add(titleLabel, BorderLayout.NORTH);
        add(tabPane, BorderLayout.WEST);

        // The casts assume this nesting: each tab is a JScrollPane whose grandparent is this
        // panel, and once the panel is placed, its grandparent is a JSplitPane. Any other nesting
        // throws ClassCastException.
        tabPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                JTabbedPane pane = (JTabbedPane) event.getSource();
                JScrollPane selected = (JScrollPane) pane.getSelectedComponent();
                PlayersPanel parent = (PlayersPanel) selected.getParent().getParent();
                // Before the panel is added to a container there is no split pane to measure, so
                // nothing is resized.
                if (parent.getParent() != null) {
                    JSplitPane split = (JSplitPane) parent.getParent().getParent();

                    // Heights come from the tables, not the scroll panes, and stay zero until the
                    // tables have been laid out.
                    int splitHeight = parent.getUnpairedTable().getHeight();
                    splitHeight = Math.max(parent.getDroppedTable().getHeight(), splitHeight);
                    splitHeight = Math.max(parent.getDisqualifiedTable().getHeight(), splitHeight);

                    // Set the preferred height to the tallest table.
                    Dimension d = selected.getPreferredSize();
                    selected.setPreferredSize(new Dimension((int)d.getWidth(), splitHeight));
                    // Set the maximum height to be the bottom component's height.
                    int newHeight = split.getBottomComponent().getHeight();
                    selected.setMaximumSize(new Dimension((int)d.getWidth(), newHeight));
                }
            }
        });
    }

    /**
     * Returns the tabbed pane.
     *
     * @return The tabbed pane.
     */
    public JTabbedPane getTabbedPane() {
        return tabPane;
    }

    /**
     * Returns a reference to the list of unpaired players.
     *
     * @return The list of unpaired players.
     */
    public PlayersTable getUnpairedTable() {
        return unpairedTable;
    }

    /**
     * Returns a reference to the list of dropped players.
     *
     * @return The list of dropped players.
     */
    public PlayersTable getDroppedTable() {
        return droppedTable;
    }

    /**
     * Returns a reference to the list of disqualified players.
     *
     * @return The list of disqualified players.
     */
    public PlayersTable getDisqualifiedTable() {
        return disqualifiedTable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initCtxHelp() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initListeners() {
        // This is a second listener on the same pane; the sizing listener added in init() also
        // runs on every tab change.
        tabPane.addChangeListener(new TabPaneChangeAdapter());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reloadText() {
        // Reload columns.
        List<String> columns = getColumns();
        unpairedTable.setColumns(columns);
        droppedTable.setColumns(columns);
        disqualifiedTable.setColumns(columns);

        // Reload titles in tabs.
        int total = unpairedTable.getRowCount();
        // Each title shows the current row count; for example, 3 unpaired players give the b1 text
        // followed by " (3)".
        tabPane.setTitleAt(0, FormsConstants.formsI18N.getString("forms.main.title.b1") + " (" + total + ")");

        total = droppedTable.getRowCount();
        tabPane.setTitleAt(1, FormsConstants.formsI18N.getString("forms.main.title.b2") + " (" + total + ")");

        total = disqualifiedTable.getRowCount();
        tabPane.setTitleAt(2, FormsConstants.formsI18N.getString("forms.main.title.b3") + " (" + total + ")");

        // Reload the rest of the texts.
        titleLabel.setText(FormsConstants.formsI18N.getString("forms.main.title.b4"));
    }

    /**
     * Updates the font that will be used to display the text in the tables and
     * forms on the panel. The row height will be calculated as well, to show the
     * data in each row completely.
     *
     * @param f - The font to be used in every element in the panel.
     */
    public void updateFonts (Font f) {
        // Get the font metrics for this new font. These will be useful to
        // obtain every metric used in the calculations that will follow.
        FontMetrics fm = this.getFontMetrics(f);

        // Set the tab pane's font.
        tabPane.setFont(f);
        // updateUI reinstalls the look-and-feel delegate, so the tab sizes are recomputed for the
        // new font.
        tabPane.updateUI();

        // Set the unpaired players table's font.
        unpairedTable.setFont(f);
        unpairedTable.getTableHeader().setFont(f);
        // Row height is the font's line height plus 2 pixels; a font with a height of 15 gives
        // rows of 17.
        unpairedTable.setRowHeight(fm.getHeight() + 2);

        // Set the dropped players table's font.
        droppedTable.setFont(f);
        droppedTable.getTableHeader().setFont(f);
        droppedTable.setRowHeight(fm.getHeight() + 2);

        // Set the disqualified players table's font.
        disqualifiedTable.setFont(f);
        disqualifiedTable.getTableHeader().setFont(f);
        disqualifiedTable.setRowHeight(fm.getHeight() + 2);

        titleLabel.setFont(f);
    }

    /**
     * Returns the list of columns that should be used to show the players in one
     * of the tables, based on the language used for the forms.
     *
     * @return The list of columns to show in the tables.
     */
    protected List<String> getColumns () {
        // The order must match getValueAt in PlayersTableModel: 0 id, 1 first name, 2 last name, 3
        // category. The texts come from the forms bundle, which is why reloadText builds this list
        // again.
        List<String> columns = new ArrayList<String>();
        columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.unpaired.c1"));
        columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.unpaired.c2"));
        columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.unpaired.c3"));
        columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.unpaired.c4"));
        return columns;
    }

    /**
     * Adds the specified players as unpaired players.
     *
     * @param players The list of players to add to the unpaired list.
     */
    public void addUnpairedPlayers(List<Player> players) {
        // Sanity check.
        if (players == null || players.isEmpty()) {
            // Null or empty input adds nothing and leaves the titles untouched.
            return;
        }

        // Add each player.
        for (Player p : players) {
            // Each add reloads all the texts, so the counts are rewritten once per player.
            addUnpairedPlayer(p);
        }
    }

    /**
     * Adds the specified player as an unpaired player. If the player has a
     * pod, the unpaired players of the pod's category that are not in that pod
     * are removed from the unpaired players list.
     *
     * @param player - The player to add to the unpaired list.
     */
    public void addUnpairedPlayer(Player player) {
        if (player == null) {
            return;
        }

        addPlayer(unpairedTable, player);

        // A player without a pod is still added, and nobody else is removed.
        Pod pod = player.getPod();
        if (pod == null) {
            return;
        }
        // Matches are gathered first and removed in one call after the loop, so the list is not
        // changed while it is being iterated.
        List<Player> toRemove = new ArrayList<Player>();
        // Collect the unpaired players outside the pod that match its category
        // (category 10 matches every player).
        for (Player p : getUnpairedPlayers()) {
            if (!pod.getCurrentPlayers().contains(p)
                    && (p.getCategory() == pod.getCategory() || pod.getCategory() == Pod.NO_CATEGORY)) {
                toRemove.add(p);
            }
        }
        if (!toRemove.isEmpty()) {
            unpairedTable.removePlayers(toRemove);
            reloadText();
        }
    }

    /**
     * Adds the specified player as a dropped player.
     *
     * @param player - The player to add to the dropped list.
     */
    public void addDroppedPlayer(Player player) {
        addPlayer(droppedTable, player);
    }

    /**
     * Adds the specified player as a disqualified player.
     *
     * @param player - The player to add to the disqualified list.
     */
    public void addDisqualifiedPlayer(Player player) {
        addPlayer(disqualifiedTable, player);
    }

    /**
     * Adds the specified player to the given table.
     *
     * @param list - The table where the player will be added.
     * @param player - The player to add to the table.
     */
    protected void addPlayer(PlayersTable list, Player player) {
        // A null table or player is ignored without reloading the texts.
        if (list == null || player == null) {
            return;
        }

        list.addPlayer(player);
        // Every successful add refreshes the columns and the tab counts.
        reloadText();
    }

    /**
     * Returns the list of players who are in the unpaired players list.
     *
     * @return The list of unpaired players.
     */
    public List<Player> getUnpairedPlayers() {
        return unpairedTable.getPlayers();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean state) {
        // Swing does not pass setEnabled on to child components, so each table is set explicitly.
        super.setEnabled(state);
        unpairedTable.setEnabled(state);
        droppedTable.setEnabled(state);
        disqualifiedTable.setEnabled(state);
    }
}
