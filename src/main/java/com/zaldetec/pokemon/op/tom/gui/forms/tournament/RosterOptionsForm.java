/*
 * Shows a dialog where the user picks whether a roster report includes tables and player counts,
 * then passes both choices to that report. openForm puts the caller's object in the static
 * userObject field before creating the form, and loadUserObject takes the RosterReport out of it.
 * init builds two titled panels, each holding a description label and a preselected checkbox.
 * Pressing OK copies both checkbox states into the report, closes the dialog and sets the static
 * flag that openForm reads after setVisible and returns.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.reports.RosterReport;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RosterOptionsForm extends BaseForm {

    /**
     * The report object, needed to print the final report.
     */
    protected RosterReport rosterReport;

    // UI Components
    private JCheckBox showTablesCheckbox, showPlayerCountsCheckbox;
    /**
     * Also handed out by getDefaultActionButton, so the OK listener is the only path that applies
     * options to the report.
     */
    private JButton okBtn;

    // UI variables
    private boolean tableShowChoice;
    /**
     * Both choices hold the checkbox states read at the moment OK is pressed; they are not read
     * back anywhere else in this class.
     */
    private boolean countsShowChoice;

    // Helper variables
    private static boolean userClickedOK;

    /**
     * Creates a new instance of RosterOptionsForm.
     * @param frame Parent frame.
     */
    public RosterOptionsForm(Frame frame) {
        super(frame, FormsConstants.formsI18N.getString("forms.roster_options.title"));
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void init() {
        // The flag is static, so each new form resets it; closing the dialog any way other than OK
        // leaves it false for openForm to return.
        userClickedOK = false;

        // Init the UI components
        showTablesCheckbox = new JCheckBox(FormsConstants.formsI18N.getString("forms.roster_options.lbl.show_tables"), true);
        // Both checkboxes start selected, so unless the user unticks one, OK tells the report to
        // show tables and counts.
        showPlayerCountsCheckbox = new JCheckBox(FormsConstants.formsI18N.getString("forms.roster_options.lbl.show_counts"), true);

        // Init the panels
        JPanel tablesPanel = new JPanel();
        tablesPanel.setLayout(new GridBagLayout());
        tablesPanel.setBorder(BorderFactory.
                createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.roster_options.lbl.panel_tables")));
        tablesPanel.setLayout(new GridBagLayout());

        JPanel countsPanel = new JPanel();
        countsPanel.setLayout(new GridBagLayout());
        countsPanel.setBorder(BorderFactory.
                createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.roster_options.lbl.panel_counts")));
        countsPanel.setLayout(new GridBagLayout());        

        // Init the ok button.
        okBtn = new JButton(GlobalI18N.globalI18N.getString("global.i18n.util.options.ok"));

        // Configure the layout.
        GridBagConstraints gc = new GridBagConstraints();
        getContentPane().setLayout(new GridBagLayout());

        // The description label sits at the top of the content pane in a three-column cell with no
        // weight, so it does not take extra space when the dialog grows.
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 3;
        gc.gridheight = 3;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(5, 5, 5, 5);
        gc.ipadx = 0;
        gc.ipady = 5;
        getContentPane().add(new JLabel(FormsConstants.formsI18N.getString("forms.roster_options.lbl.description"),
                (int) JLabel.CENTER_ALIGNMENT), gc);

        // Label/checkbox for Tables
        gc.gridx = 0;
        // The same constraints object is reused for every add, so each field is set again;
        // GridBagLayout keeps its own copy per component, so later changes do not affect
        // components already added.
        gc.gridy = 0;
        gc.gridwidth = 3;
        gc.gridheight = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        tablesPanel.add(new JLabel(FormsConstants.formsI18N.getString("forms.roster_options.lbl.description_tables")), gc);

        gc.gridx = 0;
        // RELATIVE puts the checkbox in the row right after the label inside the tables panel.
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 3;
        gc.gridheight = 1;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        tablesPanel.add(showTablesCheckbox, gc);

        // Place table panel
        gc.gridx = 0;
        // In the content pane, RELATIVE places the tables panel below the description label, and
        // the counts panel and button follow in the same way.
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 3;
        gc.gridheight = 3;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(tablesPanel, gc);

        // Label/checkbox for Player Counts
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 3;
        gc.gridheight = 3;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        countsPanel.add(new JLabel(FormsConstants.formsI18N.getString("forms.roster_options.lbl.description_counts")), gc);

        gc.gridx = 0;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 3;
        gc.gridheight = 1;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        countsPanel.add(showPlayerCountsCheckbox, gc);

        // Place counts panel
        gc.gridx = 0;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 3;
        gc.gridheight = 3;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(countsPanel, gc);

        // row for the button
        gc.gridx = 0;
        gc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER ends the row at the button; with fill NONE and anchor LAST_LINE_END it keeps
        // its natural size in the bottom-right corner of its cell.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.LAST_LINE_END;
        gc.fill = GridBagConstraints.NONE;
        getContentPane().add(okBtn, gc);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void initCtxHelp() {

    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected JButton getDefaultActionButton() {
        return okBtn;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void loadUserObject() {
        // The user object must be an Object[] whose first element is a RosterReport; anything else
        // leaves rosterReport unset, and the OK listener calls setReportOptions on it.
        if (userObject != null && userObject instanceof Object[]
                && ((Object[]) userObject).length > 0 && ((Object[]) userObject)[0] instanceof RosterReport) {
            rosterReport = (RosterReport) ((Object[]) userObject)[0];
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void initListeners() {
        okBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The states are read on click rather than on change, so toggling a box and then
                // closing without OK changes nothing in the report.
                tableShowChoice = showTablesCheckbox.isSelected();
                countsShowChoice = showPlayerCountsCheckbox.isSelected();
                rosterReport.setReportOptions(tableShowChoice, countsShowChoice);
                closeDialog();
                userClickedOK = true;
            }
        });
    }

    /**
     * Open the RosterOptionsForm.
     * @param parent Parent frame.
     * @param userObject Needs to be the RosterReport object that we are modifying.
     * @return User's choice.
     */
    public static final Object openForm(Frame parent, Object userObject) {
        // The caller's object goes into the static field before the form is built, so that
        // loadUserObject can find it there.
        RosterOptionsForm.userObject = userObject;
        RosterOptionsForm frm = new RosterOptionsForm(parent);

        // Need to set the size of the form because of the font!
        int fontSize = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getBaseFontSize();
        // The width scales with the base font size against size 9; for example, size 18 gives a
        // ratio of 2.0, a width of ceil(600.0) = 600 and heights[9] = 550.
        float ratio = (float) ((float) fontSize / 9.0);
        // Form heights, indexed by base font size starting at 9.
        int[] heights = {380, 390, 400, 425, 450, 475, 480, 500, 525, 550};
        frm.setPreferredSize(new Dimension((int)Math.ceil(300.0 * ratio), heights[fontSize - 9]));
        frm.pack();
        frm.setLocationRelativeTo(parent);
        frm.setVisible(true);

        // True only if OK was pressed on this form, since init reset the flag to false.
        return RosterOptionsForm.userClickedOK;
    }
}
