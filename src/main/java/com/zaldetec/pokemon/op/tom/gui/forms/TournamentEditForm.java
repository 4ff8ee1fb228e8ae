/*
 * Shared base for dialogs that create or edit a tournament's name, ID, city, state and country.
 * createResult reads the fields and gathers every missing or invalid entry into one error dialog.
 * On success it writes the values into the tournament held in result or userObject, or into a new
 * one, and stores it back in result. isValidTournament builds on that through getTournament: it
 * rejects names with file-system characters, asks for a save location when the tournament has no
 * file yet, and then saves it. The ID field shows a mask while it is empty, and validation treats
 * that mask as no ID.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.ContextualMenuTrigger;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.FileChooser;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Abstract form that contains components and listeners for tournament edit forms.
 */
@SuppressWarnings("serial")
public abstract class TournamentEditForm extends BaseForm	{
	
	protected TournamentEditForm(Frame parent, String title) {
		super(parent, title);
	}

    /**
     * Matches the format the mask shows, e.g. "12-34-567890": two digits, dash, two digits, dash,
     * six digits.
     */
    protected static final String TOURNAMENT_ID_REGEX = "\\d\\d-\\d\\d-\\d\\d\\d\\d\\d\\d";
    /**
     * Placeholder text kept in the ID field while it has no value; it is compared without regard
     * to case.
     */
    protected static final String TOURNAMENT_ID_MASK = "##-##-######";	
	protected JPanel inputPanel;
	protected JLabel nameLbl;
	protected JTextField nameFld;
	protected JLabel sanctionedLbl;
	protected JTextField sanctionedFld;
	
	protected JLabel cityLbl;
	protected JTextField cityFld;
	protected JLabel stateLbl;
	protected JTextField stateFld;	
	protected JLabel countryLbl;
	protected JComboBox countryCombo;
	
	protected JLabel gameLbl;
	protected JLabel structureLbl;
	protected JRadioButton singleTypeRadio;
	protected JRadioButton swissTypeRadio;
	protected JLabel modeLbl;
	protected JRadioButton prereleaseModeRadio;
	protected JRadioButton leagueChallengeModeRadio;
	protected JRadioButton oneDayChampionshipModeRadio;
	protected JRadioButton twoDayChampionshipModeRadio;
	protected JRadioButton premierEventModeRadio;
	protected JRadioButton customModeRadio;
	protected JRadioButton tcgRadio;
	protected JRadioButton vgRadio;
	protected JPanel actionsPanel;
	
	/**
	 * Overridden to do nothing for this class, because there is no context help defined with this form.
	 */
	protected void initCtxHelp() {
	}
	
	/**
	 * Registers the listeners of the edit form fields.
	 */
	protected void initListeners() {
		// Calls the base listeners first, so this form only adds to them.
		super.initListeners();

		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(cityFld);
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(nameFld);
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(sanctionedFld);
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(stateFld);
		// Add listener to the Tournament ID field.
        sanctionedFld.addFocusListener(new FocusListener() {
        	// Clears the placeholder on entry so typing does not append to the mask; a real ID is
        	// left as it is.
        	public void focusGained(FocusEvent e) {
            	if (sanctionedFld.getText().equalsIgnoreCase(TOURNAMENT_ID_MASK))
            		sanctionedFld.setText("");
            }
            
            // Puts the mask back when the field is left blank or holds only spaces, so an empty
            // field and an untouched one look the same to isTournamentIdValid.
            public void focusLost(FocusEvent e) {
                String tournId = sanctionedFld.getText();
                if (tournId == null || tournId.trim().length() == 0)
                	sanctionedFld.setText(TOURNAMENT_ID_MASK);
            }
        });
	}
	
