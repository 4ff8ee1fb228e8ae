/*
 * Lets the operator pick which optional sections a standings report includes, the top 32 and the
 * x2 section, then writes both choices into the report. openForm stores the config object, builds
 * and sizes the form, shows it, and returns whether OK was pressed. init lays out the controls and
 * loadUserObject extracts the report. initListeners wires OK to copy the checkbox states into the
 * report and close the dialog. It also replaces all window listeners so the close button cannot
 * cancel the dialog. The static userClickedOK flag carries the result from the OK handler back to
 * openForm.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.reports.StandingsReport;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class StandingsOptionsForm extends BaseForm {
    
    /**
     * Report that receives the chosen options; only loadUserObject sets it, and the OK handler
     * writes into it, so it must be set before OK is pressed.
     */
    protected StandingsReport standingsReport;

    private JCheckBox showTop32Checkbox;
    private JCheckBox showX2Checkbox;
    private JButton okBtn;
    
    /**
     * Copies of the two checkbox states, taken at the moment OK is pressed.
     */
    private boolean top32ShowChoice;
    private boolean x2ShowChoice;
    
    /**
     * Static so the static openForm can read it after showing the dialog; every instance shares
     * it, which is why init resets it for each new form.
     */
    private static boolean userClickedOK = false;
    
    //***************************************************************************
    //                           C L A S S   M E T H O D S
    //***************************************************************************

    public StandingsOptionsForm(Frame paramFrame) {      
        super(paramFrame, FormsConstants.formsI18N.getString("forms.standings_options.title"));
    }

	protected void init() {
	    
	    // Reset because the flag keeps its value from the previous dialog; without this, a second
	    // opening could report OK before the user acts.
	    userClickedOK = false;
	    
	    // Both options start selected, so pressing OK straight away keeps both sections.
	    showTop32Checkbox = new JCheckBox(FormsConstants.formsI18N.getString("forms.standings_options.lbl.show_top32"), true);
	    showX2Checkbox = new JCheckBox(FormsConstants.formsI18N.getString("forms.standings_options.lbl.show_x2"), true);
	    
	    JPanel top32Panel = new JPanel();
	    top32Panel.setLayout(new GridBagLayout());
	    top32Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.standings_options.lbl.panel_top32")));
	    top32Panel.setLayout(new GridBagLayout());
	    
	    JPanel x2Panel = new JPanel();
	    x2Panel.setLayout(new GridBagLayout());
	    x2Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.standings_options.lbl.panel_x2")));
	    x2Panel.setLayout(new GridBagLayout());
	    
	    okBtn = new JButton(GlobalI18N.globalI18N.getString("global.i18n.util.options.ok"));
	    
	    // One constraints object is reused for every add below; GridBagLayout copies constraints
	    // on add, so each block only needs correct values for the fields it uses, and the insets
	    // of 5 and ipady of 5 set next carry over to every later component, including those inside
	    // the two panels.
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
        getContentPane().setLayout(new GridBagLayout());
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        // The description label fills rows 0 to 2, so each later relative placement in the content
        // pane lands below it: the top 32 panel at row 3, the x2 panel at row 6 and the OK button
        // at row 9.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 5;
        getContentPane().add(new JLabel(FormsConstants.formsI18N.getString("forms.standings_options.lbl.description"), JLabel.CENTER), gridBagConstraints);	    
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        top32Panel.add(new JLabel(FormsConstants.formsI18N.getString("forms.standings_options.lbl.description_top32")), gridBagConstraints);	    

        gridBagConstraints.gridx = 0;
        // RELATIVE with gridx 0 places the checkbox directly under the previous component in this
        // panel, so it sits in row 1 under the description.
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        top32Panel.add(showTop32Checkbox, gridBagConstraints);	    

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(top32Panel, gridBagConstraints);	    

        gridBagConstraints.gridx = 0;
        // gridy goes back to 0 because x2Panel is a separate container with its own grid.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        x2Panel.add(new JLabel(FormsConstants.formsI18N.getString("forms.standings_options.lbl.description_x2")), gridBagConstraints);	    

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        x2Panel.add(showX2Checkbox, gridBagConstraints);	    

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.weightx = 1;
        // weighty 1 here and on the button gives spare vertical space to the lower rows rather
        // than to the description or the top 32 panel.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(x2Panel, gridBagConstraints);	    
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        // The anchor is set only for this last add, so only the button is pinned to the bottom
        // right of its cell, at its natural size because fill is NONE.
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        getContentPane().add(okBtn, gridBagConstraints);	    
	}
    
    protected void initCtxHelp() {
    }
    
    protected JButton getDefaultActionButton()  {
        
        // Hands okBtn to the base form as its default action button.
        return okBtn;
    }

    protected void loadUserObject() {
        
        // Accepts only an Object[] whose first element is a StandingsReport; null, an empty array
        // or any other shape leaves standingsReport as it was.
        if (userObject != null && 
            userObject instanceof Object[] &&
            ((Object[]) userObject).length > 0 &&
            ((Object[]) userObject)[0] instanceof StandingsReport) {
            standingsReport = (StandingsReport) ((Object[]) userObject)[0];
        }
    }
    
    protected void initListeners() {
        
        okBtn.addActionListener(new ActionListener() {
           
            public void actionPerformed(ActionEvent e) {
                
                top32ShowChoice = showTop32Checkbox.isSelected();
                x2ShowChoice = showX2Checkbox.isSelected();
                // The choices go into the report before the dialog closes, and standingsReport
                // must be non-null here or this call throws a NullPointerException.
                standingsReport.setReportOptions(top32ShowChoice, x2ShowChoice);
                closeDialog();
                // openForm returns this flag as its result.
                userClickedOK = true;
            }
        });
        
        // prevent operator from cancelling the dialog.
        
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Every window listener registered so far is removed so none can close or cancel the
        // dialog; only the adapter added below is left.
        WindowListener[] listeners = getWindowListeners();
        
        for(WindowListener wl : listeners) {
            
            removeWindowListener(wl);
        }
        
        addWindowListener(new WindowAdapter() {
            
            public void windowClosing(WindowEvent e) {
                
                // With DO_NOTHING_ON_CLOSE the dialog stays open either way; before OK is pressed
                // the close attempt only shows this reminder.
                if (!userClickedOK) {                
                    JOptionPane.showMessageDialog(null, "Please set desired options and press OK to continue.");
                }
            }
        });
    }
    
    public static final Object openForm(Frame paramFrame, Object configObject) {
            
        // Because it is assigned from a static method, userObject is a static field shared by
        // every form opened this way.
        userObject = configObject;
        StandingsOptionsForm fso = new StandingsOptionsForm(paramFrame);        
        int baseFontSize = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getBaseFontSize();
        // Width scales from a 9-point base: with baseFontSize 18 the factor is 2.0 and the width
        // is ceil(600.0) = 600, and the height is heightMultiplier[9] = 550.
        float fontFactor = ((float)baseFontSize)/((float)9);
        // Holds one height for each base font size from 9 to 18, indexed by baseFontSize - 9.
        int heightMultiplier[] = {380, 390, 400, 425, 450, 475, 480, 500, 525, 550};
        Dimension prefDim = new Dimension((int) Math.ceil(fontFactor * 300.0), heightMultiplier[baseFontSize-9]);
        fso.setPreferredSize(prefDim);        
        fso.pack();
        fso.setLocationRelativeTo(paramFrame);
        fso.setVisible(true);
        // The boolean is returned boxed as an Object; it is true only if OK was pressed during
        // this opening.
        return userClickedOK;
    }
}
