/*
 * Shows a dialog for creating or editing a user Profile, covering biographical fields, preference
 * controls and four colour swatches. The static openForm puts the caller's data in the inherited
 * static userObject, builds and shows the dialog, then returns the inherited static result. init
 * creates the widgets, has updateStrings label them and updateData fill the combo and spinner
 * models, then lays everything out. loadUserObject copies a Profile into the widgets, and
 * createResult validates them and writes them back. Picking a language relabels the form live, and
 * the font spinner resizes the whole application as it moves, which Close undoes.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.Main;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ContextualMenuTrigger;
import com.zaldetec.pokemon.op.tom.gui.Defaults;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.security.Language;
import com.zaldetec.pokemon.op.tom.gui.core.security.Preferences;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.core.security.TimeZone;
import com.zaldetec.pokemon.op.tom.gui.database.CountriesDatabase;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseException;
import com.zaldetec.pokemon.op.tom.gui.database.LanguagesDatabase;
import com.zaldetec.pokemon.op.tom.gui.database.TimeZonesDatabase;
import com.zaldetec.pokemon.op.tom.gui.forms.model.SpinnerNumberModel;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JPasswordField;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;

/**
 * The edited data and the outcome both live in static fields shared by every instance, userObject
 * and result, so only one editor can be meaningfully open at a time. The form names itself as
 * producer in the notifications it raises and answers the producer callbacks at the bottom of the
 * class.
 */
public class ProfileEditorForm extends BaseForm implements NotificationProducer {
    private JPanel actionsPanel;
    private JCheckBox alarmCheckBox;
    private JLabel alarmLbl;
    private JCheckBox barcodeFrameCheckBox;
    private JLabel barcodeFrameLbl;
    private JLabel autoSaveLbl;
    private JSpinner autoSaveSpinner;
    private JPanel bioPanel;
    private JButton closeBtn;
    /**
     * Starts empty. Each run of updateData gives it a fresh model of countries read from the
     * database, with the first entry selected.
     */
    private JComboBox countriesCombo;
    private JLabel countryLbl;
    private JLabel dateFormatLbl;
    private JTextField fNameFld;
    private JLabel fNameLbl;
    private JLabel finalRoundTimeLbl;
    private JSpinner finalRoundTimeSpinner;
    private JComboBox dateFormatCombo;
    private JTextField lNameFld;
    private JLabel lNameLbl;
    private JLabel languageLbl;
    /**
     * Filled once in init with every stored language. Its action listener switches the UI locale,
     * so any selection change, including one made in code, relocalises the whole form.
     */
    private JComboBox languagesCombo;
    private JLabel paperLbl;
    private JComboBox paperSizeCombo;
    private JLabel fontSizeLbl;
    /**
     * Moving this spinner resizes fonts across the application at once and writes the size into
     * the current profile's preferences, before any Save.
     */
    private JSpinner fontSizeSpinner;
    /**
     * Compared against verifyPwdFld in createResult. Both are trimmed before the comparison, so
     * surrounding spaces never become part of the stored password.
     */
    private JPasswordField passwordFld;
    private JLabel passwordLbl;
    /**
     * Its trimmed text must parse with Integer.parseInt for the form to save, yet it is stored in
     * the Profile as that string, not as the number.
     */
    private JTextField popIdFld;
    private JLabel popIdLbl;
    private JPanel preferencesPanel;
    private JLabel roundTimeLbl;
    private JSpinner roundTimeSpinner;
    private JButton saveBtn;
    private JCheckBox showHelpCheckBox;
    private JLabel showHelpLbl;
    private JComboBox timeFormatCombo;
    private JLabel timeFormatLbl;
    private JLabel timeZoneLbl;
    private JComboBox timeZonesCombo;
    private JTextField uNameFld;
    private JLabel uNameLbl;
    private JPasswordField verifyPwdFld;
    private JLabel verifyPwdLbl;
    /**
     * Comes from the inherited createContextualHelpButton and is shown without text. updateFonts
     * does not touch its font.
     */
    private JButton contextualHelpBtn;
    private JLabel redChooserLbl;
    /**
     * A text-less button whose background colour is the value being edited. Clicking it opens a
     * colour chooser, and createResult reads the background back. The dark red, green and blue
     * swatches work the same way.
     */
    private JButton redChooser;
    private JLabel darkRedChooserLbl;
    private JButton darkRedChooser;
    private JLabel greenChooserLbl;
    private JButton greenChooser;
    private JLabel blueChooserLbl;
    private JButton blueChooser;
    /**
     * Resets colours on the stored profile's Preferences rather than on the swatches, then reloads
     * every widget from that profile.
     */
    private JButton resetColorsBtn;

    /**
     * Base font size in effect when the form opened. The close handler compares the spinner
     * against it and restores it when the user previewed another size.
     */
    private int entryFontSize;

    /**
     * Opens without an owner frame.
     */
    public ProfileEditorForm() {
        this(null);
    }

    public ProfileEditorForm(Frame owner) {
        // The widgets this constructor touches next are created in init, so they must already
        // exist when super returns.
        super(owner, FormsConstants.formsI18N.getString("forms.profile-editor.title")); 

        // With nobody logged in, the JVM-wide Main.systemFontSize is the starting point. Otherwise
        // the current profile's base font size is used, e.g. 12 when that preference says 12.
        if (AbstractSecurityManager.getInstalledManager().getCurrentProfile() == null) {
            this.entryFontSize = Main.systemFontSize;
        }
        else {
            this.entryFontSize = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getBaseFontSize();
        }

        //focus first entry
        this.fNameLbl.requestFocusInWindow();

        //if no user object was established for this form display default values
        if (ProfileEditorForm.userObject == null || !(ProfileEditorForm.userObject instanceof Profile)) {
            // With no Profile to edit, a fresh Preferences supplies the default colours painted on
            // the swatches. A new Profile carrying those preferences becomes the userObject, so
            // the reset-colours handler and createResult have a Profile to work on.
            Preferences preferences = new Preferences();
            
            Color red = preferences.getRedColor();
            Color darkRed = preferences.getDarkRedColor();
            Color blue = preferences.getBlueColor();
            Color green = preferences.getGreenColor();

            this.redChooser.setBackground(red);
            this.darkRedChooser.setBackground(darkRed);
            this.blueChooser.setBackground(blue);
            this.greenChooser.setBackground(green);

            Profile profile = new Profile();
            profile.setPreferences(preferences);

            // Because userObject now holds a Profile, createResult fills this new object instead
            // of falling back to the security manager's current profile.
            ProfileEditorForm.userObject = profile;
        }
    }