	/**
	 * Checks validity of tournamentId string.
	 * @param tourId Tournament ID string
	 * @param t Tournament object
	 * @param errors StringBuffer for errors, if any
	 * @return true if Tournament ID is valid.
	 */
    protected final boolean isTournamentIdValid(StringBuffer tourId, Tournament t, StringBuffer errors) {
    	// tourId is both input and output: for an empty or mask value it is cleared, so the caller
    	// reads back an empty ID.
    	String idString = tourId.toString().trim();
    	// Validate format.
        if ((idString.length() > 0) && (!idString.equalsIgnoreCase(TOURNAMENT_ID_MASK)))  {
            // Only a full match counts, so "12-34-56789" with five trailing digits fails and the
            // format message is added to errors.
            if (!Pattern.compile(TOURNAMENT_ID_REGEX).matcher(idString).matches()) {
                errors.append("  * " + FormsConstants.formsI18N.getString("general.fields.tournament_id.format"));
                return false;
            } else if (t != null && t.getStage() == Tournament.END_TOURNAMENT_STAGE) {
            	// Validate tournament size.
            	if (!t.isValidTournamentSize()) {
            		// The size check runs only for a tournament already at the end stage; the 4 is
            		// passed to the localized message as its argument.
            		errors.append("  * " + FormsConstants.formsI18N.getString("general.fields.tournament_id.tournament_size", 4));
            		return false;
            	}
            }
        } else {
        	// Clear the field if it is empty or the mask.
        	tourId.delete(0, tourId.length());
        	tourId.append("");
        }
        // Reached for a valid ID and for an empty or mask value, so an absent ID never makes the
        // form invalid.
        return true;
    }
    
    /**
     * Returns Tournament object.
     * @return Tournament object.
     */
    protected Tournament getTournament() {
    	// Stores the outcome in the shared result field, so a later createResult reuses this same
    	// tournament; null means validation failed or no profile is logged in.
    	result = createResult();
    	if (result != null && result instanceof Tournament)
    		return (Tournament)result;
    	return null;
    }
    
    /**
     * Validates and saves the tournament; the user is prompted to specify
     * the tournament file location if none is set yet.
     * @return true if the tournament was saved.
     */
    protected final boolean isValidTournament() {
    	// getTournament has already shown any field errors, so a null here just ends without a
    	// second message.
    	Tournament target = getTournament();
    	if (target == null)	{
    		return false;
    	}
    	
		// Check the tournament name.
    	String tmpName = target.getData().getName();
		// Rejects names with characters not allowed in file names, since the name becomes the
		// default file name below; e.g. "Cup: Spring" fails on the colon.
		if (tmpName.matches(".*[\\\\/:*?\"><|]+.*")) {	// Invalid characters found.
			Utils.showError(this, FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.file.name.invalid_characters", "\t\\ / : * ? \" < > |"), FormsConstants.formsI18N.getString("general.error.invalid_file.title"));
			return false;
		} 

		// If the tournament has no file yet, ask the user where to save it.
		if (target.getData().getPersistenceFile() == null || target.getData().getPersistenceFile().equals(""))	{
			// Example: name "Spring Cup" with ID "12-34-567890" suggests "Spring Cup_12-34-567890"
			// as the file name.
			if (target.getData().getTournamentId() != null && !target.getData().getTournamentId().equals(""))
				tmpName += "_" + target.getData().getTournamentId();
			File newFile = FileChooser.getFileToSave("forms.wizard.tournament.page1.savedlg.title", "forms.wizard.tournament.page1.file.extension.tdf", "forms.wizard.tournament.page1.file.name.tdf",
					ConfigConstants.getInstallDirectory(), tmpName, false);
			// A cancelled dialog returns null and leaves the tournament unsaved.
			if (newFile == null)
				return false;

			// An existing file ends the save with false, so no file is overwritten and no
			// persistence file is set.
			if (newFile.exists()) {
				return false;
			}
				
			// Assign new name.
			target.getData().setPersistenceFile(newFile.getAbsolutePath());
		}
		
