/*
 * Builds the first wizard page on the fields inherited from TournamentEditForm and fills a country
 * list from the countries database, preselecting the current profile's country. The mode radios
 * are kept in one array whose order must match Tournament.TournamentMode. loadUserObject and
 * createResult both map between radio and mode by that array index. On Next, once
 * isValidTournament passes, the page casts the static result to a Tournament, advances its stage,
 * closes itself and opens the second page. openForm resets the statics and returns result after
 * the dialog is hidden.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.database.CountriesDatabase;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseException;
import com.zaldetec.pokemon.op.tom.gui.forms.TournamentEditForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * First wizard page of a new tournament: name, sanctioned id, place, structure, mode and game.
 * Next saves the tournament file, advances the stage and opens the second page.
 */
@SuppressWarnings("serial")
public class NewTournamentStep1Form extends TournamentEditForm {

	protected JButton cancelBtn;
	protected JButton nextBtn;
	/**
	 * Next free grid row of the input panel. addRow uses it and then increments it, so rows appear
	 * in the order addRow is called.
	 */
	private int row;

	public NewTournamentStep1Form(Frame parent) {
		super(parent, FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.title"));
	}

	/**
	 * Adding each radio to the given group means at most one radio of that group can be selected
	 * at a time.
	 */
	private static JRadioButton radio(String key, ButtonGroup group) {
		JRadioButton r = new JRadioButton(FormsConstants.formsI18N.getString(key));
		group.add(r);
		return r;
	}

	/** Adds a label and its components as the next row of the input panel. */
	private void addRow(String key, JComponent... comps) {
		JLabel lbl = new JLabel(FormsConstants.formsI18N.getString(key));
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		for (JComponent c : comps)
			p.add(c);
		// The label is anchored NORTHEAST so it lines up with the top of a tall row such as the
		// two-column mode grid. The component panel in column 1 takes all the extra width.
		inputPanel.add(lbl, new GridBagConstraints(0, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		inputPanel.add(p, new GridBagConstraints(1, row++, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	/** The mode radios in the order of Tournament.TournamentMode. */
	private JRadioButton[] modeRadios() {
		// Position i must hold the radio for the mode with ordinal i. If a mode is added without a
		// radio in the same place, loadUserObject can index past the end and createResult assigns
		// the wrong mode.
		return new JRadioButton[] { customModeRadio, prereleaseModeRadio, leagueChallengeModeRadio,
				oneDayChampionshipModeRadio, twoDayChampionshipModeRadio, premierEventModeRadio };
	}

	/** Selects the country of that name, ignoring case. */
	private void selectCountry(String name) {
		// Only the first match is selected. If no name matches, including a null name, the current
		// selection is left as it was.
		for (int i = 0; i < countryCombo.getItemCount(); i++) {
			if (((Country)countryCombo.getItemAt(i)).getName().equalsIgnoreCase(name)) {
				countryCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	@Override
	protected void init() {
		inputPanel = new JPanel(new GridBagLayout());
		nameFld = new JTextField(25);
		sanctionedFld = new JTextField(TOURNAMENT_ID_MASK, 15);
		cityFld = new JTextField(15);
		stateFld = new JTextField(10);
		countryCombo = new JComboBox<Country>();
		try {
			// getCountriesDB() reuses the countries the engine already loaded, and loads them only
			// on first use. If loading fails, the error is logged and the combo stays empty.
			Iterator<Country> it = ((CountriesDatabase)Utils.getActiveApplication().getDatabaseEngine().getCountriesDB()).getIterator();
			while (it.hasNext())
				countryCombo.addItem(it.next());
		} catch (DatabaseException e) {
			Logger.getLogger().throwing(e);
		}
		// This runs after the combo is filled, so the profile's country can be found among its
		// items.
		Country country = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getCountry();
		if (country != null)
			selectCountry(country.getName());

		ButtonGroup group = new ButtonGroup();
		swissTypeRadio = radio("forms.wizard.tournament.page1.radio.type1", group);
		singleTypeRadio = radio("forms.wizard.tournament.page1.radio.type2", group);
		// Each set of radios gets its own group, so structure, mode and game are chosen
		// independently. No radio starts out selected.
		group = new ButtonGroup();
		customModeRadio = radio("forms.wizard.tournament.page1.radio.mode.custom", group);
		prereleaseModeRadio = radio("forms.wizard.tournament.page1.radio.mode.prerelease", group);
		leagueChallengeModeRadio = radio("forms.wizard.tournament.page1.radio.mode.leaguechallenge", group);
		oneDayChampionshipModeRadio = radio("forms.wizard.tournament.page1.radio.mode.tcg1day", group);
		twoDayChampionshipModeRadio = radio("forms.wizard.tournament.page1.radio.mode.tcg2day", group);
		premierEventModeRadio = radio("forms.wizard.tournament.page1.radio.mode.vgcpremier", group);
		group = new ButtonGroup();
		tcgRadio = radio("forms.wizard.tournament.page1.radio.game.tcg", group);
		vgRadio = radio("forms.wizard.tournament.page1.radio.game.vg", group);
		// A two-column grid adds rows as needed, so the six modes show as three rows of two.
		JPanel modes = new JPanel(new GridLayout(0, 2));
		for (JRadioButton r : modeRadios())
			modes.add(r);

		addRow("forms.edit-tournament.lbl.name", nameFld);
		addRow("forms.edit-tournament.lbl.sanctioned-id", sanctionedFld);
		// The city row also holds the state label and field, so both share one grid row.
		addRow("forms.edit-tournament.lbl.city", cityFld, new JLabel(FormsConstants.formsI18N.getString("forms.edit-tournament.lbl.state")), stateFld);
		addRow("forms.edit-tournament.lbl.country", countryCombo);
		addRow("forms.wizard.tournament.page1.lbl.structure", swissTypeRadio, singleTypeRadio);
		addRow("forms.wizard.tournament.page1.lbl.mode", modes);
		addRow("forms.wizard.tournament.page1.lbl.game", tcgRadio, vgRadio);

		cancelBtn = new JButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.btn.cancel"));
		nextBtn = new JButton(FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.btn.next"));
		actionsPanel = new JPanel(new GridBagLayout());
		actionsPanel.add(createContextualHelpButton(), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// This empty panel takes all the spare width, pushing the help button to the left and
		// Cancel and Next to the right.
		actionsPanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		actionsPanel.add(cancelBtn, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		actionsPanel.add(nextBtn, new GridBagConstraints(3, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(inputPanel, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(actionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		cancelBtn.addActionListener(e -> {
			// Cancel ends the wizard with a null result.
			result = null;
			closeDialog();
		});
		// The file is saved at this stage; the stage then moves on to adding players.
		nextBtn.addActionListener(e -> {
			// If validation fails, nothing happens here and the page stays open.
			if (isValidTournament()) {
				Tournament t = (Tournament)result;
				// The stage is advanced before the second page opens, so that page sees the
				// tournament at its next stage.
				t.nextStage();
				// The owner is read before closing, so the second page gets the same parent frame.
				Frame owner = (Frame)getOwner();
				closeDialog();
				// The second page opens from inside this listener after this page has closed, and
				// its return value is ignored. Because result is static, the caller of this page's
				// openForm gets whatever the later pages leave there.
				NewTournamentStep2Form.openForm(owner, t);
			}
		});
	}

	/**
	 * Fills the fields from a tournament that came back from the second page.
	 */
	@Override
	protected void loadUserObject() {
		// A null or non-Tournament user object loads nothing, so a new tournament starts with
		// empty fields and no radio selected.
		if (!(userObject instanceof Tournament))
			return;
		Tournament t = (Tournament)userObject;
		TournamentData data = t.getData();
		nameFld.setText(data.getName());
		sanctionedFld.setText(data.getTournamentId());
		cityFld.setText(data.getCity());
		stateFld.setText(data.getState());
		selectCountry(data.getCountry());
		(t.getType() == Tournament.SINGLE_ELIM_TYPE ? singleTypeRadio : swissTypeRadio).setSelected(true);
		(t.getGameType() == Tournament.GameType.VIDEO_GAME ? vgRadio : tcgRadio).setSelected(true);
		// For example, a mode with ordinal 3 selects oneDayChampionshipModeRadio, the fourth radio
		// in the array.
		modeRadios()[t.getTournamentMode().ordinal()].setSelected(true);
	}

	/**
	 * Builds or updates the tournament, then sets its structure, game and mode from the radios.
	 */
	@Override
	protected Object createResult() {
		// The superclass builds or updates the tournament. If it returns null, null is passed on
		// and no radio is read.
		Tournament t = (Tournament)super.createResult();
		if (t != null) {
			// With neither structure radio selected the tournament gets Swiss pairing. With
			// neither game radio selected it gets the trading card game.
			t.setType(singleTypeRadio.isSelected() ? Tournament.SINGLE_ELIM_TYPE : Tournament.SWISS_PAIRING_TYPE);
			t.setGameType(vgRadio.isSelected() ? Tournament.GameType.VIDEO_GAME : Tournament.GameType.TRADING_CARD_GAME);
			JRadioButton[] modes = modeRadios();
			// The grouped radios allow at most one match. If no mode radio is selected, the mode
			// the superclass left is kept.
			for (int i = 0; i < modes.length; i++)
				if (modes[i].isSelected())
					t.setTournamentMode(Tournament.TournamentMode.values()[i]);
		}
		return t;
	}

	/**
	 * Opens the page.
	 * @param owner The parent frame.
	 * @param obj The tournament to edit, or null for a new one.
	 * @return The static result when the wizard ends: the tournament, or null if cancelled.
	 */
	public static Object openForm(Frame owner, Object obj) {
		// Both statics are reset so that an earlier form's outcome or object cannot leak into this
		// wizard.
		result = null;
		userObject = obj;
		NewTournamentStep1Form form = new NewTournamentStep1Form(owner);
		form.pack();
		form.setLocationRelativeTo(owner);
		form.setVisible(true);
		return result;
	}
}