    //init
    @Override
    protected void init() {
        // The active Application gives access to the database engine that lists the languages.
        Application application = (Application)ApplicationManager.getDefaultManager().getActiveInstance();

        this.bioPanel = new JPanel();
        //language lbl
        this.languageLbl = new JLabel();
        //languages combo
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        // l_default ends as the last language whose locale equals the JVM default locale, and
        // stays null when none matches.
        Language l, l_default = null;

        
        //retrieve list of languages from persisted store
        Iterator iterator = null;
        try {
            // Languages come from the persisted languages store. A DatabaseException is printed
            // and not rethrown.
            iterator = ((LanguagesDatabase)application.getDatabaseEngine().getLanguagesDB()).getIterator();
        }
        catch (DatabaseException e) {
            e.printStackTrace();
        }

        while (iterator.hasNext()) {
            l = (Language)iterator.next();

            // Locale equality is exact, so a default of en_US does not match a language whose
            // locale is plain en.
            if (l.getLocale().equals(Locale.getDefault()))
                l_default = l;

            // Every language is added in store order, whether or not it matched the default.
            comboModel.addElement(l);
        }
        
        this.languagesCombo = new JComboBox(comboModel);
        // Preselects the language found above, or passes null when none matched.
        this.languagesCombo.setSelectedItem(l_default);
        
        //first name lbl
        this.fNameLbl = new JLabel();
        //first name fld
        this.fNameFld = new JTextField(10);
        // Each field gets its own TextFieldSizeLimit document built with 20, because a Swing
        // Document holds the field's text and cannot be shared. The column count only sets
        // preferred width, so its order relative to setDocument does not matter.
        this.fNameFld.setDocument(new TextFieldSizeLimit(20));
        this.fNameFld.setColumns(10);
        //last name lbl
        this.lNameLbl = new JLabel();
        //last name fld
        this.lNameFld = new JTextField(10);
        this.lNameFld.setColumns(10);
        this.lNameFld.setDocument(new TextFieldSizeLimit(20));
        //username lbl
        this.uNameLbl = new JLabel();
        //username fld
        this.uNameFld = new JTextField(10);
        this.uNameFld.setColumns(10);
        this.uNameFld.setDocument(new TextFieldSizeLimit(20));
        //pop id lbl
        this.popIdLbl = new JLabel();
        //pop id fld
        this.popIdFld = new JTextField(10);
        this.popIdFld.setColumns(10);
        this.popIdFld.setDocument(new TextFieldSizeLimit(20));
        //password lbl
        this.passwordLbl = new JLabel();
        //password fld
        this.passwordFld = new JPasswordField(10);
        this.passwordFld.setColumns(10);
        // The two password fields get separate documents as well, so typing in one never shows up
        // in the other.
        this.passwordFld.setDocument(new TextFieldSizeLimit(20));
        //verify password fld
        this.verifyPwdLbl = new JLabel();
        this.verifyPwdFld = new JPasswordField(10);
        this.verifyPwdFld.setColumns(10);
        this.verifyPwdFld.setDocument(new TextFieldSizeLimit(20));
        //country lbl
        this.countryLbl = new JLabel();
        //countries combo
        this.countriesCombo = new JComboBox();
        //time zone lbl
        this.timeZoneLbl = new JLabel();
        //time zone combo
        this.timeZonesCombo = new JComboBox();
        
        //preferences panel
        this.preferencesPanel = new JPanel();
        
        // These locale-independent defaults only seed the font spinner and the three check boxes.
        // updateData later reads locale-specific defaults for the spinner ranges and the combo
        // lists.
        Defaults defaults = Defaults.getDefaults();  
        
        //round time lbl
        this.roundTimeLbl = new JLabel();
        //round time spinner (mins)
        this.roundTimeSpinner = new JSpinner();
        //final round time lbl
        this.finalRoundTimeLbl = new JLabel();
        //final round time spinner (mins)
        this.finalRoundTimeSpinner = new JSpinner();
        //auto save lbl
        this.autoSaveLbl = new JLabel();
        //auto save spinner (mins)
        this.autoSaveSpinner = new JSpinner();
        //date format lbl
        this.dateFormatLbl = new JLabel();
        //date format combo
        this.dateFormatCombo = new JComboBox();
        //paper lbl
        this.paperLbl = new JLabel();
        //paper size combo
        this.paperSizeCombo = new JComboBox();

        //font size lbl
        this.fontSizeLbl = new JLabel();
        //font size spinner (point)
        this.fontSizeSpinner = new JSpinner();
        //set default value
        this.fontSizeSpinner.setValue(((Integer)defaults.get("base_font_size_default")).intValue());
        //alarm checkBox and label
        this.alarmCheckBox = new JCheckBox("", (((Boolean)defaults.get("alarm_sound")).booleanValue()));
        // The alarm, help and barcode check boxes start from entries in Defaults, and the casts
        // require those entries to be Booleans. loadUserObject overwrites their states when a
        // Profile is loaded.
        this.alarmLbl = new JLabel();
        //show help checkbox and label
        this.showHelpCheckBox = new JCheckBox("", (((Boolean)defaults.get("show_help")).booleanValue()));
        this.showHelpLbl = new JLabel();
        //barcode frame lbl and checkbox        
        this.barcodeFrameCheckBox = new JCheckBox("", (((Boolean)defaults.get("barcode_frame")).booleanValue()));
        this.barcodeFrameLbl = new JLabel();
        //time format lbl
        this.timeFormatLbl = new JLabel();
        //time format combo
        this.timeFormatCombo = new JComboBox();        
        
        //actions panel
        this.actionsPanel = new JPanel();
        //Contextual help
        this.contextualHelpBtn = createContextualHelpButton();
        //save button
        this.saveBtn = new JButton();
        //close button
        this.closeBtn = new JButton();
        //reset colors 
        this.resetColorsBtn = new JButton();
        //red chooser lbl
        this.redChooserLbl = new JLabel();
        //red chooser btn
        this.redChooser = new JButton();
        // A fixed 40 by 20 size keeps the text-less swatch visible. Its colour is set later from
        // Preferences.
        this.redChooser.setPreferredSize(new Dimension(40, 20));
        // The maximum is pinned to the preferred size so layouts that honour it do not stretch the
        // swatch.
        this.redChooser.setMaximumSize(this.redChooser.getPreferredSize());
        //dark red chooser lbl
        this.darkRedChooserLbl = new JLabel();
        //darkred chooser btn
        this.darkRedChooser = new JButton();
        // Dark red swatch, given the same fixed size as the red one.
        this.darkRedChooser.setPreferredSize(new Dimension(40, 20));
        this.darkRedChooser.setMaximumSize(this.darkRedChooser.getPreferredSize());
        //blue chooser lbl
        this.blueChooserLbl = new JLabel();
        //blue chooser btn
        this.blueChooser = new JButton();
        // Blue swatch, sized like the others.
        this.blueChooser.setPreferredSize(new Dimension(40, 20));
        this.blueChooser.setMaximumSize(this.blueChooser.getPreferredSize());
        //green chooser lbl
        this.greenChooserLbl = new JLabel();
        //green chooser btn
        this.greenChooser = new JButton();
        // Green swatch, sized like the others.
        this.greenChooser.setPreferredSize(new Dimension(40, 20));
        this.greenChooser.setMaximumSize(this.greenChooser.getPreferredSize());
        

        //update strings according to locale
        updateStrings();

        //update data
        updateData();
        
        //this panel
        this.getContentPane().setLayout(new GridBagLayout());
        //biographical panel
        this.bioPanel.setLayout(new GridBagLayout());
        
        // Constraints follow the constructor order gridx, gridy, gridwidth, gridheight, weightx,
        // weighty, anchor, fill, insets, ipadx, ipady. Labels sit in even columns, anchored EAST
        // with no fill and zero weight. Fields sit in odd columns with weightx 1.0 and HORIZONTAL
        // fill, so extra width goes to the fields.
        GridBagConstraints gbc = new GridBagConstraints(0, 
                                                        0, 
                                                        1, 
                                                        1, 
                                                        0.0, 
                                                        0.0, 
                                                        GridBagConstraints.EAST, 
                                                        GridBagConstraints.NONE, 
                                                        new Insets(5, 5, 5, 5), 
                                                        0, 
                                                        0);
        this.bioPanel.add(this.languageLbl, gbc);
        
        // The language combo spans columns 1 to 3, the full width of the two label and field pairs
        // on the rows below.
        gbc = new GridBagConstraints(1, 
                                     0, 
                                     3, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.languagesCombo, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     1, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.fNameLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     1, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.fNameFld, gbc);
        
        // The 20-pixel left inset separates the second label and field pair of a row from the
        // first. Rows 1 to 3 repeat this pattern.
        gbc = new GridBagConstraints(2, 
                                     1, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.lNameLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     1, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.lNameFld, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     2, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.uNameLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     2, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.uNameFld, gbc);
        
        gbc = new GridBagConstraints(2, 
                                     2, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.popIdLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     2, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.popIdFld, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     3, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.passwordLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     3, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.passwordFld, gbc);
        
        gbc = new GridBagConstraints(2, 
                                     3, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.verifyPwdLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     3, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.verifyPwdFld, gbc);
        
        // The 10-pixel top inset opens a gap between the password row and the country row.
        gbc = new GridBagConstraints(0, 
                                     4, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(10, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.countryLbl, gbc);
        
        // The country and time zone combos use gridwidth 4, reaching one column past the pairs
        // above.
        gbc = new GridBagConstraints(1, 
                                     4, 
                                     4, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(10, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(countriesCombo, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     5, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.timeZoneLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     5, 
                                     4, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.bioPanel.add(this.timeZonesCombo, gbc);
        
        // bioPanel fills content-pane row 0 with both weights at 1.0 and BOTH fill, so it takes
        // extra space when the dialog grows.
        gbc = new GridBagConstraints(0, 
                                     0, 
                                     1, 
                                     1, 
                                     1.0, 
                                     1.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.BOTH, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.getContentPane().add(this.bioPanel, gbc);
        
        this.preferencesPanel.setLayout(new GridBagLayout());

        // The preferences grid repeats the two-pairs-per-row layout over rows 0 to 6. Spinners and
        // formats come first, then font size and the check boxes, then the colour swatches.
        gbc = new GridBagConstraints(0, 
                                     0, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.autoSaveLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     0, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.autoSaveSpinner, gbc);
        
        gbc = new GridBagConstraints(2, 
                                     0, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.paperLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     0, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.paperSizeCombo, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     1, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.roundTimeLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     1, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.roundTimeSpinner, gbc);
        
        gbc = new GridBagConstraints(2, 
                                     1, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.dateFormatLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     1, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.dateFormatCombo, gbc);

        gbc = new GridBagConstraints(0, 
                                     2, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.finalRoundTimeLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     2, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.finalRoundTimeSpinner, gbc);
        
        gbc = new GridBagConstraints(2, 
                                     2, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.timeFormatLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     2, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.timeFormatCombo, gbc);

        gbc = new GridBagConstraints(0, 
                                     3, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.fontSizeLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     3, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.fontSizeSpinner, gbc);
        
        gbc = new GridBagConstraints(2, 
                                     3, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.alarmLbl, gbc);
        
        // Check boxes use NONE fill and zero weight, so they keep their natural size beside their
        // labels.
        gbc = new GridBagConstraints(3, 
                                     3, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.alarmCheckBox, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     4, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.barcodeFrameLbl, gbc);
        
        gbc = new GridBagConstraints(1, 
                                     4, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.barcodeFrameCheckBox, gbc);

        gbc = new GridBagConstraints(2, 
                                     4, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.showHelpLbl, gbc);

        // Unlike the other check boxes, show help gets weightx 1.0 with HORIZONTAL fill and takes
        // the spare width of column 3 on this row.
        gbc = new GridBagConstraints(3, 
                                     4, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.showHelpCheckBox, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     5, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.redChooserLbl, gbc);
        
        // Swatches use NONE fill so they stay at the 40 by 20 preferred size set in init.
        gbc = new GridBagConstraints(1, 
                                     5, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.redChooser, gbc);
        
        gbc = new GridBagConstraints(2, 
                                     5, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.greenChooserLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     5, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.greenChooser, gbc);
        
        gbc = new GridBagConstraints(0, 
                                     6, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.darkRedChooserLbl, gbc);

        gbc = new GridBagConstraints(1, 
                                     6, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.darkRedChooser, gbc);
  
        gbc = new GridBagConstraints(2, 
                                     6, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 20, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.blueChooserLbl, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     6, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.preferencesPanel.add(this.blueChooser, gbc);
        
        // preferencesPanel sits in content-pane row 1 and, like bioPanel, gets weighty 1.0, so the
        // two share extra height. It fills only horizontally.
        gbc = new GridBagConstraints(0, 
                                     1, 
                                     1, 
                                     1, 
                                     1.0, 
                                     1.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(10, 5, 5, 5), 
                                     0, 
                                     0);
        this.getContentPane().add(this.preferencesPanel, gbc);
        
        
        this.actionsPanel.setLayout(new GridBagLayout());
        // In the action row the help button sits at the far left, in column 0.
        gbc = new GridBagConstraints(0, 
                                     0, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.actionsPanel.add(this.contextualHelpBtn, gbc);
        
        //empty panel
        gbc = new GridBagConstraints(1, 
                                     0, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.CENTER, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0); 
        // This empty panel in column 1 is the only cell with weightx 1.0. It absorbs spare width
        // and pushes reset, close and save to the right edge.
        this.actionsPanel.add(new JPanel(), gbc);
        
        //reset colors btn
        gbc = new GridBagConstraints(2, 
                                     0, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0); 
        this.actionsPanel.add(this.resetColorsBtn, gbc);
        
        gbc = new GridBagConstraints(3, 
                                     0, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.EAST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.actionsPanel.add(this.closeBtn, gbc);
        
        gbc = new GridBagConstraints(4, 
                                     0, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.actionsPanel.add(this.saveBtn, gbc);

        // The actions panel takes content-pane row 2 with weighty 0, so vertical growth goes to
        // the two panels above.
        gbc = new GridBagConstraints(0, 
                                     2, 
                                     1, 
                                     1, 
                                     1.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(5, 5, 5, 5), 
                                     0, 
                                     0);
        this.getContentPane().add(this.actionsPanel, gbc);
    }

    //updateData
    protected void updateData() {
        // Rebuilds every data-driven model: time zones and countries from the database, and four
        // spinner models and three combo lists from Defaults. The language listener calls it
        // again, so each call replaces models instead of appending to them. Selections then fall
        // back to each combo's first entry and each spinner's default.
        Application application = (Application)ApplicationManager.getDefaultManager().getActiveInstance();

        // These defaults are looked up for Locale.getDefault(). They supply the spinner ranges and
        // the date, time and paper lists used below.
        Defaults dfts = Defaults.getDefaults(Locale.getDefault());  
        
        //time zones
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        Iterator iterator = null;
        
        try {
            // As with the languages in init, a DatabaseException is printed and not rethrown.
            iterator = ((TimeZonesDatabase)application.getDatabaseEngine().getTimeZonesDB(true)).getIterator();
        }
        catch (DatabaseException e) {
            e.printStackTrace();
        }
        
        while (iterator.hasNext())
            comboModel.addElement(iterator.next());

        // setModel swaps in the new list. DefaultComboBoxModel selects the first element added, so
        // after a refill the first time zone stays selected until loadUserObject picks the
        // profile's.
        this.timeZonesCombo.setModel(comboModel);

        //countries
        comboModel = new DefaultComboBoxModel();
        iterator = null;
        
        try {
            iterator = ((CountriesDatabase)application.getDatabaseEngine().getCountriesDB(true)).getIterator();
        }
        catch (DatabaseException e) {
            e.printStackTrace();
        }

        // Countries are read only when an iterator was obtained. Otherwise the combo gets an empty
        // model.
        while (iterator != null && iterator.hasNext())
            comboModel.addElement(iterator.next());

        this.countriesCombo.setModel(comboModel);
        
        //round time
        int min = ((Integer)dfts.get("round_time_min")).intValue();
        int max = ((Integer)dfts.get("round_time_max")).intValue();
        int dflt = ((Integer)dfts.get("round_time_default")).intValue();
        
        // Each spinner gets a new project SpinnerNumberModel built from its _default, _min and
        // _max entries in that order, with 1 as the last argument. The round time, final round
        // time and auto-save spinners follow the same pattern.
        SpinnerNumberModel mins = new SpinnerNumberModel(dflt, min, max, 1);
        this.roundTimeSpinner.setModel(mins);
        
        //final round time
        min = ((Integer)dfts.get("final_round_time_min")).intValue();
        max = ((Integer)dfts.get("final_round_time_max")).intValue();
        dflt = ((Integer)dfts.get("final_round_time_default")).intValue();
        
        mins = new SpinnerNumberModel(dflt, min, max, 1);
        this.finalRoundTimeSpinner.setModel(mins);

        //auto save
        min = ((Integer)dfts.get("auto_save_min")).intValue();
        max = ((Integer)dfts.get("auto_save_max")).intValue();
        dflt = ((Integer)dfts.get("auto_save_default")).intValue();
        
        mins = new SpinnerNumberModel(dflt, min, max, 1);
        this.autoSaveSpinner.setModel(mins);
        
        //base font size
        min = ((Integer)dfts.get("base_font_size_min")).intValue();
        max = ((Integer)dfts.get("base_font_size_max")).intValue();
        dflt = ((Integer)dfts.get("base_font_size_default")).intValue();        
        
        // This font size range also bounds the font spinner listener, which reads the minimum and
        // maximum back from this model.
        SpinnerNumberModel pt = new SpinnerNumberModel(dflt, min, max, 1);
        this.fontSizeSpinner.setModel(pt);
        
        //date formats
        List dateFormats = (List)dfts.get("date_formats");
        // Date formats are copied in list order, and the first one becomes the selection.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        
        for (int i = 0; i < dateFormats.size(); i++)
            model.addElement(dateFormats.get(i));
        
        this.dateFormatCombo.setModel(model);
 
        //paper
        List paperList = (List)dfts.get("paper");
        // Paper sizes go in through the array constructor, which also selects the first entry when
        // the list is not empty.
        DefaultComboBoxModel paperComboModel = new DefaultComboBoxModel(paperList.toArray());
        this.paperSizeCombo.setModel(paperComboModel);
        
        //time formats
        List timeFormats = (List)dfts.get("time_formats");
        model = new DefaultComboBoxModel();
        
        for (int i = 0; i < timeFormats.size(); i++)
            model.addElement(timeFormats.get(i));
        
        // Time formats are filled the same way as the date formats.
        this.timeFormatCombo.setModel(model);  
    }
    
    //update strings
    protected void updateStrings() {    
        // Re-reads every label, border title, button text and tooltip from
        // FormsConstants.formsI18N at call time. Calling it after FormsConstants.setLocale
        // therefore relabels the whole form without rebuilding it.
        this.setTitle(FormsConstants.formsI18N.getString("forms.profile-editor.title"));
        // A new titled etched border replaces the previous one on each call and carries the title
        // for the current locale.
        this.bioPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.profile-editor.border.b1")));
        this.languageLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.lang"));
        this.fNameLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.fname"));
        this.lNameLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.lname"));
        this.uNameLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.uname"));
        this.popIdLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.popid"));
        this.passwordLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.pwd"));
        this.verifyPwdLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.vpwd"));
        this.countryLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.country"));
        this.timeZoneLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.tzone"));
        this.preferencesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.profile-editor.border.b2")));
        this.roundTimeLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.rtime"));
        this.finalRoundTimeLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.frtime"));
        this.autoSaveLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.asave"));
        
        this.fontSizeLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.fontsize"));
        
        this.dateFormatLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.dformat"));  
        this.paperLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.psize"));   
        this.barcodeFrameLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.bcframe"));
        this.alarmLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.asound"));
        this.showHelpLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.show_help"));
        this.timeFormatLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.lbl.tformat"));
        //actions panel
        this.saveBtn.setText(FormsConstants.formsI18N.getString("forms.profile-editor.btn.save"));
        this.closeBtn.setText(FormsConstants.formsI18N.getString("forms.profile-editor.btn.close"));
        this.resetColorsBtn.setText(FormsConstants.formsI18N.getString("forms.profile-editor.btn.resetcolors"));

        
        
        //tool tips
        this.fNameFld.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.fld.tip.fname"));
        this.lNameFld.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.fld.tip.lname"));
        this.uNameFld.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.fld.tip.uname"));    
        this.popIdFld.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.fld.tip.popid"));
        this.passwordFld.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.fld.tip.pwd"));
        this.verifyPwdFld.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.fld.tip.vpwd"));
        this.fontSizeSpinner.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.spin.tip.fontsize"));
        this.autoSaveSpinner.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.spin.tip.asave"));
        this.finalRoundTimeSpinner.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.spin.tip.frtime"));
        this.roundTimeSpinner.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.spin.tip.rtime"));
        this.barcodeFrameCheckBox.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.check.tip.bcframe"));
        this.alarmCheckBox.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.check.tip.asound"));
        this.showHelpCheckBox.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.check.tip.show_help"));
        this.languagesCombo.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.combo.tip.lang"));
        this.countriesCombo.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.combo.tip.countries"));
        this.timeZonesCombo.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.combo.tip.tzone"));
        this.paperSizeCombo.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.combo.tip.psize"));
        this.dateFormatCombo.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.combo.tip.dformat"));  
        this.timeFormatCombo.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.combo.tip.tformat"));
 
        //help btn labels
        this.contextualHelpBtn.setText("");
        
        //buttons tool tips
        this.saveBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.btn.tip.save"));
        this.closeBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.btn.tip.close"));
        
        // Each colour label gets a text and a tooltip. The same tooltip keys title the colour
        // chooser dialogs opened by the swatches.
        this.redChooserLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.text.red"));
        this.redChooserLbl.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.red"));
        
        this.darkRedChooserLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.text.darkred"));
        this.darkRedChooserLbl.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.darkred"));
        
        this.blueChooserLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.text.blue"));
        this.blueChooserLbl.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.blue"));
        
        this.greenChooserLbl.setText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.text.green"));
        this.greenChooserLbl.setToolTipText(FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.green"));
    }
    
    //fire font changes
    protected void updateFonts(int baseFontSize) {
        // Builds one font from FormsConstants.plainFont at baseFontSize points, e.g. 14 gives a
        // 14.0f copy. That font is applied to every label, button, text field and combo listed
        // below.
        Font font = (new FontUIResource(FormsConstants.plainFont)).deriveFont((float)baseFontSize);
        
        this.languageLbl.setFont(font);
        this.fNameLbl.setFont(font);
        this.lNameLbl.setFont(font);
        this.uNameLbl.setFont(font);
        this.popIdLbl.setFont(font);
        this.passwordLbl.setFont(font);
        this.verifyPwdLbl.setFont(font);
        this.countryLbl.setFont(font);
        this.timeZoneLbl.setFont(font);
        this.roundTimeLbl.setFont(font);
        this.finalRoundTimeLbl.setFont(font);
        this.autoSaveLbl.setFont(font);
        this.fontSizeLbl.setFont(font);
        this.dateFormatLbl.setFont(font);
        this.paperLbl.setFont(font);
        this.barcodeFrameLbl.setFont(font);
        this.alarmLbl.setFont(font);
        this.showHelpLbl.setFont(font);
        this.timeFormatLbl.setFont(font);
        this.saveBtn.setFont(font);
        this.closeBtn.setFont(font);
        this.resetColorsBtn.setFont(font);
        this.redChooserLbl.setFont(font);
        this.darkRedChooserLbl.setFont(font);
        this.blueChooserLbl.setFont(font);
        this.greenChooserLbl.setFont(font);

        this.fNameFld.setFont(font);
        this.lNameFld.setFont(font);
        this.uNameFld.setFont(font);
        this.popIdFld.setFont(font);
        this.passwordFld.setFont(font);
        this.verifyPwdFld.setFont(font);     
        
        this.languagesCombo.setFont(font);
        this.countriesCombo.setFont(font);
        this.timeZonesCombo.setFont(font);
        this.paperSizeCombo.setFont(font);
        this.dateFormatCombo.setFont(font);
        this.timeFormatCombo.setFont(font);
        
        // For spinners the font goes on the editor's first child component, the part that shows
        // the number, rather than on the spinner itself.
        this.autoSaveSpinner.getEditor().getComponent(0).setFont(font);
        this.roundTimeSpinner.getEditor().getComponent(0).setFont(font);
        this.finalRoundTimeSpinner.getEditor().getComponent(0).setFont(font);
        this.fontSizeSpinner.getEditor().getComponent(0).setFont(font);
        
        // pack resizes the dialog to the new font metrics so larger text is not clipped.
        this.pack();
    }    
    
    //*********************************************************************
    //*       form relevant methods (data handlers) 
    //*********************************************************************
    //load user object
    @Override
    protected void loadUserObject() {
        // Does nothing unless userObject is a Profile. Any combo whose entries do not match the
        // profile's value keeps its current selection.
        if (ProfileEditorForm.userObject == null || !(ProfileEditorForm.userObject instanceof Profile))
            return;

        Profile profile = (Profile)ProfileEditorForm.userObject;

        // Language goes first because selecting it can fire the language listener, whose
        // updateData replaces the other combos' and spinners' models. Every value loaded after
        // this therefore lands in the final models. Matching uses equals, so the Profile's own
        // Language object selects the equal entry read from the database.
        int count = this.languagesCombo.getItemCount();
        
        for (int i = 0; i < count; i++) {
            if (((Language)this.languagesCombo.getItemAt(i)).equals(profile.getLanguage())) {
                this.languagesCombo.setSelectedIndex(i);
                break;
            }
        }

        this.fNameFld.setText(profile.getFirstName());
        this.lNameFld.setText(profile.getLastName());
        this.uNameFld.setText(profile.getUsername());
        this.popIdFld.setText(profile.getPopID());
        // The stored password fills both password fields, so an unchanged profile passes the match
        // check in createResult.
        this.passwordFld.setText(profile.getPassword());
        this.verifyPwdFld.setText(profile.getPassword());

        count = this.countriesCombo.getItemCount();
        
        for (int i = 0; i < count; i++) {
            if (((Country)this.countriesCombo.getItemAt(i)).equals(profile.getCountry())) {
                this.countriesCombo.setSelectedIndex(i);
                break;
            }
        }
        
        // The profile's preferences must be non-null here, since every remaining widget reads from
        // them.
        Preferences preferences = profile.getPreferences();
        
        // Spinner values are boxed as Integer, the type createResult casts them back to.
        this.autoSaveSpinner.setValue(new Integer(preferences.getAutoSaveMins()));
        this.fontSizeSpinner.setValue(new Integer(preferences.getBaseFontSize()));
        this.finalRoundTimeSpinner.setValue(new Integer(preferences.getFinalRoundMins()));
        this.roundTimeSpinner.setValue(new Integer(preferences.getRoundTimeMins()));
        this.barcodeFrameCheckBox.setSelected(preferences.isBarcodeFrame());
        this.alarmCheckBox.setSelected(preferences.isAlarmSound());
        this.showHelpCheckBox.setSelected(preferences.isShowHelp());
        // For these non-editable combos, setSelectedItem selects only an entry equal to the stored
        // value. For example, a stored date format missing from the current locale's list leaves
        // the previous selection in place.
        this.dateFormatCombo.setSelectedItem(preferences.getDateFormat());
        this.timeFormatCombo.setSelectedItem(preferences.getTimeFormat());        
        this.paperSizeCombo.setSelectedItem(preferences.getPaperSize());       
        // Swatch backgrounds carry the colours. The reset-colours handler relies on this reload to
        // show the reset values.
        this.redChooser.setBackground(preferences.getRedColor());
        this.darkRedChooser.setBackground(preferences.getDarkRedColor());        
        this.blueChooser.setBackground(preferences.getBlueColor());        
        this.greenChooser.setBackground(preferences.getGreenColor());       
        
        // Time zones are matched by equals in the same way as languages and countries. When
        // nothing matches, the current selection stays.
        count = this.timeZonesCombo.getItemCount();
        
        for (int i = 0; i < count; i++) {
            if (((TimeZone)this.timeZonesCombo.getItemAt(i)).equals(profile.getTimeZone())) {
                this.timeZonesCombo.setSelectedIndex(i);
                break;
            }
        }
    }

    //get default action button
    @Override
    protected JButton getDefaultActionButton() {
        // Save is the button handed to the base form as the default action.
        return this.saveBtn;
    }

    //create result
    @Override
    protected Object createResult() {
        // Validates the form and either returns null after showing every problem in one dialog, or
        // fills and returns a Profile. The save handler stores the return value in result. Each
        // error line starts with this bullet.
        String bullet = "  * ";
        
        // All inputs are trimmed first, so a field holding only spaces counts as empty.
        String fName = this.fNameFld.getText().trim();
        String lName = this.lNameFld.getText().trim();
        String uName = this.uNameFld.getText().trim();
        String popId = this.popIdFld.getText().trim();
        // Password char arrays are turned into Strings and trimmed as well, so leading or trailing
        // spaces never reach the stored password.
        String password = (new String(this.passwordFld.getPassword())).trim();
        String vPassword = (new String(this.verifyPwdFld.getPassword())).trim();
        
        //validations here
        String msg = "";
        
        // Each failed check appends one bullet line, so problems add up. A blank first name plus
        // mismatched passwords yields two lines under the general validation message.
        if (fName == null || fName.length() == 0)
            msg += bullet + FormsConstants.formsI18N.getString("forms.msg20") + "\n";
        
        if (lName == null || lName.length() == 0)
            msg += bullet + FormsConstants.formsI18N.getString("forms.msg21") + "\n";
        
        if (uName == null || uName.length() == 0)
            msg += bullet + FormsConstants.formsI18N.getString("forms.msg22") + "\n";
        
        if (popId == null || popId.length() == 0)
            msg += bullet + FormsConstants.formsI18N.getString("forms.msg23") + "\n";
        
        if (password == null || password.length() == 0)
            msg += bullet + FormsConstants.formsI18N.getString("forms.msg24") + "\n";
        
        if (vPassword == null || vPassword.length() == 0)
            msg += bullet + FormsConstants.formsI18N.getString("forms.msg25") + "\n";
        
        // The mismatch check runs only when both passwords are present, so a blank field reports
        // only its own missing-value line.
        if (password != null && password.length() > 0 && vPassword != null && vPassword.length() > 0) {
            // compareTo returns 0 only for identical strings, so the match is case-sensitive: abc
            // against ABC is reported as a mismatch.
            if (password.compareTo(vPassword) != 0)
                msg += bullet + FormsConstants.formsI18N.getString("forms.msg26") + "\n";
        }
        
        try {
            // The pop id must parse as an int even though it is stored as text. 123 and -5 pass,
            // while 12a, a value beyond the int range, or a blank field fail. A blank pop id
            // therefore gets both the missing line and the not-numeric line.
            Integer.parseInt(popId);
        }
        catch (NumberFormatException e) {
            msg += bullet + FormsConstants.formsI18N.getString("forms.msg30") + "\n";
        }
        
        // With any message collected, the error dialog is shown and null is returned. That keeps
        // the dialog open and leaves the profile untouched.
        if (msg.length() > 0) {
            Utils.showError(this, FormsConstants.formsI18N.getString("general.error.validation") + "\n" + msg, FormsConstants.formsI18N.getString("general.invalid_input.title"));
            return null;
        }
        
        Profile profile;

        // The target is chosen in order: the Profile given to openForm, updated in place; else the
        // security manager's current profile; else a new Profile when nobody is logged in.
        if (ProfileEditorForm.userObject != null && ProfileEditorForm.userObject instanceof Profile)
            profile = (Profile)ProfileEditorForm.userObject;
        else {
            profile = AbstractSecurityManager.getInstalledManager().getCurrentProfile();
            
            if (profile == null)
                profile = new Profile();
        }

        // Combo selections are stored as the objects themselves, which loadUserObject later finds
        // again by equals.
        profile.setLanguage((Language)this.languagesCombo.getSelectedItem());
        profile.setFirstName(fName);
        profile.setLastName(lName);
        profile.setUsername(uName);
        profile.setPopID(popId);
        profile.setPassword(password);
        profile.setCountry((Country)this.countriesCombo.getSelectedItem());
        profile.setTimeZone((TimeZone)this.timeZonesCombo.getSelectedItem());

        // A fresh Preferences replaces the profile's old one rather than editing it. Any
        // preference not set below takes whatever the Preferences constructor gives.
        Preferences preferences = new Preferences();
        // The casts require every spinner model to hold Integer values.
        preferences.setAutoSaveMins(((Integer)this.autoSaveSpinner.getValue()).intValue());
        preferences.setBaseFontSize(((Integer)this.fontSizeSpinner.getValue()).intValue());
        preferences.setFinalRoundMins(((Integer)this.finalRoundTimeSpinner.getValue()).intValue());
        preferences.setRoundTimeMins(((Integer)this.roundTimeSpinner.getValue()).intValue());
        preferences.setBarcodeFrame(this.barcodeFrameCheckBox.isSelected());       
        preferences.setAlarmSound(this.alarmCheckBox.isSelected());       
        preferences.setShowHelp(this.showHelpCheckBox.isSelected());
        // Paper size, date format and time format are saved as the trimmed toString of the
        // selected entry. loadUserObject can reselect them only when that string equals a list
        // entry.
        preferences.setPaperSize(this.paperSizeCombo.getSelectedItem().toString().trim());
        preferences.setDateFormat(this.dateFormatCombo.getSelectedItem().toString().trim());
        preferences.setTimeFormat(this.timeFormatCombo.getSelectedItem().toString().trim());
        // Colours are read straight from the swatch backgrounds, which the colour choosers and
        // loadUserObject set.
        preferences.setRedColor(this.redChooser.getBackground());
        preferences.setDarkRedColor(this.darkRedChooser.getBackground());
        preferences.setBlueColor(this.blueChooser.getBackground());
        preferences.setGreenColor(this.greenChooser.getBackground());
        
        profile.setPreferences(preferences);

        // The update notification is raised with id 102 and this form as producer, before the
        // profile is handed back. Unlike the language change notification, it carries no event
        // data.
        ApplicationNotificationFactory.getFactory().createNotification(102, 
                                                                      "Profile updated.", 
                                                                      new Date(), 
                                                                      null, 
                                                                      this, 
                                                                      true, 
                                                                      false);

        return profile;
    }
    
    //**********************************************************************
    //*       initialization methods
    //**********************************************************************
    //init ctx help
    @Override
    protected void initCtxHelp() {
    }    
    
    //init listeners
    @Override
    protected void initListeners() {
        // Calling super first keeps the base class's listeners. The six text and password fields
        // then get the shared contextual menu.
        super.initListeners();
        
        ContextualMenuTrigger.getTrigger().registerTriggerForTextField(this.fNameFld);
        ContextualMenuTrigger.getTrigger().registerTriggerForTextField(this.lNameFld);
        ContextualMenuTrigger.getTrigger().registerTriggerForTextField(this.uNameFld);
        ContextualMenuTrigger.getTrigger().registerTriggerForTextField(this.popIdFld);
        ContextualMenuTrigger.getTrigger().registerTriggerForTextField(this.passwordFld);
        ContextualMenuTrigger.getTrigger().registerTriggerForTextField(this.verifyPwdFld);
        
        //language combo
        this.languagesCombo.addActionListener(new ActionListener() {
            // Language switch. FormsConstants, the action labels and the help set must move to the
            // new locale before updateStrings and updateData reread them. After that, a
            // notification is broadcast and the dialog is repacked for the new text widths.
            public void actionPerformed(ActionEvent e) {
                Language l = (Language)languagesCombo.getSelectedItem();

                FormsConstants.setLocale(l.getLocale());
                ActionsI18N.setLocale(l.getLocale());
                Utils.reloadHelpSet(l.getLocale(), false);
                
                //reload strings and data for the new locale
                updateStrings();
                updateData();  

                //broadcast locale changed event            
                Map eventData = new HashMap();
                // The event data maps the key tom.generator.application to the active
                // application's instance id.
                eventData.put("tom.generator.application", Utils.getActiveApplication().getInstanceId());
                
                // Broadcast with id 100 and this form as producer.
                ApplicationNotificationFactory.getFactory().createNotification(100, 
                                                                              "UI language changed.", 
                                                                              new Date(), 
                                                                              eventData, 
                                                                              ProfileEditorForm.this, 
                                                                              true, 
                                                                              false);
                
                pack();
            }            
        });
        
        //save button
        this.saveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // createResult shows its own errors and returns null when validation fails, and
                // the dialog then stays open for correction.
                result = createResult();
                
                if (result == null)
                    return;

                // The dialog closes only for a valid Profile, which is already stored in the
                // static result for openForm.
                closeDialog();
            }            
        });
        
        this.resetColorsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reset works on the stored Profile's Preferences, not on the swatches.
                // resetColors changes that object at once, so the profile keeps the reset colours
                // even if the dialog is then closed. loadUserObject repaints the swatches and also
                // reloads every other widget from the profile, dropping unsaved edits in them.
                Profile profile = (Profile)ProfileEditorForm.userObject;
                if (profile == null)
                    return;

                Preferences preferences = profile.getPreferences();
                preferences.resetColors();
                loadUserObject();
            }            
        });
        
        //close button
        this.closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Close undoes the live font preview. If the spinner differs from the size seen at
                // open, e.g. moved from 12 to 16, the application, this form and the current
                // profile's preference are all set back to 12.
                int sfs = ((Integer)fontSizeSpinner.getValue()).intValue();
                
                if (sfs != entryFontSize) {
                    Utils.setApplicationFontSize(entryFontSize);
                    updateStrings();
                    // updateFonts also repacks the dialog at the restored size.
                    updateFonts(entryFontSize);
                    
                    if (AbstractSecurityManager.getInstalledManager().getCurrentProfile() != null)
                        AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().setBaseFontSize(entryFontSize);
                }

                // A null result tells openForm the edit was cancelled.
                result = null;              
                closeDialog();
            }            
        });
        
        //base font spinner
        this.fontSizeSpinner.addChangeListener(new ChangeListener() {
            // Font preview. The spinner value is compared with the current profile's base size, or
            // with Main.systemFontSize when there is no profile. Equal values stop here, which
            // also ends the extra event fired when the value is reverted below. An in-range new
            // value is applied to the application, to this form and to the current profile at
            // once; e.g. going from 12 to 14 makes 14 the size the next event compares against.
            public void stateChanged(ChangeEvent e) {
                JSpinner spinner = (JSpinner)e.getSource();
                
                int value = ((Integer)spinner.getValue()).intValue();
                int currentFontSize = Main.systemFontSize;
                
                if (AbstractSecurityManager.getInstalledManager().getCurrentProfile() != null)
                    currentFontSize = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getBaseFontSize();
                
                if (value == currentFontSize)
                    return;
                
                SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
                
                // An out-of-range value snaps back to the current size instead of being applied.
                // The bounds come from the model installed by updateData.
                if (value < model.getMinimumValue() || value > model.getMaximumValue())
                    spinner.setValue(currentFontSize);
                else {
                    Utils.setApplicationFontSize(value);
                    updateStrings();
                    updateFonts(value);
                    
                    if (AbstractSecurityManager.getInstalledManager().getCurrentProfile() != null)
                        AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().setBaseFontSize(value);
                }
            }
        });

        //red chooser
        this.redChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser opens on the swatch's current colour and is titled with the red
                // tooltip text.
                Color c = JColorChooser.showDialog(ProfileEditorForm.this, 
                                                 FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.red"), 
                                                 redChooser.getBackground());
                
                // JColorChooser.showDialog returns null when the chooser is cancelled, so the
                // swatch keeps its colour.
                if (c != null)
                    redChooser.setBackground(c);
            }
        });
        
        //dark red chooser
        this.darkRedChooser.addActionListener(new ActionListener() {
            // Dark red swatch, handled like the red one.
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(ProfileEditorForm.this, 
                                                 FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.darkred"), 
                                                 darkRedChooser.getBackground());
                
                if (c != null)
                    darkRedChooser.setBackground(c);
            }
        });
        
        //blue chooser
        this.blueChooser.addActionListener(new ActionListener() {
            // Blue swatch, handled like the red one.
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(ProfileEditorForm.this, 
                                                 FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.blue"), 
                                                 blueChooser.getBackground());
                
                if (c != null)
                    blueChooser.setBackground(c);
            }
        });
        
        //green chooser
        this.greenChooser.addActionListener(new ActionListener() {
            // Green swatch, handled like the red one.
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(ProfileEditorForm.this, 
                                                 FormsConstants.formsI18N.getString("forms.profile-editor.chooser.tip.green"), 
                                                 greenChooser.getBackground());
                
                if (c != null)
                    greenChooser.setBackground(c);
            }
        });
    }

    //************************************************************************
    //*       NotificationProducer interface methods
    //************************************************************************    
    //getDescription
    @Override
    public String getDescription() {
        // The text this form gives as a notification producer.
        return "Profile edit form";
    }
    
    //getProducer
    @Override
    public Object getProducer() {
        // The form itself is the producer.
        return this;
    }
    
    //handleNotification
    @Override
    public void handleNotification(Notification notification) {        
        switch (notification.getId()) {
        }
    }
    
    //**********************************************************************
    //*       static (helper) methods
    //**********************************************************************
    //openForm
    public final static Object openForm(Frame owner, Object userData) {
        // result is cleared first so a value left by an earlier opening is never returned.
        result = null;
        // userObject must be set before construction, since the constructor replaces a missing or
        // non-Profile value with a new default Profile.
        ProfileEditorForm.userObject = userData;

        ProfileEditorForm dialog = new ProfileEditorForm(owner);
        // pack sizes the dialog to its laid-out content before it is centred on the owner.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // Reading result right after this call relies on setVisible returning only once the dialog
        // is closed. result then holds the saved Profile, or null after Close.
        dialog.setVisible(true);

        return result;
    }
}