		// New and already located tournaments both reach here; the return value is whatever the
		// save reports.
		return Utils.saveTournament(target);
    }

	/**
	 * Overridden, creates <code>result</code> and configures properties from the dialog controls.
	 */
	protected Object createResult() {
		Tournament t = null;
		// Prefers a tournament from an earlier createResult, then the one passed in as userObject;
		// with neither, a new one is built at the end.
		if (result != null && result instanceof Tournament) {
			t = (Tournament)result;
		} else if (userObject != null && userObject instanceof Tournament) {
			t = (Tournament)userObject;
		}
		
		String name = nameFld.getText().trim();
		// Not trimmed here; isTournamentIdValid trims it for checking.
		String sanctioned = sanctionedFld.getText();
		String city = cityFld.getText().trim();
		String state = stateFld.getText().trim();
		Country country = (Country)countryCombo.getSelectedItem();
		
		// Owner name and POP ID come from the logged-in profile; without one, nothing is validated
		// or shown and null is returned.
		Profile p = AbstractSecurityManager.getInstalledManager().getCurrentProfile();
		if (p == null)	{
			return null;
		}
		
		String owner = p.getFirstName() + " " + p.getLastName();
		String ownerPopID = p.getPopID();
		
		String missingFields = "";
		String invalidFields = "";
		// Each radio group is checked only when its buttons exist, so a subclass that leaves a
		// group out skips its required-field check.
		if (customModeRadio != null && prereleaseModeRadio != null && (!customModeRadio.isSelected() && !prereleaseModeRadio.isSelected() && !leagueChallengeModeRadio.isSelected() && !oneDayChampionshipModeRadio.isSelected() && !twoDayChampionshipModeRadio.isSelected() && !premierEventModeRadio.isSelected()))
			missingFields += "  * Tournament Mode" + "\n";
        if (tcgRadio != null && vgRadio != null && (!tcgRadio.isSelected() && !vgRadio.isSelected()))
        	missingFields += "  * " + FormsConstants.formsI18N.getString("reports.tournament_details.gametype") + "\n";
        if (singleTypeRadio != null && swissTypeRadio != null && (!singleTypeRadio.isSelected() && !swissTypeRadio.isSelected()))
        	missingFields += "  * Structure" + "\n";            
        
		if (name == null || name.length() == 0)
			missingFields += "  * " + FormsConstants.formsI18N.getString("general.fields.name") + "\n";

        StringBuffer errors = new StringBuffer();
        StringBuffer buffer = new StringBuffer(sanctioned);
		// buffer is cleared when the ID is empty or the mask, so the sanctioned value read back
		// below is empty rather than the placeholder.
		if (!isTournamentIdValid(buffer, t, errors)) {
			invalidFields += errors.toString();
		}
        sanctioned = buffer.toString();
		
		if (city == null || city.length() == 0)
			missingFields += "  * " + FormsConstants.formsI18N.getString("general.fields.city") + "\n";
		
		// State is required only for countries whose ID occurs in this list; e.g. a country ID
		// "CA" matches "US, CA, MX" and adds State to the missing fields, while other IDs allow an
		// empty state.
		if (state == null || state.length() == 0)	{
			String required = new String("US, CA, MX");
			if (required.matches("^.*" + country.getId() + ".*$"))
				missingFields += "  * " + FormsConstants.formsI18N.getString("general.fields.state") + "\n";
		}

		// Missing fields come before invalid ones, each under its own heading, in a single dialog.
		String errorMsg = "";
		if (missingFields.length() > 0)	{
			errorMsg += FormsConstants.formsI18N.getString("general.error.fields.required") + "\n" + missingFields;
		}
		if (invalidFields.length() > 0)	{
			errorMsg += FormsConstants.formsI18N.getString("general.error.validation") + "\n" + invalidFields;
		}
		
		if (errorMsg.length() > 0)	{
			Utils.showError(this, errorMsg, FormsConstants.formsI18N.getString("general.invalid_input.title"));
			return null;
		}
		
		// Configure persistence object
		if (t == null)	{
			t = new Tournament();
			t.setData(new TournamentData(name, sanctioned, city, state, country.getName(), owner, ownerPopID));					
		}	else	{
		 	TournamentData data = t.getData();

		 	data.setName(name);
		 	data.setTournamentId(sanctioned);
		 	data.setCity(city);
		 	data.setState(state);
		 	data.setCountry(country.getName());
		 	
		}

		// Kept in result so that getTournament and later calls see this same object.
		result = t;
		return result;
	}

}
