/*
 * Shows a dialog for editing an existing tournament's name, sanctioned ID, city, state and
 * country, with its game and type shown read-only. openForm puts the tournament in the shared
 * static userObject and builds the dialog. loadUserObject copies the tournament's data into the
 * widgets that init creates, and initListeners wires the Close and Save buttons. The country combo
 * is filled from the countries database. It first selects the current profile's country, then the
 * tournament's own country if a name matches. Save sets the sanctioned ID directly, leaves the
 * other checks to the inherited isValidTournament, and closes only when that check passes.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.database.CountriesDatabase;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseException;
import com.zaldetec.pokemon.op.tom.gui.forms.TournamentEditForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;

public class EditTournamentForm extends TournamentEditForm {
	protected JLabel typeLbl;
	/**
	 * Read-only bold labels for the tournament type and game, filled by loadUserObject; the user
	 * cannot edit either value on this form.
	 */
	protected JLabel typeContentLbl;
	protected JLabel gameContentLbl;
	
	protected JButton saveBtn;
	protected JButton closeBtn;
	
	/**
	 * Tournament being edited, taken from userObject in loadUserObject; the Save listener reads
	 * its players and writes its data, so it must be set before Save is pressed.
	 */
	protected Tournament tournament;
	
	/**
	 * Opens the dialog with no owner frame.
	 */
	public EditTournamentForm() {
		this( null );
	}
	
	public EditTournamentForm( Frame parent ) {
		super( parent, FormsConstants.formsI18N.getString( "forms.edit-tournament.title" ) );
	}

	/**
	 * Builds every widget and lays them out on two GridBag panels in the content pane: inputPanel
	 * in row 0 takes all spare space in both directions, and actionsPanel in row 1 stretches only
	 * horizontally.
	 */
	@Override
	protected void init() {
		this.inputPanel = new JPanel();
		
		this.nameLbl = new JLabel( FormsConstants.formsI18N.getString( "forms.edit-tournament.lbl.name" ) );
		this.nameFld = new JTextField( 15 );
		this.sanctionedLbl = new JLabel( FormsConstants.formsI18N.getString( 
				"forms.edit-tournament.lbl.sanctioned-id" ) );
		this.sanctionedFld = new JTextField( "##-##-######", 15 );
		this.cityLbl = new JLabel( FormsConstants.formsI18N.getString( "forms.edit-tournament.lbl.city" ) );
		this.cityFld = new JTextField( 15 );
		this.stateLbl = new JLabel( FormsConstants.formsI18N.getString( "forms.edit-tournament.lbl.state" ) );
		this.stateFld = new JTextField( 15 );
		this.countryLbl = new JLabel( FormsConstants.formsI18N.getString( "forms.edit-tournament.lbl.country" ) );
		
		this.gameLbl = new JLabel( FormsConstants.formsI18N.getString( "forms.wizard.tournament.page1.lbl.game" ) );
		
		//Create country combo
		Application app = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
		// Fill the country model from the countries database; if the iterator cannot be obtained,
		// the error is printed, it stays null and the loop adds nothing, leaving an empty combo.
		DefaultComboBoxModel<Country> model = new DefaultComboBoxModel<Country>();
		Iterator<Country> it = null;
		try {
			it = ((CountriesDatabase)app.getDatabaseEngine().getCountriesDB()).getIterator();
		} catch ( DatabaseException e ) {
			e.printStackTrace();
		}
		
		while( it != null && it.hasNext() ) {
			model.addElement( it.next() );
		}
		// Preselect the current profile's country using equals; any exception is printed and the
		// combo keeps the model's default selection, which is the first country added.
		try {
			this.countryCombo = new JComboBox<Country>( model );
			Country country = 
					AbstractSecurityManager.getInstalledManager().getCurrentProfile().getCountry();
			int count = this.countryCombo.getItemCount();
			for ( int i = 0; i < count; i++ ) {
				if ( this.countryCombo.getItemAt( i ).equals( country ) ) {
					this.countryCombo.setSelectedIndex( i );
					break;
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		// Bold font resized to the profile's base font size, e.g. a base size of 14 gives a
		// 14-point bold font for the type and game values.
		Font defaultBoldFont = new FontUIResource( FormsConstants.boldFont );
		int currentFontSize = AbstractSecurityManager.getInstalledManager().getCurrentProfile()
				.getPreferences().getBaseFontSize();
		Font boldFont = defaultBoldFont.deriveFont( (float)currentFontSize );
		
		this.typeLbl = new JLabel( FormsConstants.formsI18N.getString( "forms.edit-tournament.lbl.type" ) );
		this.typeContentLbl = new JLabel();
		this.typeContentLbl.setFont( boldFont );
		
		this.gameContentLbl = new JLabel();
		this.gameContentLbl.setFont( boldFont );
		
		this.actionsPanel = new JPanel();
		this.saveBtn = new JButton( FormsConstants.formsI18N.getString( "forms.edit-tournament.btn.save" ) );
		this.closeBtn = new JButton( FormsConstants.formsI18N.getString( "forms.edit-tournament.btn.close" ) );
		
		this.nameFld.setToolTipText( FormsConstants.formsI18N.getString( "forms.edit-tournament.fld.tip.name" ) );
		this.sanctionedFld.setToolTipText( FormsConstants.formsI18N.getString( 
				"forms.edit-tournament.fld.tip.sanctioned-id" ) );
		this.cityFld.setToolTipText( FormsConstants.formsI18N.getString( "forms.edit-tournament.fld.tip.city" ) );
		this.stateFld.setToolTipText( FormsConstants.formsI18N.getString( 
				"forms.edit-tournament.fld.tip.state" ) );
		this.countryCombo.setToolTipText( FormsConstants.formsI18N.getString( 
				"forms.edit-tournament.fld.tip.country" ) );
		this.typeContentLbl.setToolTipText( FormsConstants.formsI18N.getString( 
				"forms.edit-tournament.fld.tip.type" ) );
		this.saveBtn.setToolTipText( FormsConstants.formsI18N.getString( 
				"forms.edit-tournament.btn.tip.save" ) );
		this.closeBtn.setToolTipText( FormsConstants.formsI18N.getString( 
				"forms.edit-tournament.btn.tip.close" ) );

		this.getContentPane().setLayout( new GridBagLayout() );
		
		this.inputPanel.setLayout( new GridBagLayout() );
		this.inputPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N.getString( "forms.edit-tournament.border.title" ) ) );
		
		// Input rows: 0 game, 1 name spanning three columns, 2 sanctioned ID, 3 city and state, 4
		// country and type; labels sit in columns 0 and 2 aligned east, and values in columns 1
		// and 3 stretch with weight 1, except the type label, which keeps its natural size.
		GridBagConstraints datGbc = 
				new GridBagConstraints( 0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.gameLbl, datGbc );
		datGbc = 
				new GridBagConstraints( 1, 0, 3, 1, 1.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.gameContentLbl, datGbc );
		
		datGbc = 
				new GridBagConstraints( 0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.nameLbl, datGbc );
		datGbc = 
				new GridBagConstraints( 1, 1, 3, 1, 1.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.nameFld, datGbc );
		
		datGbc = 
				new GridBagConstraints( 0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets( 5, 10, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.sanctionedLbl, datGbc );
		datGbc = 
				new GridBagConstraints( 1, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.sanctionedFld, datGbc );
		
		datGbc = 
				new GridBagConstraints( 0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.cityLbl, datGbc );
		datGbc = 
				new GridBagConstraints( 1, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.cityFld, datGbc );
		datGbc = 
				new GridBagConstraints( 2, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets( 5, 10, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.stateLbl, datGbc );
		datGbc = 
				new GridBagConstraints( 3, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.stateFld, datGbc );
		
		datGbc = 
				new GridBagConstraints( 0, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.countryLbl, datGbc );
		datGbc = 
				new GridBagConstraints( 1, 4, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.countryCombo, datGbc );
		datGbc = 
				new GridBagConstraints( 2, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets( 5, 10, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.typeLbl, datGbc );
		datGbc = 
				new GridBagConstraints( 3, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.inputPanel.add( this.typeContentLbl, datGbc );
		
		datGbc = 
				new GridBagConstraints( 0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.getContentPane().add( this.inputPanel , datGbc );
		
		
		this.actionsPanel.setLayout( new GridBagLayout() );
		
		// Action bar: help button at the left, then an empty panel with horizontal weight 1 that
		// takes the spare width and pushes Close and Save to the right edge.
		datGbc = 
				new GridBagConstraints( 0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.actionsPanel.add( this.createContextualHelpButton(), datGbc );
		
		datGbc = 
				new GridBagConstraints( 1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.actionsPanel.add( new JPanel(), datGbc );
		
		datGbc = 
				new GridBagConstraints( 2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.actionsPanel.add( this.closeBtn, datGbc );
		
		datGbc = 
				new GridBagConstraints( 3, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.actionsPanel.add( this.saveBtn, datGbc );
		
		
		datGbc = 
				new GridBagConstraints( 0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.getContentPane().add( this.actionsPanel, datGbc );
	}

	@Override
	protected void initCtxHelp() {
		super.initCtxHelp();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		
		// Close only closes the dialog; nothing is written to the tournament.
		this.closeBtn.addActionListener( e -> this.closeDialog() );
		// Save refuses a non-blank sanctioned ID when the tournament has fewer than 4 players:
		// with 3 players and any ID typed, an error dialog appears and nothing changes. With 3
		// players and a blank ID, or with 4 or more players, the save goes on.
		this.saveBtn.addActionListener( e -> {
			String tID = this.sanctionedFld.getText().trim();
			if ( this.tournament.getAllPlayers().size() < 4 
					&& tID != null && tID.length() > 0 ) {
				Utils.showError( Utils.getRootFrame(), 
						FormsConstants.formsI18N.getString( "forms.msg18", 4 ), 
						FormsConstants.formsI18N.getString( "general.invalid_input.title" ) );
			} else {
				// The ID is stored before validation, so a save that isValidTournament rejects
				// still leaves the new ID in the tournament data.
				this.tournament.getData().setTournamentId( tID );
				if ( this.isValidTournament() ) {
					// On success, posts notification 100, dated now, through
					// ApplicationNotificationFactory before closing the dialog.
					ApplicationNotificationFactory.getFactory().createNotification( 
							100, "UI language changed.", 
							new Date(), null, null, true, false );
					closeDialog();
				}
			}
		} );
	}

	/**
	 * Copies the tournament from the shared userObject into the widgets built by init; a null
	 * userObject leaves every field as init created it.
	 */
	@Override
	protected void loadUserObject() {
		this.tournament = (Tournament)userObject;
		if ( this.tournament != null ) {
			TournamentData data = tournament.getData();
			this.nameFld.setText( data.getName() );
			this.sanctionedFld.setText( data.getTournamentId() );
			this.cityFld.setText( data.getCity() );
			this.stateFld.setText( data.getState() );
			this.typeContentLbl.setText( Utils.getTournamentType( this.tournament.getType() ) );
			// A game type other than these two leaves the game label empty.
			if ( this.tournament.getGameType() == Tournament.GameType.TRADING_CARD_GAME ) {
				this.gameContentLbl.setText( FormsConstants.formsI18N.getString( 
						"forms.wizard.tournament.page1.radio.game.tcg" ) );
			} else if ( this.tournament.getGameType() == Tournament.GameType.VIDEO_GAME ) {
				this.gameContentLbl.setText( FormsConstants.formsI18N.getString( 
						"forms.wizard.tournament.page1.radio.game.vg" ) );
			}
			
			// Select the country whose name matches the stored one ignoring case, e.g. "mexico"
			// matches a Country named "Mexico"; with no match, the selection made in init stays.
			int countriesCount = this.countryCombo.getItemCount();
			for ( int i = 0; i < countriesCount; i++ ) {
				Country country = (Country)this.countryCombo.getItemAt( i );
				if ( country.getName().equalsIgnoreCase( data.getCountry() ) ) {
					this.countryCombo.setSelectedIndex( i );
					break;
				}
			}
		}
	}
	
	
	/**
	 * Clears the shared result, stores userObj as the shared userObject read by loadUserObject,
	 * then packs the dialog, centres it on parent and shows it. Both fields are static, so every
	 * instance shares them, and the method returns whatever userObject holds once setVisible
	 * returns.
	 */
	public static Object openForm( Frame parent, Object userObj ) {
		result = null;
		userObject = userObj;
		EditTournamentForm form = new EditTournamentForm( parent );
		form.pack();
		form.setLocationRelativeTo( parent );
		form.setVisible( true );
		return userObject;
	}
}
