/*
 * Abstract Swing dialog for building a tournament roster. An upper table shows players loaded from
 * the players database, and a lower table shows the players of the Tournament held in the shared
 * result field. Panels above them let the user type or scan a new player and filter either table.
 * init builds the widgets and both PlayersTableModel fields, which the listeners from
 * initListeners then work on. Adding, editing and deleting refresh the category counts through
 * updateStatistics, and these plus importing count edits in madeChange, which saves on every tenth
 * one. Subclasses define moving players in and out of the tournament and the Next and Back
 * actions.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.filter.AgeDivisionPredicate;
import com.zaldetec.pokemon.op.tom.core.filter.BirthDateEqualsPredicate;
import com.zaldetec.pokemon.op.tom.core.filter.FirstNameStartsWithPredicate;
import com.zaldetec.pokemon.op.tom.core.filter.LastNameStartsWithPredicate;
import com.zaldetec.pokemon.op.tom.core.filter.PlayerIDStartsWithPredicate;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ContextualMenuTrigger;
import com.zaldetec.pokemon.op.tom.gui.Defaults;
import com.zaldetec.pokemon.op.tom.gui.action.util.FocusRedirectAction;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseException;
import com.zaldetec.pokemon.op.tom.gui.database.PlayersDatabase;
import com.zaldetec.pokemon.op.tom.gui.database.TournamentsDatabase;
import com.zaldetec.pokemon.op.tom.gui.database.connector.MDBConnector;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.forms.TextFieldSizeLimit;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTableModel;
import com.zaldetec.pokemon.op.tom.gui.forms.player.EditPlayerForm;
import com.zaldetec.pokemon.op.tom.gui.reports.ReportsManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.FileChooser;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.HighlightTableCellRenderer;
import com.zaldetec.pokemon.op.tom.gui.widget.JSortedTable;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;
import com.zaldetec.pokemon.op.tom.gui.widget.SortedTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;

/**
 * Form used to add players to a tournament.
 * 
 * Meant to be subclassed by the forms that add players in different
 * situations.
 */
public abstract class AbstractAddPlayerForm extends BaseForm {
        /**
         * Threshold for madeChange: once numChanges reaches this value, Utils.save(true, false)
         * runs and the counter restarts, so at most nine counted edits are pending between saves.
         */
        protected static final int NUM_CHANGES_BETWEEN_SAVES = 10;
        /**
         * Counter of edits since the last automatic save. addPlayer, editPlayer, deletePlayer and
         * each imported player bump it through madeChange, which resets it to zero after saving.
         */
        protected int numChanges = 0;
        /**
         * Entries of the age group filter combo box, in combo order. filterPlayers turns the
         * selected index into a category id, so reordering this array changes which division each
         * entry filters on.
         */
        protected String[] categories;
        protected JPanel addPlayerPanel;
        protected JPanel filterPlayersPanel;
        protected JButton addBtn, backBtn, printBtn, deleteBtn, editBtn,
                        importBtn, moveDownBtn, moveUpBtn, nextBtn, saveBtn,
                        saveOnlyBtn;
        protected JLabel dobLbl, fNameLbl, lNameLbl, playerIdLbl, agFilterLbl;
        /**
         * Inputs of the add player panel. They are distinct from the private filter fields
         * declared below, and resetAddPlayerPanel clears them by walking addPlayerPanel's children
         * rather than by name.
         */
        protected JTextField dobFld, fNameFld, lNameFld, playerIdFld;
        protected JScrollPane playersScroller;
        protected JScrollPane tournamentScroller;
        protected JSortedTable playersTable;
        protected JSortedTable tournamentPlayersTable;
        /**
         * Its selected index is mapped to an AgeDivisionPredicate category in filterPlayers. Index
         * 0 adds no age predicate, and indexes 1 to 3 map to categories 0 to 2.
         */
        protected JComboBox<String> playersAgeGroupFilter;
        protected JLabel underTenCategoryLbl;
        protected JLabel elevenToFourteenCategoryLbl;
        protected JLabel fifteenAndOverCategoryLbl;
        protected JLabel underTenCategoryValueLbl;
        protected JLabel elevenToFourteenCategoryValueLbl;
        protected JLabel fifteenAndOverCategoryValueLbl;
        protected JLabel allPlayersLbl;
        protected JLabel allPlayersValueLbl;
        /**
         * Model behind playersTable, filled from the players database by loadDBPlayers. Rows are
         * read through viewToModelRow because the table sorts and filters, so view and model
         * indexes differ.
         */
        protected PlayersTableModel playersModel;
        /**
         * Model behind tournamentPlayersTable, built by createTournamentPlayersTableModel.
         * updateStatistics reads its size and per-category counts for the labels under the table.
         */
        protected PlayersTableModel tournamentPlayersModel;
        /**
         * Date pattern from the current profile's preferences, read once in init. It is used as
         * the placeholder text of both birth date fields and handed to their
         * DateFieldFocusListener.
         */
        protected String pattern;
        /**
         * Formatter for pattern. addPlayer uses it to rewrite the birth date field from the
         * validated player, so the field shows the date in the profile's format.
         */
        protected SimpleDateFormat dateFormatter;
        /**
         * Selection color taken from the look and feel's Table.selectionBackground. Each table
         * switches to it on focus gain.
         */
        protected Color activeHighlightColor;
        /**
         * Selection color used when a table loses focus to one of the buttons that act on its
         * selection. Rows stay visibly selected but dimmed, while any other focus loss clears the
         * selection.
         */
        protected Color inactiveHighlightColor;

        /** Label for the player ID textfield on the filter panel. */
        private JLabel playerIdFilterLbl;

        /** Textfield for the player ID field on the filter panel. */
        private JTextField playerIdFilterFld;

        /** Label for the first name field on the filter panel. */
        private JLabel fNameFilterLbl;

        /** Textfield for the first name field on the filter panel. */
        private JTextField fNameFilterFld;

        /** Label for the last name field on the filter panel. */
        private JLabel lNameFilterLbl;

        /** Textfield for the last name field on the filter panel. */
        private JTextField lNameFilterFld;

        /** Label for the date of birth field on the filter panel. */
        private JLabel dobFilterLbl;

        /** Textfield for the date of birth field on the filter panel. */
        private JTextField dobFilterFld;

        /** Button to start filtering using the specified parameters. */
        private JButton startFilterBtn;

        /** Button to clear all filter settings and show all players. */
        private JButton clearFilterBtn;

        /**
         * Flag showing whether to filter data from the player database view or
         * not.
         */
        private JCheckBox playerDatabaseCheckbox;

        /**
         * Flag showing whether to filter data from the tournament player view or
         * not.
         */
        private JCheckBox playerTournamentCheckbox;

        /**
         * Creates a new instance of this form.
         * 
         * @param owner
         *                  The frame that owns this form.
         * @param title
         *                  The title to display on the title bar.
         */
        public AbstractAddPlayerForm(Frame owner, String title) {
                // Builds the dialog through BaseForm, which also receives the frame and title. The
                // widget fields used by the rest of this class are all set up in init.
                super(owner, title);

                // Makes the window's close request do nothing by itself, leaving closing to the
                // form's own code. closeDialog saves before the base class closes.
                setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                // Keeps the dialog large enough for the two tables and the stacked panels. pack
                // below cannot shrink it under 600 by 725 pixels.
                setMinimumSize(new Dimension(600, 725));
                // Sizes the dialog to its layout's preferred size, bounded below by the minimum
                // set just above.
                pack();
        }

        @Override
        protected void init() {
                // Index order matters to filterPlayers. Entry 0 (name4) applies no age filter, and
                // entries 1 to 3 (name1 to name3) map to categories 0 to 2. The same name1 to
                // name3 keys label the category counts shown under the tournament table.
                categories = new String[] {
                                GlobalI18N.globalI18N.getString("global.i18n.util.pod.name4"),
                                GlobalI18N.globalI18N.getString("global.i18n.util.pod.name1"),
                                GlobalI18N.globalI18N.getString("global.i18n.util.pod.name2"),
                                GlobalI18N.globalI18N.getString("global.i18n.util.pod.name3")
                };
                // Read from the UIManager defaults so the focused table's selection matches the
                // platform's usual selection color.
                activeHighlightColor = UIManager.getDefaults().getColor(
                                "Table.selectionBackground");
                inactiveHighlightColor = Color.lightGray;

                // The profile's preferences supply the date pattern, and later in init the base
                // font size for the count labels.
                Profile profile = AbstractSecurityManager.getInstalledManager().getCurrentProfile();
                pattern = profile.getPreferences().getDateFormat();
                // Both pattern and dateFormatter are built before any field that uses them,
                // because the birth date fields below are created with pattern as their initial
                // text.
                dateFormatter = new SimpleDateFormat(pattern);

                JPanel mainPanel = new JPanel();
                addPlayerPanel = new JPanel();
                // Titled etched border around the add row. Its JTextField children are exactly the
                // four add inputs that resetAddPlayerPanel empties.
                addPlayerPanel.setBorder(BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.border.b3")));

                filterPlayersPanel = new JPanel();
                filterPlayersPanel.setBorder(BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.border.b4")));

                JPanel playersPanel = new JPanel();
                playersPanel.setBorder(BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.border.b1")));
                JPanel playerButtonsPanel = new JPanel();
                JPanel moveButtonsPanel = new JPanel();
                JPanel tournamentPanel = new JPanel();
                // Suffix for the tournament panel title. For a tournament named Spring Cup with id
                // T1 it becomes " (Spring Cup - T1)". With an empty id it is " (Spring Cup)", and
                // it stays empty when result is not a Tournament.
                String tn = "";
                if ((result != null) && (result instanceof Tournament)) {
                        tn = " (" + ((Tournament) result).getData().getName();
                        // The id part and its separator are appended only when the tournament id
                        // is not the empty string.
                        if (!((Tournament) result).getData().getTournamentId().equals(""))
                                tn += " - " + ((Tournament) result).getData().getTournamentId();
                        tn += ")";
                }
                // The suffix tn is passed as an argument to the localized border title, so the
                // title names the tournament being edited.
                tournamentPanel.setBorder(BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.border.b2", tn)));
                JPanel bottomPanel = new JPanel();

                // Init components
                playersAgeGroupFilter = new JComboBox<>(categories);
                playerIdLbl = new JLabel(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.lbl.playerid"));
                fNameLbl = new JLabel(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.lbl.fname"));
                lNameLbl = new JLabel(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.lbl.lname"));
                dobLbl = new JLabel(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.lbl.dob"));
                playerIdFilterLbl = new JLabel(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.lbl.filter.playerid"));
                fNameFilterLbl = new JLabel(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.lbl.filter.fname"));
                lNameFilterLbl = new JLabel(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.lbl.filter.lname"));
                dobFilterLbl = new JLabel(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.lbl.filter.dob"));
                agFilterLbl = new JLabel(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.lbl.filter.agediv"));
                // The column count of 10 only sets the display width. The TextFieldSizeLimit
                // document set next caps the input length: 10 characters for the player id and 20
                // for each name.
                playerIdFld = new JTextField(10);
                playerIdFld.setDocument(new TextFieldSizeLimit(10));
                fNameFld = new JTextField(10);
                fNameFld.setDocument(new TextFieldSizeLimit(20));
                lNameFld = new JTextField(10);
                lNameFld.setDocument(new TextFieldSizeLimit(20));
                // The birth date field starts out holding the pattern text itself as a format
                // hint. Its focus listener is installed in initListeners.
                dobFld = new JTextField(pattern, 10);
                playerIdFilterFld = new JTextField(10);
                playerIdFilterFld.setDocument(new TextFieldSizeLimit(10));
                fNameFilterFld = new JTextField(10);
                fNameFilterFld.setDocument(new TextFieldSizeLimit(20));
                lNameFilterFld = new JTextField(10);
                lNameFilterFld.setDocument(new TextFieldSizeLimit(20));
                dobFilterFld = new JTextField(pattern, 10);
                // Filtering applies to the database table by default and not to the tournament
                // table. filterPlayers reads both boxes each time it runs.
                playerDatabaseCheckbox = new JCheckBox(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.lbl.filter.checkbox.database"));
                playerDatabaseCheckbox.setSelected(true);
                playerTournamentCheckbox = new JCheckBox(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.lbl.filter.checkbox.tournament"));
                playerTournamentCheckbox.setSelected(false);
                addBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.add"));
                startFilterBtn = new JButton(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.btn.filter.start"));
                clearFilterBtn = new JButton(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.btn.filter.clear"));
                editBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.edit"));
                // Edit and delete start disabled. checkPlayerButtonEnabled at the end of init
                // enables them if the database table has rows.
                editBtn.setEnabled(false);
                deleteBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.delete"));
                deleteBtn.setMargin(new Insets(2, 8, 2, 8));
                deleteBtn.setEnabled(false);
                moveDownBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.down"),
                                new ImageIcon(ResourceLoader.getImageResource("down.png")));
                // Derives the arrow buttons' padding from the look and feel's default top margin.
                // If that margin is 2, margin is 4 and both buttons get Insets(2, 4, 2, 4), which
                // is wider left and right than top and bottom.
                int margin = moveDownBtn.getMargin().top + 2;
                moveDownBtn.setMargin(new Insets(margin - 2, margin, margin - 2, margin));
                moveDownBtn.setEnabled(false);
                moveUpBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.up"),
                                new ImageIcon(ResourceLoader.getImageResource("up.png")));
                moveUpBtn.setMargin(new Insets(margin - 2, margin, margin - 2, margin));
                moveUpBtn.setEnabled(false);
                backBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.back"));
                nextBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.next"));
                saveBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.save"));
                saveOnlyBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.saveonly"));
                printBtn = new JButton(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.print"));

                // Both tables and their scroll panes must exist before the next lines. The focus
                // redirect actions reference each table, and the layout code adds playersScroller
                // and tournamentScroller.
                initPlayersTable();
                initTournamentPlayersTable();

                // Moving to the next cell moves focus to the other table
                playersTable.getActionMap().put("selectNextColumnCell",
                                new FocusRedirectAction(tournamentPlayersTable));
                // Each table hands focus to the other when the user moves past its last cell, so
                // keyboard navigation alternates between the database list and the tournament
                // list.
                tournamentPlayersTable.getActionMap().put("selectNextColumnCell",
                                new FocusRedirectAction(playersTable));

                // Set tooltip text
                playerIdFld.setToolTipText(FormsConstants.formsI18N
                                .getString("forms.wizard.tournament.page2.fld.tip.popid"));
                fNameFld.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.fld.tip.fname"));
                lNameFld.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.fld.tip.lname"));
                dobFld.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.fld.tip.dob"));
                addBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.add"));
                editBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.edit"));
                deleteBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.delete"));
                moveDownBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.down"));
                moveUpBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.up"));
                backBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.back"));
                nextBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.next"));
                printBtn.setToolTipText(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.tip.print"));

                // Layout add player panel
                getContentPane().setLayout(new GridBagLayout());
                mainPanel.setLayout(new GridBagLayout());

                // Grid row 0 holds the labels and row 1 holds the matching fields. The add button
                // sits in column 4 of row 1, and the fields get weight 1.0 so they share the extra
                // width.
                addPlayerPanel.setLayout(new GridBagLayout());
                addPlayerPanel.add(playerIdLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                                0));
                addPlayerPanel.add(playerIdFld,
                                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0));
                addPlayerPanel.add(fNameLbl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                                0));
                addPlayerPanel.add(fNameFld,
                                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0));
                addPlayerPanel.add(lNameLbl, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                                0));
                addPlayerPanel.add(lNameFld,
                                new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0));
                addPlayerPanel.add(dobLbl, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                                0));
                addPlayerPanel.add(dobFld,
                                new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0));
                addPlayerPanel.add(addBtn,
                                new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

                // mainPanel stacks its sections vertically: add row 0, filter row 1, database
                // players row 2, move buttons row 3, and the tournament panel below.
                mainPanel.add(addPlayerPanel,
                                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0));

                // Layout add filter panel
                filterPlayersPanel.setLayout(new GridBagLayout());

                JPanel filterCheckboxPanel = new JPanel();
                filterCheckboxPanel.setLayout(new GridBagLayout());

                filterCheckboxPanel.add(playerDatabaseCheckbox, new GridBagConstraints(0, 0, 1, 1, 0.0,
                                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                                0));

                filterCheckboxPanel
                                .add(playerTournamentCheckbox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 1, 5, 5), 0, 0));
                // The checkbox row spans all five filter columns. The filter labels and fields
                // follow in rows 1 and 2, mirroring the add panel.
                filterPlayersPanel.add(filterCheckboxPanel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                filterPlayersPanel.add(playerIdFilterLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                filterPlayersPanel.add(playerIdFilterFld, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 1, 5, 5), 0, 0));
                filterPlayersPanel.add(fNameFilterLbl, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                filterPlayersPanel.add(fNameFilterFld, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 1, 5, 5), 0, 0));
                filterPlayersPanel.add(lNameFilterLbl, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                filterPlayersPanel.add(lNameFilterFld, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 1, 5, 5), 0, 0));
                filterPlayersPanel.add(dobFilterLbl, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                filterPlayersPanel.add(dobFilterFld, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 1, 5, 5), 0, 0));
                filterPlayersPanel.add(startFilterBtn, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

                JPanel ageFilterPanel = new JPanel();
                ageFilterPanel.setLayout(new GridBagLayout());

                ageFilterPanel.add(agFilterLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                ageFilterPanel.add(playersAgeGroupFilter, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

                // The age group selector spans four columns of row 3, leaving column 4 for the
                // clear button under the start button.
                filterPlayersPanel.add(ageFilterPanel, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                filterPlayersPanel.add(clearFilterBtn, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

                mainPanel.add(filterPlayersPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 1, 5, 5), 0, 0));

                // Layout players table
                playersPanel.setLayout(new GridBagLayout());
                // The database table spans two columns and takes all extra space (weight 1.0 both
                // ways), with the edit and delete buttons stacked beside it in column 2.
                playersPanel.add(playersScroller,
                                new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
                playerButtonsPanel.setLayout(new GridBagLayout());
                playerButtonsPanel.add(editBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                playerButtonsPanel.add(deleteBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                playersPanel.add(playerButtonsPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                mainPanel.add(playersPanel,
                                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

                // Layout move buttons panel
                moveButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
                moveButtonsPanel.add(moveDownBtn);
                moveButtonsPanel.add(moveUpBtn);
                mainPanel.add(moveButtonsPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0,
                                0));

                // Layout tournament players panel
                tournamentPanel.setLayout(new GridBagLayout());
                // The tournament table spans the nine columns used by the count row below, so the
                // counts line up beneath it.
                tournamentPanel.add(tournamentScroller,
                                new GridBagConstraints(0, 0, 9, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

                // Three blank labels with padding give column 2 of the tournament panel a fixed
                // height. The panel holds no controls.
                JPanel tournamentSpacerPanel = new JPanel();
                tournamentSpacerPanel.setLayout(new GridBagLayout());
                Border emptyBorder = BorderFactory.createEmptyBorder(5, 0, 5, 0);
                JLabel topSpacerLabel = new JLabel(" ");
                topSpacerLabel.setBorder(emptyBorder);
                JLabel middleSpacerLabel = new JLabel(" ");
                middleSpacerLabel.setBorder(emptyBorder);
                JLabel bottomSpacerLabel = new JLabel(" ");
                bottomSpacerLabel.setBorder(emptyBorder);
                tournamentSpacerPanel.add(topSpacerLabel,
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
                tournamentSpacerPanel.add(middleSpacerLabel,
                                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
                tournamentSpacerPanel.add(bottomSpacerLabel,
                                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
                tournamentPanel.add(tournamentSpacerPanel,
                                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
                mainPanel.add(tournamentPanel,
                                new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

                // The count labels use the bold form font scaled to the profile's base font size.
                int size = AbstractSecurityManager.getInstalledManager().getCurrentProfile()
                                .getPreferences().getBaseFontSize();
                Font font = new FontUIResource(FormsConstants.boldFont).deriveFont((float) size);
                underTenCategoryLbl = new JLabel(
                                GlobalI18N.globalI18N.getString("global.i18n.util.pod.name1"));
                underTenCategoryLbl.setFont(font);
                // Each value label starts at "0". updateStatistics, called near the end of init,
                // sets the real counts before the dialog shows.
                underTenCategoryValueLbl = new JLabel("0");
                elevenToFourteenCategoryLbl = new JLabel(
                                GlobalI18N.globalI18N.getString("global.i18n.util.pod.name2"));
                elevenToFourteenCategoryLbl.setFont(font);
                elevenToFourteenCategoryValueLbl = new JLabel("0");
                fifteenAndOverCategoryLbl = new JLabel(
                                GlobalI18N.globalI18N.getString("global.i18n.util.pod.name3"));
                fifteenAndOverCategoryLbl.setFont(font);
                fifteenAndOverCategoryValueLbl = new JLabel("0");
                allPlayersLbl = new JLabel(
                                FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.lbl.all"));
                allPlayersLbl.setFont(font);
                allPlayersValueLbl = new JLabel("0");
                // The counts sit in row 1 of the tournament panel as label and value pairs: all
                // players in columns 0 and 1, then the three categories in columns 2 to 7.
                tournamentPanel.add(allPlayersLbl,
                                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                tournamentPanel.add(allPlayersValueLbl,
                                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
                tournamentPanel.add(underTenCategoryLbl,
                                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                tournamentPanel.add(underTenCategoryValueLbl,
                                new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
                tournamentPanel.add(elevenToFourteenCategoryLbl,
                                new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
                tournamentPanel.add(elevenToFourteenCategoryValueLbl,
                                new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
                tournamentPanel.add(fifteenAndOverCategoryLbl,
                                new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
                tournamentPanel.add(fifteenAndOverCategoryValueLbl,
                                new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
                // The empty panel in column 8 has weight 1.0, so it absorbs the leftover width and
                // keeps the counts packed to the left.
                tournamentPanel.add(new JPanel(),
                                new GridBagConstraints(8, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                mainPanel.add(tournamentPanel,
                                new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                getContentPane().add(mainPanel,
                                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

                // Layout bottom buttons
                bottomPanel.setLayout(new GridBagLayout());
                // Help button at the far left of the bottom bar. The weighted empty panel after it
                // pushes print, save, back and next to the right.
                bottomPanel.add(createContextualHelpButton(),
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                bottomPanel.add(new JPanel(),
                                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                bottomPanel.add(printBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                bottomPanel.add(saveOnlyBtn, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                bottomPanel.add(saveBtn, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                bottomPanel.add(backBtn, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                bottomPanel.add(nextBtn, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                getContentPane().add(bottomPanel,
                                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                // Ensure we set up the player counts properly before showing the
                // form
                updateStatistics();

                // Edit and delete buttons depend on the players table content
                checkPlayerButtonEnabled();

                // Both tables start sorted on column 0. Rows are then read through viewToModelRow
                // throughout this class.
                playersTable.sort(0);
                // Neither table has focus yet, so both start with the dimmed selection color.
                // Their focus listeners swap in the active color.
                playersTable.setSelectionBackground(inactiveHighlightColor);
                tournamentPlayersTable.sort(0);
                tournamentPlayersTable.setSelectionBackground(inactiveHighlightColor);

                // Puts the cursor in the player id field so a typed or scanned id goes straight
                // into the add row.
                playerIdFld.requestFocusInWindow();
        }

        /**
         * Initializes the database players table.
         */
        private void initPlayersTable() {
                playersTable = new JSortedTable();
                // Protected and overridable. The default reads every player from the players
                // database and yields an empty list if the database is unavailable.
                List<Player> dbPlayers = loadDBPlayers();
                playersModel = new PlayersTableModel(dbPlayers);
                // The database table shows no bye or late columns. Those belong to the tournament
                // table only.
                playersModel.setAllowByes(false);
                playersModel.setAllowLates(false);
                playersTable.setModel(playersModel);

                // Highlight players that are already in the tournament
                PlayerInTournamentCellRenderer r = new PlayerInTournamentCellRenderer();
                // The same renderer instance serves every column, so a player already in the
                // tournament is highlighted across the whole row.
                for (int i = 0; i < playersTable.getColumnCount(); i++)
                        playersTable.getColumnModel().getColumn(i).setCellRenderer(r);

                playersScroller = new JScrollPane(playersTable);
        }

        /**
         * Initializes the table that contains the players in the current
         * tournament.
         * 
         * This function will install a ByeCellEditor on the bye column of the
         * table.
         */
        protected void initTournamentPlayersTable() {
                // Get table for the tournament
                tournamentPlayersModel = createTournamentPlayersTableModel();
                // The table is created from the model, and the model is given its table right
                // after. The model keeps a reference to the view it drives.
                tournamentPlayersTable = new JSortedTable(tournamentPlayersModel);
                tournamentPlayersModel.setTable(tournamentPlayersTable);
                // May be null here. The bye selector below is then disabled, and moveDownBtn stays
                // disabled through enableMoveButtons.
                Tournament tournament = (Tournament) result;

                // Highlight players that were marked late, except on the bye and
                // late columns
                PlayerLateCellRenderer lateRenderer = new PlayerLateCellRenderer();
                // Columns 5 and 6 keep their own bye and late renderers installed below, so the
                // late highlight covers every other column.
                for (int i = 0; i < tournamentPlayersTable.getColumnCount(); i++)
                        if (i != 6 && i != 5)
                                tournamentPlayersTable.getColumnModel().getColumn(i)
                                                .setCellRenderer(lateRenderer);

                // Install the cell editor and renderer for byes
                if (tournamentPlayersModel.allowByes()) {
                        // The range of bye counts comes from the application defaults. Both values
                        // are read as Integer objects.
                        int min = ((Integer) Defaults.getDefaults().get("byes_min")).intValue();
                        int max = ((Integer) Defaults.getDefaults().get("byes_max")).intValue();
                        // One choice per value from min to max inclusive. With min 0 and max 3 the
                        // array is {"0", "1", "2", "3"}.
                        String[] byeChoices = new String[max - min + 1];

                        for (int i = 0; i < byeChoices.length; i++)
                                byeChoices[i] = (min + i) + "";
                        JComboBox byesSelector = new JComboBox<>(byeChoices);
                        byesSelector.setEditable(false);
                        // Bye counts can be changed only while there is a tournament that has not
                        // started any rounds.
                        byesSelector.setEnabled(tournament != null && !tournament.hasStartedRounds());
                        // Editor and renderer share the same combo box, so the rendered and edited
                        // values come from one list of choices.
                        ByeCellEditor byeEditor = new ByeCellEditor(byesSelector);
                        ByeCellRenderer byeRenderer = new ByeCellRenderer(byesSelector);
                        tournamentPlayersTable.getColumnModel().getColumn(5).setCellEditor(byeEditor);
                        tournamentPlayersTable.getColumnModel().getColumn(5)
                                        .setCellRenderer(byeRenderer);
                }

                // Install the cell editor and renderer for late players
                if (tournamentPlayersModel.allowLates()) {
                        JCheckBox lateCheckBox = new JCheckBox();
                        LateCellEditor lateEditor = new LateCellEditor(lateCheckBox);
                        LateCellRenderer lateCellRenderer = new LateCellRenderer();
                        // The late column is 6 when the bye column exists at 5, and 5 when byes
                        // are disabled.
                        int col = 6;
                        if (!tournamentPlayersModel.allowByes())
                                col--;
                        tournamentPlayersTable.getColumnModel().getColumn(col)
                                        .setCellEditor(lateEditor);
                        tournamentPlayersTable.getColumnModel().getColumn(col)
                                        .setCellRenderer(lateCellRenderer);
                }

                // Place the table in a scroll pane
                tournamentScroller = new JScrollPane(tournamentPlayersTable);
        }

        /**
         * Creates the model for the tournament players table.
         * 
         * @return A players table model to be used with the tournament players
         *         table.
         */
        protected PlayersTableModel createTournamentPlayersTableModel() {
                // Default model for the lower table, made from all players of the tournament in
                // result. result must be a Tournament here, and subclasses can override this to
                // supply another model.
                return new PlayersTableModel(((Tournament) result).getAllPlayers());
        }

        /**
         * Loads all of the players in the database.
         * 
         * @return A list with all of the players in the persistent store up to this
         *         point in time.
         */
        protected List<Player> loadDBPlayers() {
                // The players database is reached through the active application instance's
                // database engine.
                Application app = (Application) ApplicationManager.getDefaultManager()
                                .getActiveInstance();
                PlayersDatabase playersDatabase;

                try {
                        // A DatabaseException while getting or iterating the database yields an
                        // empty list, so the form still opens with an empty upper table.
                        playersDatabase = (PlayersDatabase) app.getDatabaseEngine().getPlayersDB();
                        Iterator<Player> dbIt = playersDatabase.getIterator();
                        List<Player> ret = new ArrayList<Player>();

                        while (dbIt.hasNext()) {
                                Player p = dbIt.next();
                                // Each loaded player is tied to the tournament being edited (or to
                                // null if result is null) before it goes into the model.
                                p.setTournament((Tournament) result);
                                ret.add(p);
                        }

                        return ret;
                } catch (DatabaseException e) {
                        return new ArrayList<Player>();
                }
        }

        @Override
        protected void initCtxHelp() {
                // This form has no contextual help
                return;
        }

        @Override
        protected void initListeners() {
                // Keeps the base form's listeners and adds this form's own handlers on top.
                super.initListeners();

                // Add a listener to catch the click on the next button
                nextBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // Next and Back are abstract, so each subclass decides where these
                                // buttons lead.
                                doNextAction();
                        }
                });

                // Add a listener to catch the click on the back button
                backBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                doBackAction();
                        }
                });

                // Add a listener to catch the click on the print button
                printBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // Printing opens the roster report only when result is a
                                // Tournament with at least one player. Otherwise the click does
                                // nothing.
                                if ((result instanceof Tournament)
                                                && !((Tournament) result).getAllPlayers().isEmpty())
                                        ReportsManager.displayRosterReport((Tournament) result);
                        }
                });

                // Register DOB textfield for our contextual actions
                ContextualMenuTrigger.getTrigger().registerTriggerForTextField(dobFld);

                // Register all text fields for our contextual actions
                ContextualMenuTrigger.getTrigger().registerTriggerForTextField(fNameFld);
                ContextualMenuTrigger.getTrigger().registerTriggerForTextField(lNameFld);
                ContextualMenuTrigger.getTrigger().registerTriggerForTextField(playerIdFld);

                // Add listener to add players to the tournament
                addBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // After each add attempt, whether it succeeded or not, the cursor
                                // returns to the id field for the next entry.
                                addPlayer();
                                playerIdFld.requestFocusInWindow();
                        }
                });

                // Setup filter actions
                startFilterBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                filterPlayers();
                        }
                });
                clearFilterBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                clearFilter();
                        }
                });

                // Edit the selected player
                editBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                editPlayer();
                        }
                });

                // Delete players
                deleteBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                deletePlayer();
                        }
                });

                // Add listener to the DOB fields
                dobFld.addFocusListener(new DateFieldFocusListener(dobFld, pattern));
                // Both birth date fields get the same listener type with the profile's pattern.
                dobFilterFld.addFocusListener(new DateFieldFocusListener(dobFilterFld, pattern));

                // Add listener to the move down button
                moveDownBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // Fail if no database player is selected
                                int[] rows = playersTable.getSelectedRows();
                                // An empty selection shows the forms.msg4 error instead of calling
                                // addToTournament with nothing to add.
                                if (rows.length <= 0) {
                                        Utils.showError(Utils.getRootFrame(),
                                                        FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N
                                                                        .getString("general.error"));
                                        return;
                                }

                                // Adds every selected row through the abstract per-player
                                // addToTournament.
                                addToTournament();
                        }
                });

                // Add listener the the move up button
                moveUpBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // Fail if no tournament player is selected
                                int[] rows = tournamentPlayersTable.getSelectedRows();
                                if (rows.length <= 0) {
                                        Utils.showError(Utils.getRootFrame(),
                                                        FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N
                                                                        .getString("general.error"));
                                        return;
                                }

                                // Removes every selected tournament row through the abstract
                                // per-player removeFromTournament.
                                removeFromTournament();
                        }
                });

                // Add listener to database players table to enable/disable
                // buttons
                playersTable.getSelectionModel()
                                .addListSelectionListener(new ListSelectionListener() {
                                        public void valueChanged(ListSelectionEvent e) {
                                                // Both the move buttons and the edit and delete
                                                // buttons are recomputed on each selection change of
                                                // the database table.
                                                enableMoveButtons();
                                                checkPlayerButtonEnabled();

                                        }
                                });
                playersTable.addFocusListener(new FocusListener() {
                        public void focusGained(FocusEvent e) {
                                playersTable.setSelectionBackground(activeHighlightColor);
                        }

                        public void focusLost(FocusEvent e) {
                                // Focus moving to move down, edit or delete keeps the selection,
                                // dimmed, so those buttons still act on it. Focus going anywhere
                                // else clears the selection.
                                Component opposite = e.getOppositeComponent();
                                if (opposite != moveDownBtn && opposite != editBtn
                                                && opposite != deleteBtn)
                                        playersTable.clearSelection();
                                else
                                        playersTable.setSelectionBackground(inactiveHighlightColor);
                        }
                });
                playersTable.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                                // Double-click adds the selected players to the tournament and
                                // returns focus to the id field. Any other click count just
                                // refreshes the move buttons.
                                if (e.getClickCount() == 2) {
                                        addToTournament();
                                        playerIdFld.requestFocusInWindow();
                                } else
                                        enableMoveButtons();
                        }
                });
                tournamentPlayersTable.addFocusListener(new FocusListener() {
                        public void focusGained(FocusEvent e) {
                                tournamentPlayersTable.setSelectionBackground(activeHighlightColor);
                        }

                        public void focusLost(FocusEvent e) {
                                // Only the move up button keeps the tournament table's selection.
                                // Any other focus target clears it.
                                if (e.getOppositeComponent() == moveUpBtn)
                                        tournamentPlayersTable
                                                        .setSelectionBackground(inactiveHighlightColor);
                                else
                                        tournamentPlayersTable.clearSelection();
                        }
                });
                tournamentPlayersTable.getSelectionModel()
                                .addListSelectionListener(new ListSelectionListener() {
                                        public void valueChanged(ListSelectionEvent e) {
                                                enableMoveButtons();
                                        }
                                });
                tournamentPlayersTable.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                                // Double-click removes the selected players from the tournament.
                                // Other clicks refresh the move buttons.
                                if (e.getClickCount() == 2)
                                        removeFromTournament();
                                else
                                        enableMoveButtons();
                        }
                });

                // Setup actions for all text fields
                ActionListener textFieldAction = new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // Pressing Enter in any of the four add fields fires the add
                                // button's listener, as if the button had been clicked.
                                addBtn.doClick();
                                playerIdFld.requestFocusInWindow();
                        }
                };
                // The same listener instance is registered on all four add fields.
                playerIdFld.addActionListener(textFieldAction);
                fNameFld.addActionListener(textFieldAction);
                lNameFld.addActionListener(textFieldAction);
                dobFld.addActionListener(textFieldAction);

                addBtn.addKeyListener(new KeyAdapter() {
                        public void keyTyped(KeyEvent e) {
                                // For KEY_TYPED events AWT always reports getKeyCode() as
                                // VK_UNDEFINED, so the typed character decides it. Only ENTER
                                // clicks the button here; SPACE is already handled by the button.
                                switch (e.getKeyChar()) {
                                        case '\n':
                                                addBtn.doClick();
                                                playerIdFld.requestFocusInWindow();
                                                break;
                                }
                        }
                });
        }

        /**
         * Persists the tournament in result and then the players database. With no persistence
         * file set, it first asks for one through a save dialog. Cancelling that dialog returns
         * before either save runs, and a DatabaseException shows the
         * forms.wizard.tournament.page2.save.err message.
         */
        protected void save() {
                // Only a tournament needs a persistence file
                if (result != null) {
                        // Check if we need to get a file before saving
                        Tournament tournament = (Tournament) result;
                        String persistenceFile = tournament.getData().getPersistenceFile();
                        // A null or zero-length path both count as having no file yet.
                        if (persistenceFile == null || persistenceFile.length() == 0) {
                                File f = FileChooser.getFileToSave(
                                                "forms.wizard.tournament.page1.savedlg.title",
                                                "forms.wizard.tournament.page1.savedlg.title", false);
                                // A cancelled dialog leaves the tournament without a file and
                                // skips the whole save, including the players database.
                                if (f == null)
                                        return;
                                // The chosen file's absolute path is stored on the tournament
                                // data, so later saves skip the dialog.
                                tournament.getData().setPersistenceFile(f.getAbsolutePath());
                        }
                }

                Application app = (Application) ApplicationManager.getDefaultManager()
                                .getActiveInstance();

                try {
                        // With result null, only the players database is stored.
                        if (result != null)
                                TournamentsDatabase.saveTournament((Tournament) result);
                        // The players database is written whether or not a tournament was saved
                        // just before.
                        app.getDatabaseEngine().getPlayersDB().storeDatabase();
                } catch (DatabaseException e) {
                        Utils.showError(Utils.getRootFrame(),
                                        FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.save.err"),
                                        FormsConstants.formsI18N.getString("general.error"));
                        return;
                }
        }

        /**
         * Imports players from an .mdb file.
         */
        protected void importPlayers() {
                // Asks for an existing .mdb file to read players from. A cancelled dialog, a
                // missing file or a directory ends the import without a message.
                File importFile = FileChooser.getFileToOpen(
                                "forms.wizard.tournament.page2.file.extension.mdb",
                                "forms.wizard.tournament.page2.file.name.mdb");
                if (importFile == null)
                        return;
                if (!importFile.exists() || importFile.isDirectory())
                        return;
                Application app = (Application) ApplicationManager.getDefaultManager()
                                .getActiveInstance();
                PlayersDatabase database;

                try {
                        // Without a players database the import stops after printing the stack
                        // trace, and no message is shown.
                        database = (PlayersDatabase) app.getDatabaseEngine().getPlayersDB();
                } catch (DatabaseException e1) {
                        e1.printStackTrace(System.out);
                        return;
                }

                // Date format shown in the error message for unparsable dates
                String pattern = com.zaldetec.pokemon.op.tom.gui.SecurityManager.getInstalledManager()
                                .getCurrentProfile().getPreferences().getDateFormat();

                // Create connection
                String query = "SELECT * FROM users";
                // Opens the .mdb file with null user and password, then reads every row of its
                // users table.
                MDBConnector conn = MDBConnector.createMDBConnector(importFile.getAbsolutePath(),
                                null, null);
                Connection c = conn.getDBConnection();
                try {
                        Statement stmt = c.createStatement();
                        ResultSet rs = stmt.executeQuery(query);
                        // Counts rows actually stored in the database. It drives both the final
                        // commit and the count shown to the user.
                        int added = 0;

                        // Each row is handled independently. Incomplete or malformed rows are
                        // skipped, while an unreadable column or unparsable date aborts the loop.
                        while (rs.next()) {
                                String fName;

                                String lName;

                                String gId;
                                String dobStr;

                                // Reject the file immediately if a column can't be read
                                try {
                                        // These four column names must exist in the users table.
                                        // Any SQLException here shows the import.err1 error and
                                        // stops the import.
                                        fName = rs.getString("FIRST_NAME");
                                        lName = rs.getString("LAST_NAME");
                                        gId = rs.getString("GLOBAL_ID");
                                        dobStr = rs.getString("DATE_OF_BIRTH");
                                } catch (SQLException e2) {
                                        e2.printStackTrace(System.out);
                                        Utils.showError(
                                                        FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.import.err1"),
                                                        GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
                                        return;
                                }

                                // Reject player immediately if any of these fields is
                                // invalid
                                if (fName == null || fName.equals("") || lName == null || lName.equals("")
                                                || gId == null || gId.equals("") || dobStr == null || dobStr.equals(""))
                                        continue;

                                // Create format objects we will need
                                DateFormat dbDf = new SimpleDateFormat("yyyy-MM-dd");
                                Date dob;
                                try {
                                        // Dates in the source table are read as yyyy-MM-dd, for
                                        // example 2005-03-14, whatever the profile's display
                                        // pattern is. A ParseException stops the import with an
                                        // error naming the profile's pattern.
                                        dob = dbDf.parse(dobStr);
                                } catch (ParseException e3) {
                                        Logger.getLogger().error("Date that failed: " + dobStr);
                                        e3.printStackTrace(System.out);
                                        Utils.showError(
                                                        FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.import.err1",
                                                                        pattern),
                                                        GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
                                        return;
                                }

                                // If any of the fields is invalid, skip the player
                                if (fName == null || fName.equals(""))
                                        continue;
                                if (lName == null || lName.equals(""))
                                        continue;
                                // The global id must be all digits, so Integer.parseInt below
                                // receives only digit strings. For example, "12345" is kept and
                                // "12A45" is skipped.
                                if (gId == null || gId.equals("") || !gId.matches("\\d+"))
                                        continue;
                                if (dob == null)
                                        continue;

                                // Create player
                                PlayerData pd = new PlayerData(Integer.parseInt(gId), fName, lName, dob);
                                // A new player with only id, names and birth date. The three other
                                // constructor arguments are null.
                                Player p = new Player(pd, null, null, null);

                                // Add player, no commit
                                if (database.addObject(p, false) != 1)
                                        continue;
                                // Any return from addObject other than 1 skips the row without
                                // counting it.
                                added += 1;
                                // Rows are added to the model without an immediate refresh.
                                // fireTableDataChanged and applyFilter after the loop update the
                                // view once.
                                playersModel.addPlayer(p, false);
                                // Every imported player counts as a change, so a large import
                                // triggers an automatic save after each tenth player.
                                madeChange();
                        }

                        // Select the first row of the table
                        try {
                                // JTable throws IllegalArgumentException when row 0 does not
                                // exist, as on an empty table, and that case is ignored.
                                playersTable.setRowSelectionInterval(0, 0);
                        } catch (Exception e) {
                        }

                        // Commit all players added and tell our model to refresh
                        if (added > 0) {
                                // The rows were added with commit off. forwardChange commits them,
                                // then the model is refreshed and its current filter reapplied so
                                // new rows obey it.
                                database.forwardChange();
                                playersModel.fireTableDataChanged();
                                playersModel.applyFilter();
                        }

                        // Show status
                        MessageFormat mf = new MessageFormat(FormsConstants.formsI18N
                                        .getString("forms.wizard.tournament.page2.import.msg1"));
                        // The localized message receives the number of players added as its
                        // argument. For example, three stored rows report 3.
                        Utils.showInfo(Utils.getRootFrame(), mf.format(new Object[] { new Integer(added) }),
                                        FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.import.title"));
                } catch (SQLException e1) {
                        e1.printStackTrace(System.out);
                        return;
                }
        }

        /**
         * Enables or disables the move up and move down buttons depending on what a
         * user has selected.
         */
        protected void enableMoveButtons() {
                // Move up needs at least one selected tournament row.
                int[] rows = tournamentPlayersTable.getSelectedRows();
                moveUpBtn.setEnabled(rows.length > 0);
                Tournament tournament = (Tournament) result;
                rows = playersTable.getSelectedRows();
                // Move down needs a selected database row and a tournament to add it to.
                moveDownBtn.setEnabled((rows.length > 0) && (tournament != null));
        }

        /**
         * Filters the content of the internal tournament and player tables by the
         * filters the user has entered on the filter pane.
         */
        protected void filterPlayers() {
                // Add all filters
                List predicates = new ArrayList<>();
                // -1 means no age division filter. It is also kept when the selected index matches
                // no case.
                int catId = -1;
                // Maps the combo index to a category: 0 gives -1, 1 gives 0, 2 gives 1 and 3 gives
                // 2. For example, choosing name2 (index 2) builds AgeDivisionPredicate(1).
                switch (playersAgeGroupFilter.getSelectedIndex()) {
                        case 0:
                                catId = -1;
                                break;
                        case 1:
                                catId = 0;
                                break;
                        case 2:
                                catId = 1;
                                break;
                        case 3:
                                catId = 2;
                                break;
                        case 4:
                                catId = 10;
                                break;
                }
                // Only a real category adds an age predicate. Blank text filters below add nothing
                // either, so with all fields empty the list stays empty.
                if (catId != -1) {
                        AgeDivisionPredicate p = new AgeDivisionPredicate(catId);
                        predicates.add(p);
                }
                // Each non-empty text field adds one starts-with predicate. For example, "Sm" in
                // the last name filter matches last names beginning with Sm.
                String firstName = fNameFilterFld.getText();
                if (firstName != null && !firstName.isEmpty()) {
                        FirstNameStartsWithPredicate p = new FirstNameStartsWithPredicate(firstName);
                        predicates.add(p);
                }
                String lastName = lNameFilterFld.getText();
                if (lastName != null && !lastName.isEmpty()) {
                        LastNameStartsWithPredicate p = new LastNameStartsWithPredicate(lastName);
                        predicates.add(p);
                }
                String playerId = playerIdFilterFld.getText();
                if (playerId != null && !playerId.isEmpty()) {
                        PlayerIDStartsWithPredicate p = new PlayerIDStartsWithPredicate(playerId);
                        predicates.add(p);
                }
                // The birth date filter field starts out holding the pattern text, which is
                // non-empty and so reaches the predicate constructor below unless the user clears
                // it.
                String dob = dobFilterFld.getText();
                if (dob != null && !dob.isEmpty()) {
                        try {
                                // The constructor parses the text. A ParseException leaves out
                                // only this criterion, while the other predicates still apply.
                                BirthDateEqualsPredicate p = new BirthDateEqualsPredicate(dob);
                                predicates.add(p);
                        } catch (ParseException e1) {
                                // An unparsable date is not used as a filter.
                        }
                }

                // Apply all filters
                if (playerDatabaseCheckbox.isSelected())
                        playersModel.setFilter(predicates);
                else
                        playersModel.setFilter(null);
                // Selections are cleared after refiltering so no stale view row keeps pointing at
                // a different player. The same predicate list object goes to both models when both
                // boxes are checked, and an unchecked box sets a null filter.
                playersTable.clearSelection();
                if (playerTournamentCheckbox.isSelected())
                        tournamentPlayersModel.setFilter(predicates);
                else
                        tournamentPlayersModel.setFilter(null);
                tournamentPlayersTable.clearSelection();

                // Update button enable/disable state.
                checkPlayerButtonEnabled();
        }

        /**
         * Clears all filter fields and shows all players in the system.
         */
        protected void clearFilter() {
                // Blanks every text criterion, including the birth date field, which loses its
                // pattern hint here.
                playerIdFilterFld.setText("");
                fNameFilterFld.setText("");
                lNameFilterFld.setText("");
                dobFilterFld.setText("");
                // Routes focus through the birth date filter field and then on to the start
                // button, so that field's focus listener sees it emptied.
                dobFilterFld.requestFocus();
                playersAgeGroupFilter.setSelectedIndex(0);
                // Reapplies filtering with no criteria and the age selector on its first entry.
                filterPlayers();
                startFilterBtn.requestFocus();
        }

        /**
         * Handles deletion of a player from the database.
         */
        protected void deletePlayer() {
                // If no rows are selected, fail
                int rows[] = playersTable.getSelectedRows();
                // With no selected database row the call returns without a message.
                if (rows.length <= 0)
                        return;

                // If we have no database, fail
                Application app = (Application) ApplicationManager.getDefaultManager()
                                .getActiveInstance();
                // Without a players database nothing is deleted, and only the stack trace is
                // printed.
                PlayersDatabase playersDB;
                try {
                        playersDB = (PlayersDatabase) app.getDatabaseEngine().getPlayersDB();
                } catch (DatabaseException e1) {
                        e1.printStackTrace(System.out);
                        return;
                }

                // Get players to be deleted in a list since we will be modifying
                // the model's index if we just delete rows from the view
                List<Player> l = new ArrayList<Player>();

                // Check if user wants to just delete these rows
                if (!Utils.showConfirm(Utils.getRootFrame(),
                                FormsConstants.formsI18N.getString("forms.msg17"), FormsConstants.formsI18N
                                                .getString("general.confirm_delete")))
                        ;
                else {
                        // Get players from the list and delete them
                        for (int i = 0; i < rows.length; i++) {
                                // Players are collected by model row before any removal, because
                                // deleting shifts model indexes and sorting makes view rows differ
                                // from them. If the user declines the confirmation, the list stays
                                // empty and the loop below removes nothing.
                                int r = ((SortedTableModel) playersTable.getModel())
                                                .viewToModelRow(rows[i]);
                                l.add(playersModel.getPlayerAt(r));
                        }
                }
                // Null entries are skipped. A player leaves the models and the tournament only
                // when the database reports exactly one removed object.
                for (Player p : l) {
                        if (p != null) {
                                if (playersDB.removeObject(p, false) == 1) {
                                        playersModel.removePlayer(p);
                                        // A deleted player is also taken out of the tournament
                                        // itself, not just out of the lower table's model.
                                        if (((Tournament) result).containsPlayer(p))
                                                ((Tournament) result).removePlayer(p);
                                        tournamentPlayersModel.removePlayer(p);
                                }
                        }
                }

                // Change selection
                playersModel.fireTableDataChanged();
                tournamentPlayersModel.fireTableDataChanged();
                updateStatistics();
                try {
                        // Each table tries to select its first row. An empty table makes JTable
                        // throw, and that is ignored.
                        playersTable.setRowSelectionInterval(0, 0);
                } catch (Exception e) {
                }
                try {
                        tournamentPlayersTable.setRowSelectionInterval(0, 0);
                } catch (Exception e) {
                }
                // The edit and delete buttons follow the new row count, which may now be zero.
                checkPlayerButtonEnabled();
                // Moves each table's lead to the first cell with extend set, which also brings row
                // 0 into view.
                playersTable.changeSelection(0, 0, false, true);
                tournamentPlayersTable.changeSelection(0, 0, false, true);
                // A deletion counts toward the automatic save threshold.
                madeChange();
        }

        /**
         * Allows the user to edit a player that exists in the database.
         */
        protected void editPlayer() {
                int rows[] = playersTable.getSelectedRows();
                // Edit works on exactly one selected row. Zero or several selected rows do
                // nothing.
                if (rows.length != 1)
                        return;

                // The selected view row is converted to its model row before looking up the
                // player.
                int r = ((SortedTableModel) playersTable.getModel()).viewToModelRow(rows[0]);
                Player player = playersModel.getPlayerAt(r);
                // result is shared by all forms, and closing the edit form with Escape clears it,
                // so this form's tournament is put back afterwards.
                Object tournament = result;
                EditPlayerForm.openForm(Utils.getRootFrame(), player);
                result = tournament;
                // The edited player may now sort or filter differently, so both tables are redrawn
                // from their models.
                playersModel.fireTableDataChanged();
                tournamentPlayersModel.fireTableDataChanged();
                Application app = (Application) ApplicationManager.getDefaultManager()
                                .getActiveInstance();
                try {
                        // Commits the edit to the players database. A DatabaseException here is
                        // ignored.
                        app.getDatabaseEngine().getPlayersDB().forwardChange();
                } catch (DatabaseException e) {
                }
                try {
                        playersTable.setRowSelectionInterval(0, 0);
                } catch (Exception e) {
                }
                try {
                        tournamentPlayersTable.setRowSelectionInterval(0, 0);
                } catch (Exception e) {
                }
                // Counts are recomputed because an edited birth date can move the player to
                // another category.
                updateStatistics();
                madeChange();
                // Reselects the edited player in both tables and scrolls to it, since the refresh
                // above may have moved its row.
                goToDatabasePlayer(player);
                goToTournamentPlayer(player);
        }

        /**
         * Gets the mod-10 check digit for the specified ID string.
         * 
         * @param id
         *            The id to do the mod-10 calculation over.
         * @param oddWeight
         *            The weight to apply to digits at the positions selected by
         *            checkCalcEvenWeightFirst.
         * @param evenWeight
         *            The weight to apply to the other digits.
         * @param checkCalcEvenWeightFirst
         *            Whether oddWeight applies to the digits at even indexes
         *            (true) or at odd indexes (false).
         * @return The check digit for the given string.
         * @throws NumberFormatException
         *             If the id contains a character that is not a digit.
         */
        protected int getMod10CheckDigit(String id, int oddWeight, int evenWeight,
                        boolean checkCalcEvenWeightFirst) throws NumberFormatException {
                // Accumulates the weighted digit products. Each product is added whole, so 2 times
                // 7 adds 14 without folding digits.
                int sum = 0;
                int len = id.length();
                // With checkCalcEvenWeightFirst true, indexes 0, 2, 4 and so on get oddWeight.
                // With false, indexes 1, 3 and so on get it.
                int checkStart = checkCalcEvenWeightFirst ? 0 : 1;
                int rem = 0;

                // First we sum all of the products for each position in the
                // checksum
                for (int i = 0; i < len; i++) {
                        String c = String.valueOf(id.charAt(i));
                        // Integer.parseInt rejects a non-digit character with
                        // NumberFormatException, which reaches the caller.
                        int k = Integer.parseInt(c);
                        // For id "1234", weights 1 and 2, and checkStart 0: 1*1 + 2*2 + 1*3 + 2*4
                        // = 16, so the check digit is 10 - 6 = 4.
                        sum += (i % 2 == checkStart) ? (oddWeight * k) : (evenWeight * k);
                }

                // The remainder is 10 - (sum mod 10)
                rem = 10 - (sum % 10);
                // A sum that is a multiple of 10 gives 10 - 0 = 10, which becomes check digit 0. A
                // sum of 20 therefore yields 0.
                if (rem == 10)
                        rem = 0;
                return rem;
        }

        /**
         * Adds a player to the current tournament.
         * 
         * This function will use the player database to add players to the current
         * tournament and smartly fill as much information as possible. The goal is
         * to create a new player for the database or use a player that already
         * exists, validate input and only add it to the tournaments, database and
         * tournaments tables if all the validation was satisfied.
         */
        protected void addPlayer() {
                // Read the player ID that was typed or scanned.
                String globalId = playerIdFld.getText().trim();

                // IDs read by a card scanner start with '+' or '-'.
                if (globalId.startsWith("+")) {
                        // Strips any run of leading '+' and '-', so "+-12345" becomes "12345". The
                        // shown id is updated, and no check digit is verified on this path because
                        // the result no longer starts with '-'.
                        while (globalId.startsWith("+") || globalId.startsWith("-"))
                                globalId = globalId.substring(1, globalId.length());
                        playerIdFld.setText(globalId);
                }
                // Only ids that still start with '-' here carry a trailing check digit to verify.
                if (globalId.startsWith("-")) {
                        // Let's chop all the leading and lagging garbage.
                        while (globalId.startsWith("-") || globalId.startsWith("+"))
                                globalId = globalId.substring(1, globalId.length());

                        // Verify the trailing check digit.
                        String passedId = null;
                        String passedCheckDigit = null;
                        String computedCheckDigit = null;
                        // At least two characters are needed: one id digit and the check digit.
                        // For "-5" only one remains, so passedCheckDigit stays null and the scan
                        // is rejected below.
                        if (!globalId.isEmpty() && globalId.length() >= 2) {
                                // The first part of the ID is everything up to the
                                // last digit.
                                passedId = globalId.substring(0, globalId.length() - 1);
                                // The last digit is always the check digit.
                                passedCheckDigit = globalId.substring(globalId.length() - 1);

                                // Compute the mod-10 check digit with weights 1 and 2.
                                computedCheckDigit = Integer
                                                .toString(getMod10CheckDigit(passedId, 1, 2, true));
                        }

                        // We trim out the check digit into the numeric id
                        // portion.
                        globalId = passedId;
                        // The field now shows the id without its check digit. For a scan of
                        // "-12344", the id is "1234" and the digit 4 matches the computed one.
                        playerIdFld.setText(globalId);

                        // passedCheckDigit is tested first, so a too-short input is rejected
                        // before globalId, which is null then, is touched.
                        if ((passedCheckDigit == null) || globalId.isEmpty()
                                        || !passedCheckDigit.equals(computedCheckDigit)) {
                                // The check digit didn't match, so report a bad scan.
                                Utils.showError(Utils.getRootFrame(),
                                                "Invalid scanner read on Player ID Card",
                                                "Unsuccessful Player ID Scan");
                                // Clears the rejected scan so the next read starts from an empty
                                // field.
                                playerIdFld.setText(null);
                                playerIdFld.requestFocusInWindow();
                                return;
                        }
                }

                // At this point, globalId should be non null and checked.
                Player player = null;

                // Try to find the player in the database
                if (globalId != null && !globalId.equals("") && globalId.matches("\\d+")) {
                        // Builds a probe player that carries only the id, with blank names and
                        // today's date, so indexOf can find a stored player equal to it.
                        PlayerData pd = new PlayerData(Integer.parseInt(globalId), "", "",
                                        new Date());
                        Player p = new Player(pd, null, null, null);
                        // A non-digit or empty id skips the lookup, and the player is then built
                        // from the typed fields.
                        int index = playersModel.getPlayers().indexOf(p);
                        if (index >= 0)
                                player = playersModel.getPlayers().get(index);
                        else
                                player = null;
                }

                // If the player is not in the database, take its data from the
                // fields; otherwise use the stored data.
                String firstName = null;
                String lastName = null;
                String dob = null;
                // A player unknown to the database is built from the typed names and date. A known
                // one ignores the typed values and uses its stored data.
                if (player == null) {
                        firstName = fNameFld.getText().trim();
                        lastName = lNameFld.getText().trim();
                        dob = dobFld.getText().trim();
                } else {
                        firstName = player.getPlayerData().getFirstName();
                        lastName = player.getPlayerData().getLastName();
                        // The stored birth date is turned back into text with the profile's
                        // pattern, so validatePlayer receives it in the same form as typed input.
                        dob = new SimpleDateFormat(AbstractSecurityManager.getInstalledManager()
                                        .getCurrentProfile().getPreferences().getDateFormat())
                                                        .format(player.getPlayerData().getBirthDate());
                }

                // Now we parse data fields and obtain a player object
                player = Utils.validatePlayer(player, globalId, firstName, lastName, dob,
                                (Tournament) result);
                // A null result from validatePlayer ends the add with the fields left as typed.
                if (player == null)
                        return;

                // OK, the player data is valid, so we now have a player and we can
                // show it properly
                dobFld.setText(dateFormatter.format(player.getPlayerData().getBirthDate()));

                // Try to add the player to the current tournament.
                player = addToTournament(player);
                // A null return from the subclass means the player was not added to the
                // tournament, so it is neither stored nor shown in the database table.
                if (player == null)
                        return;
                // Selects the first tournament row. An empty table makes JTable throw, and that is
                // ignored.
                try {
                        tournamentPlayersTable.setRowSelectionInterval(0, 0);
                } catch (Exception e) {
                }

                // Commit changes to our database
                Application app = (Application) ApplicationManager.getDefaultManager()
                                .getActiveInstance();
                try {
                        // The player is stored after it joins the tournament. On failure the
                        // forms.msg35 error is shown and the remaining refresh steps are skipped.
                        app.getDatabaseEngine().getPlayersDB().addObject(player);
                } catch (DatabaseException e) {
                        Utils.showError(Utils.getRootFrame(),
                                        FormsConstants.formsI18N.getString("forms.msg35"), FormsConstants.formsI18N
                                                        .getString("general.invalid_input.title"));
                        return;
                }

                // Add the player to the database players table
                playersModel.addPlayer(player);

                // Update all statistics
                updateStatistics();
                // Counts and button states are refreshed, the add row is emptied, and the change
                // is counted before the new player is located in the upper table.
                checkPlayerButtonEnabled();
                resetAddPlayerPanel();
                madeChange();
                // Selects the new player's row in the database table and scrolls to it.
                goToDatabasePlayer(player);
        }

        /**
         * Resets the add players panel to the initial state (and default values).
         */
        protected void resetAddPlayerPanel() {
                // Clears each JTextField child of the add panel, which are the id, name and birth
                // date fields, then puts focus back on the id field.
                Component[] comps = addPlayerPanel.getComponents();
                for (int i = 0; i < comps.length; i++) {
                        if (comps[i] instanceof JTextField)
                                ((JTextField) comps[i]).setText("");
                }
                playerIdFld.requestFocus();
        }

        /**
         * Updates all tournament statistics based on the tournament we are creating.
         */
        protected void updateStatistics() {
                // The all players count is the size of the tournament model's player list. The
                // three category labels use getCategorySize with categories 0, 1 and 2.
                allPlayersValueLbl.setText(String.valueOf(tournamentPlayersModel.getPlayers().size()));
                underTenCategoryValueLbl
                                .setText(String.valueOf(tournamentPlayersModel.getCategorySize(0)));
                elevenToFourteenCategoryValueLbl
                                .setText(String.valueOf(tournamentPlayersModel.getCategorySize(1)));
                fifteenAndOverCategoryValueLbl
                                .setText(String.valueOf(tournamentPlayersModel.getCategorySize(2)));
        }

        /**
         * Adds all selected players in the top (database) panel to the bottom
         * (tournament) panel.
         */
        protected final void addToTournament() {
                // Each selected view row is converted to a model row and passed to the abstract
                // per-player addToTournament. Its return value is ignored here.
                int rows[] = playersTable.getSelectedRows();
                for (int z = 0; z < rows.length; z++) {
                        int r = ((SortedTableModel) playersTable.getModel()).viewToModelRow(rows[z]);
                        addToTournament(playersModel.getPlayerAt(r));
                }
        }

        /**
         * Checks if a player belongs to the organizer of this tournament and shows
         * an error if it does.
         * 
         * @param player
         *                       The player to check.
         * @return true If and only if the player was the organizer and an error
         *         dialog was shown.
         */
        protected final boolean isOrganizer(Player player) {
                // Compares the current profile's PopID text with the player's id as text. A
                // profile PopID of "12345" matches a player whose id is 12345.
                if (AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPopID()
                                .equals(String.valueOf(player.getId()))) {
                        Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N
                                        .getString("general.fields.popid.to_popid"), FormsConstants.formsI18N
                                                        .getString("general.invalid_input.title"));
                        // The error has already been shown when this returns true, so callers only
                        // need to stop.
                        return true;
                }
                return false;
        }

        /**
         * Adds a given player to the tournament's internal tables and delayed
         * database.
         * 
         * @param player
         *                       The player to add
         * @return The added player, or null if it was not added.
         */
        protected abstract Player addToTournament(Player player);

        /**
         * Removes all selected players from the bottom table.
         */
        protected final void removeFromTournament() {
                // Selected view rows are mapped to players before any removal, because each
                // removal shifts the remaining rows.
                int rows[] = tournamentPlayersTable.getSelectedRows();
                List<Player> l = new ArrayList<Player>();

                // Get all players to remove and remove them from the data model
                // Note we do this on a separate step because the JTable transforms
                // rows that don't match those of the model.
                for (int i = 0; i < rows.length; i++) {
                        // Get proper model row
                        int r = ((SortedTableModel) tournamentPlayersTable.getModel())
                                        .viewToModelRow(rows[i]);
                        l.add(tournamentPlayersModel.getPlayerAt(r));
                }

                // Now from the player list remove players
                for (int i = 0; i < l.size(); i++)
                        removeFromTournament(l.get(i));

                // Fix selection
                if (rows.length > 0) {
                        // Reselects at the old first selected position, clamped to the last row.
                        // With rows 4 and 5 removed from a 6-row table, 4 rows remain and row 3 is
                        // selected. An emptied table gives -1, which JTable rejects, and that is
                        // ignored.
                        int ind = rows[0];
                        if (ind >= tournamentPlayersTable.getRowCount())
                                ind = tournamentPlayersTable.getRowCount() - 1;
                        try {
                                tournamentPlayersTable.setRowSelectionInterval(ind, ind);
                        } catch (Exception e) {
                        }
                }
                updateStatistics();
        }

        /**
         * Removes a player from the current tournament.
         * 
         * @param player
         *                       The player to remove.
         */
        protected abstract void removeFromTournament(Player player);

        /**
         * Checks to determine if the edit and delete player buttons should be
         * enabled or disabled.
         */
        protected void checkPlayerButtonEnabled() {
                // Uses the row count of the database table, not its selection, so the buttons are
                // enabled whenever the table has rows. editPlayer and deletePlayer check the
                // selection themselves.
                int count = playersTable.getModel().getRowCount();
                if (count <= 0) {
                        editBtn.setEnabled(false);
                        deleteBtn.setEnabled(false);
                } else {
                        editBtn.setEnabled(true);
                        deleteBtn.setEnabled(true);
                }
        }

        /**
         * Saves through Utils.save() once enough "edits" have been made that a save
         * is prudent.
         */
        protected void madeChange() {
                // With the threshold of 10, the first nine calls only count. The tenth saves and
                // resets the counter to 0.
                numChanges++;
                if (numChanges >= NUM_CHANGES_BETWEEN_SAVES) {
                        Utils.save(true, false);
                        numChanges = 0;
                }
        }

        @Override
        protected void closeDialog() {
                // Saves first, then closes. A cancelled file dialog inside save still lets the
                // dialog close.
                save();
                super.closeDialog();
        }

        /**
         * Performs an action when the Next button is clicked.
         */
        protected abstract void doNextAction();

        /**
         * Performs an action when the back button is clicked.
         */
        protected abstract void doBackAction();

        /**
         * Goes to the player in the database player list.
         */
        protected void goToDatabasePlayer(Player player) {
                // Converts the player's model index to its view index, selects column 0 of that
                // row, and scrolls by row times row height. View row 12 at 16 pixels per row
                // scrolls to 192.
                playersTable.setSelectedCell(((SortedTableModel) playersTable.getModel())
                                .indexOf(playersModel.getPlayers().indexOf(player)), 0);
                playersScroller.getVerticalScrollBar().setValue(
                                playersTable.getSelectedRow() * playersTable.getRowHeight());
        }

        /**
         * Goes to the player in the tournament players list.
         */
        protected void goToTournamentPlayer(Player player) {
                // Same as goToDatabasePlayer, but for the tournament table and its model and
                // scroll pane.
                tournamentPlayersTable
                                .setSelectedCell(((SortedTableModel) tournamentPlayersTable.getModel())
                                                .indexOf(tournamentPlayersModel.getPlayers().indexOf(player)), 0);
                tournamentScroller.getVerticalScrollBar().setValue(
                                tournamentPlayersTable.getSelectedRow() * tournamentPlayersTable.getRowHeight());
        }

        /**
         * Cell renderer used in the second table to highlight players that were
         * late for registration.
         */
        class PlayerLateCellRenderer extends HighlightTableCellRenderer {
                public PlayerLateCellRenderer() {
                        // The flag is passed to HighlightTableCellRenderer. The same value is used
                        // by PlayerInTournamentCellRenderer.
                        super(true);
                }

                /**
                 * Late rows use the current profile's red color, or Color.RED when no profile is
                 * active.
                 */
                protected Color getHighlightColor() {
                        Profile current = AbstractSecurityManager.getInstalledManager()
                                        .getCurrentProfile();
                        if (current != null) {
                                return current.getPreferences().getRedColor();
                        } else {
                                return Color.RED;
                        }
                }

                /**
                 * The view row is mapped back to a model row to find the player. A row is
                 * highlighted only while result is a Tournament and that player was late.
                 */
                public boolean isCellHighlighted(int row, int col) {
                        // Translate from view to model
                        int modelRow = ((SortedTableModel) tournamentPlayersTable.getModel())
                                        .viewToModelRow(row);

                        // Get player for that row
                        Player p = tournamentPlayersModel.getPlayerAt(modelRow);

                        if ((result != null) && (result instanceof Tournament))
                                return p.wasLate();
                        else
                                return false;
                }

                /**
                 * Starts from the base renderer's component and then sets the font on every call,
                 * so the style never depends on an earlier call.
                 */
                public Component getTableCellRendererComponent(JTable table, Object value,
                                boolean isSelected, boolean hasFocus, int row, int column) {
                        Component cmp = super.getTableCellRendererComponent(table, value,
                                        isSelected, hasFocus, row, column);

                        // Late players with a forced loss are shown in italics
                        Font newFont = null;
                        if (isCellHighlighted(row, column)) {
                                // A late player whose late data marks a forced loss is drawn in
                                // italics. Other late players and all non-late rows use plain
                                // text.
                                if (tournamentPlayersModel
                                                .getPlayerAt(((SortedTableModel) tournamentPlayersTable.getModel())
                                                                .viewToModelRow(row))
                                                .getLateData().isForcedLoss())
                                        newFont = new Font(cmp.getFont().getName(), Font.ITALIC,
                                                        cmp.getFont().getSize());
                                else
                                        newFont = new Font(cmp.getFont().getName(), Font.PLAIN,
                                                        cmp.getFont().getSize());
                        } else
                                newFont = new Font(cmp.getFont().getName(), Font.PLAIN,
                                                cmp.getFont().getSize());

                        // Apply the font and return component
                        cmp.setFont(newFont);
                        return cmp;
                }
        }

        /**
         * Cell renderer used in the first table to highlight players that have been
         * added to the second table of players.
         */
        class PlayerInTournamentCellRenderer extends HighlightTableCellRenderer {

                /**
                 * Creates a new renderer.
                 */
                public PlayerInTournamentCellRenderer() {
                        // Highlight renderer installed on every column of the database table by
                        // initPlayersTable.
                        super(true);
                }

                /**
                 * A database row is highlighted when its player is in the tournament table's model
                 * or in the tournament itself. Nothing is highlighted while result is not a
                 * Tournament.
                 */
                public boolean isCellHighlighted(int row, int col) {
                        // Translate from view to model
                        int modelRow = ((SortedTableModel) playersTable.getModel())
                                        .viewToModelRow(row);

                        // Get player for that row
                        Player p = playersModel.getPlayerAt(modelRow);

                        if ((result != null) && (result instanceof Tournament))
                                return tournamentPlayersModel.getPlayers().contains(p)
                                                || ((Tournament) result).containsPlayer(p);
                        else
                                return false;
                }
        }
}
