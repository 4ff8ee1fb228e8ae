/*
 * Runs a dialog for dropping players from the tournament by typing or scanning their ID. On each
 * Enter key release the ID is checked against the chosen input mode (plain digits for 10-key, a
 * trailing "-" and a Mod10 check digit for a scanner), then looked up in the player list taken
 * when the form was built. Depending on the auto-drop option, the player is either dropped at once
 * through processDrop or shown in the result panel until the Drop button is pressed. The fields
 * player, previousResultSaved and the three option values are shared between the key listener, the
 * buttons and resetForm. The option values are read from ConfigConstants in init and written back
 * by the option listeners. The sound clips are loaded in the constructor and closed in
 * closeDialog.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.sourceforge.barbecue.Modulo10;

/**
 * Modal-style entry form built on BaseForm, which supplies init, initListeners, loadUserObject and
 * closeDialog as hooks that this class overrides. Its state moves between two phases: waiting for
 * an ID, where previousResultSaved is true, and holding a looked-up player that has not yet been
 * dropped, where it is false.
 */
@SuppressWarnings("serial")
public class SpeedDropEntryForm extends BaseForm {

	// a Player list to work with upon reading in the tournament; package level
	protected List<Player> playerList;

	// player object to work with from player table
	protected Player player;

	// panel components
	private javax.swing.JPanel inputPanel;
	// text field to input a Player ID
	private com.zaldetec.pokemon.op.tom.gui.widget.JTextField playerIDFld;
	// panel with warning message
	private javax.swing.JPanel warningPanel;
	// panel with player results
	private javax.swing.JPanel resultPanel;
	// label to display player's selected POD
	private javax.swing.JLabel playerPodVal;
	// label to display player's selected ID
	private javax.swing.JLabel playerIdVal;
	// label with player name
	private javax.swing.JLabel playerNameVal;
	// buttons panel
	private javax.swing.JPanel buttonPanel;
	// button properties
	private javax.swing.JButton resetBtn, dropBtn, closeBtn;

	// option panel
	private javax.swing.JPanel optionPanel;
	// input option button group
	private javax.swing.ButtonGroup inputOptionGroup;
	// radio box options
	private javax.swing.JRadioButton tenKey, barcodeScanner;

	// auto save outcome preference
	private javax.swing.JCheckBox autoSaveCheckbox;
	/**
	 * Mirrors the auto-drop checkbox. When true, a valid Enter drops the player straight away
	 * instead of enabling the Drop button.
	 */
	private boolean outcomeAutoDrop;

	// sounds
	private javax.swing.JCheckBox audioFeedbackCheckbox;
	/**
	 * Mirrors the audio checkbox. It is checked before every playSuccessSound or playFailureSound
	 * call rather than inside those methods.
	 */
	private boolean audioFeedbackWanted;
	/**
	 * Both clips stay null if AudioSystem.getClip throws, and the play methods then do nothing.
	 */
	private Clip successClip;
	private Clip failureClip;
	/**
	 * Instance field initializers run only after the base constructor returns, so these paths and
	 * the application field can be used from the constructor body on, but not from inside the
	 * super call.
	 */
	private final String SUCCESS_WAV_FILE = ConfigConstants
			.getInstallDirectory() + "/data/success.wav";
	/**
	 * Same install-directory base as the success sound, with a different file name under data.
	 */
	private final String FAILURE_WAV_FILE = ConfigConstants
			.getInstallDirectory() + "/data/failure.wav";

	// current input preference
	private String inputPreference;

	// determine if the previous lookup was successful to enable or not for
	// DROP
	private boolean previousResultSaved;

	// Application
	private final Application application = (Application) ApplicationManager
			.getDefaultManager().getActiveInstance();

	/**
	 * Builds the dialog, loads both feedback sounds, and captures the tournament's player list
	 * that every later lookup searches.
	 */
	public SpeedDropEntryForm(Frame appFrame) {
		super(appFrame, FormsConstants.formsI18N
				.getString("forms.speed_drop.title"));

		// A load failure only shows an error dialog, so construction goes on either way and the
		// form simply plays no sound for that clip.
		loadSuccessFeedbackSound(SUCCESS_WAV_FILE);
		loadFailureFeedbackSound(FAILURE_WAV_FILE);

		// new form shouldn't have anything to be saved at first
		previousResultSaved = true;
		// playerIDFld must already exist when this line runs, so the components have to be created
		// during the super call, not by later code in this constructor.
		playerIDFld.requestFocusInWindow();

		// init
		player = null;
		// The list is fetched once, so findThePlayer searches only the players the tournament
		// returned when the form opened.
		playerList = application.getTournament().getAllPlayers();
	}

	/**
	 * Creates every component, sets its starting state from the stored ConfigConstants
	 * preferences, and lays out five stacked panels in the content pane: warning, input, result,
	 * options and buttons.
	 */
	@Override
	protected void init() {
		// --- PANELS & PROPERTIES
		warningPanel = new javax.swing.JPanel();
		warningPanel.setLayout(new java.awt.GridBagLayout());
		warningPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N
						.getString("forms.speed_drop.border.title.warning")));

		inputPanel = new javax.swing.JPanel();
		inputPanel.setLayout(new java.awt.GridBagLayout());
		inputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N
						.getString("forms.speed_drop.border.title.dropslip")));

		resultPanel = new javax.swing.JPanel();
		resultPanel.setLayout(new java.awt.GridBagLayout());
		resultPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N
						.getString("forms.speed_drop.border.title.result")));

		optionPanel = new javax.swing.JPanel();
		optionPanel.setLayout(new java.awt.GridBagLayout());
		optionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N
						.getString("forms.speed_drop.border.title.options")));

		buttonPanel = new javax.swing.JPanel();
		buttonPanel.setLayout(new java.awt.GridBagLayout());

		// ---- RADIO BUTTONS
		inputPreference = ConfigConstants.getDropInputPreference();
		tenKey = new javax.swing.JRadioButton(FormsConstants.formsI18N
				.getString("forms.speed_drop.btn.ten_key"));
		barcodeScanner = new javax.swing.JRadioButton(FormsConstants.formsI18N
				.getString("forms.speed_drop.btn.barcode_scanner"));

		// A stored preference other than "10-KEY" or "SCANNER" leaves both radio buttons off. The
		// key listener then treats only the exact value "NONE" as a blocking error, and any other
		// value accepts both plain and scanner input.
		if ("10-KEY".equals(inputPreference)) {
			tenKey.setSelected(true);
			barcodeScanner.setSelected(false);
		} else if ("SCANNER".equals(inputPreference)) {
			tenKey.setSelected(false);
			barcodeScanner.setSelected(true);
		} else {
			tenKey.setSelected(false);
			barcodeScanner.setSelected(false);
		}
		// The selection is set before the buttons join the group, so the both-unselected case
		// survives. Once the user clicks either button, the group never lets both return to off.
		inputOptionGroup = new javax.swing.ButtonGroup();
		inputOptionGroup.add(barcodeScanner);
		inputOptionGroup.add(tenKey);

		// ---- CHECKBOXES
		autoSaveCheckbox = new javax.swing.JCheckBox(
				"Process Drop without Drop button.");
		// The if/else is equal to setSelected(outcomeAutoDrop). Setting it here, before
		// initListeners adds the item listener, means this first setting does not write back to
		// ConfigConstants.
		outcomeAutoDrop = ConfigConstants.isDropOutcomeAutoSave();
		if (outcomeAutoDrop)
			autoSaveCheckbox.setSelected(true);
		else
			autoSaveCheckbox.setSelected(false);

		audioFeedbackCheckbox = new javax.swing.JCheckBox(
				FormsConstants.formsI18N
						.getString("forms.speed_drop.btn.audio_feedback"));
		audioFeedbackWanted = ConfigConstants.isAudioFeedbackWanted();
		if (audioFeedbackWanted)
			audioFeedbackCheckbox.setSelected(true);
		else
			audioFeedbackCheckbox.setSelected(false);

		// ---- TEXT FIELDS
		playerIDFld = new com.zaldetec.pokemon.op.tom.gui.widget.JTextField(15);
		// The field's document is swapped for a TextFieldSizeLimit given 12, so text is entered
		// through that document and not through the default one.
		playerIDFld
				.setDocument(new com.zaldetec.pokemon.op.tom.gui.forms.TextFieldSizeLimit(
						12));
		playerIDFld.setSelectedTextColor(Color.red);
		playerIDFld.setToolTipText(FormsConstants.formsI18N
				.getString("forms.speed_drop.playerID.tip"));

		// ---- BUTTON
		resetBtn = new javax.swing.JButton(FormsConstants.formsI18N
				.getString("forms.speed_drop.btn.reset"));
		// Reset and Drop start disabled. Only the key listener enables them, after a lookup, and
		// resetForm disables them again.
		resetBtn.setEnabled(false);

		dropBtn = new javax.swing.JButton(FormsConstants.formsI18N
				.getString("forms.speed_drop.btn.drop"));
		dropBtn.setEnabled(false);
		closeBtn = new javax.swing.JButton(FormsConstants.formsI18N
				.getString("forms.speed_drop.btn.close"));

		// --- LAYOUT CONSTRAINTS
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();

		// -- ADD PANELS TO FORM
		getContentPane().setLayout(new java.awt.GridBagLayout());

		// --- WARNING PANEL
		// -- LABEL
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		warningPanel.add(new javax.swing.JLabel(FormsConstants.formsI18N
				.getString("forms.speed_drop.msg1")), gridBagConstraints);

		// --- ADD PANEL TO FORM
		gridBagConstraints.gridx = 0;
		// The same constraints object is reused for every add, so a field not set again keeps its
		// last value. Here the warning panel takes row 0 of the content pane, and the input,
		// result and option panels follow in rows 1 to 3, each spanning three columns.
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(warningPanel, gridBagConstraints);

		// --- INPUT PANEL
		// -- PLAYER ID INFO
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 10;
		inputPanel.add(new javax.swing.JLabel(FormsConstants.formsI18N
				.getString("forms.speed_drop.playerID.lbl")),
				gridBagConstraints);

		// -- PLAYER ID FIELD
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		inputPanel.add(playerIDFld, gridBagConstraints);

		// --- ADD PANEL TO FORM
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(inputPanel, gridBagConstraints);

		// --- RESULTS PANEL
		// -- PLAYER NAME
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		// weightx and weighty are not set for this label, so it takes the 1.0 values left over
		// from adding inputPanel to the content pane.
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 10;
		resultPanel.add(new javax.swing.JLabel(FormsConstants.formsI18N
				.getString("forms.speed_drop.playerName.lbl")),
				gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		playerNameVal = new javax.swing.JLabel();
		resultPanel.add(playerNameVal, gridBagConstraints);

		// -- PLAYER POP ID
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;

		// weightx and weighty again carry over, this time as 1.0 and 0.0 from the player-name
		// value label above.
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 10;
		resultPanel.add(new javax.swing.JLabel(FormsConstants.formsI18N
				.getString("forms.speed_drop.playerPOPID.lbl")),
				gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		// The ID value label gets 6 pixels of internal padding. The POD label that follows sets
		// ipadx back to 10, and no later add changes it again.
		gridBagConstraints.ipadx = 6;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		playerIdVal = new javax.swing.JLabel();
		resultPanel.add(playerIdVal, gridBagConstraints);

		// -- PLAYER POD
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.ipadx = 10;
		resultPanel.add(new javax.swing.JLabel(FormsConstants.formsI18N
				.getString("forms.speed_drop.playerPod.lbl")),
				gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		playerPodVal = new javax.swing.JLabel();
		resultPanel.add(playerPodVal, gridBagConstraints);

		// --- ADD PANEL TO FORM
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(resultPanel, gridBagConstraints);

		// --- OPTION PANEL
		// -- OPTIONS LABEL
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		optionPanel.add(new javax.swing.JLabel(FormsConstants.formsI18N
				.getString("forms.speed_drop.processOption.lbl")),
				gridBagConstraints);

		// -- RADIO BUTTONS
		// -- TEN KEY
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		optionPanel.add(tenKey, gridBagConstraints);

		// -- BARCODE SCANNER
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		optionPanel.add(barcodeScanner, gridBagConstraints);

		// -- PROCESS DROP WITHOUT CONFIRMATION CHECKBOX
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		optionPanel.add(autoSaveCheckbox, gridBagConstraints);

		// -- AUDIO FEEDBACK ON DROP
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		// The heavier weighty gives this last option row a larger share of any extra vertical
		// space than the rows above it.
		gridBagConstraints.weighty = 2.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		optionPanel.add(audioFeedbackCheckbox, gridBagConstraints);

		// --- ADD PANEL TO FORM
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(optionPanel, gridBagConstraints);

		// --- BUTTON PANEL
		// ---CLOSE
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		buttonPanel.add(closeBtn, gridBagConstraints);

		// ---RESET
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		buttonPanel.add(resetBtn, gridBagConstraints);

		// ---DROP
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		buttonPanel.add(dropBtn, gridBagConstraints);

		// -- ADD BUTTON PANEL TO FORM
		gridBagConstraints.gridx = 0;
		// The button panel spans only one column, unlike the panels above, and is anchored to the
		// bottom trailing corner of its cell in row 4.
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		getContentPane().add(buttonPanel, gridBagConstraints);
	}

	@Override
	protected void initCtxHelp() {
	}

	/**
	 * The labels and the ID field are cleared only when the static userObject is non-null. Because
	 * openForm sets userObject from its argument before building the form, a null argument leaves
	 * them as init built them.
	 */
	@Override
	protected void loadUserObject() {
		if (userObject != null) {
			playerPodVal.setText(null);
			playerIDFld.setText(null);
			playerIdVal.setText(null);
			playerNameVal.setText(null);
		}
	}

	/**
	 * The base dialog is closed first, then each loaded clip is closed to release its audio line.
	 * The null checks cover clips that were never obtained.
	 */
	@Override
	protected void closeDialog() {
		super.closeDialog();
		if (successClip != null) {
			successClip.close();
		}
		if (failureClip != null) {
			failureClip.close();
		}
	}

	@Override
	protected void initListeners() {
		// Every key release in the ID field goes through this handler. Enter starts a lookup, and
		// any other key while an undropped player is shown discards that result.
		playerIDFld.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				// if no input method is selected, notify user while disabling drop button
				if ("NONE".equals(inputPreference)) {
					// Because this runs on every key release, each keystroke in "NONE" mode shows
					// the error again and clears the field.
					Utils.showError(
							application.getWindow(),
							FormsConstants.formsI18N.getString(
									"forms.speed_drop.err.msg5"),
							GlobalI18N.globalI18N.getString(
									"global.i18n.core.dialog.error"));
					resetForm();
				} else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					String validId;
					// trim never returns null, so only the isEmpty check can send an empty or
					// all-blank entry to resetForm.
					String input = playerIDFld.getText().trim();
					if (input == null || input.isEmpty()) {
						resetForm();
						return;
					}
					// On failure the order is: failure sound if wanted, then the error dialog,
					// then reset. The same order is used when no player matches.
					validId = isolateValidResult(input);
					if (validId == null || validId.isEmpty()) {
						if (audioFeedbackWanted) {
							playFailureSound();
						}
						Utils.showError(
								application.getWindow(),
								FormsConstants.formsI18N.getString(
										"forms.speed_drop.err.msg1"),
								GlobalI18N.globalI18N.getString(
										"global.i18n.core.dialog.error"));
						resetForm();
						return;
					} else {
						// Reset is enabled as soon as the ID passes format checks. If the lookup
						// then fails, resetForm disables it again.
						resetBtn.setEnabled(true);
					}
					// validId keeps any leading zeros, for example "000042". findThePlayer parses
					// it to the number 42 before comparing.
					player = findThePlayer(validId);
					if (player == null) {
						if (audioFeedbackWanted) {
							playFailureSound();
						}
						Utils.showError(
								application.getWindow(),
								FormsConstants.formsI18N.getString(
										"forms.speed_drop.err.msg1"),
								GlobalI18N.globalI18N.getString(
										"global.i18n.core.dialog.error"));
						resetForm();
						return;
					}
					// With auto-drop on, nothing is shown in the result panel. processDrop drops
					// the player and resets the form in the same key event.
					if (outcomeAutoDrop) {
						processDrop(player);
					} else {
						enableSave();
						// enableSave has just moved focus to the Drop button. In scanner mode
						// focus returns to the field so the next scan lands there. That scan's
						// first key release then finds previousResultSaved false and discards this
						// result.
						if ("SCANNER".equals(inputPreference)) {
							playerIDFld.requestFocusInWindow();
						}
						// Marks a looked-up player as waiting for the Drop button. The else branch
						// below uses this flag to stop a new ID being typed over it.
						previousResultSaved = false;
						playerPodVal
								.setText(
										Utils.getCategoryName(player
												.getCategory()));
						// Pads the numeric ID to six digits for display, so ID 42 shows as
						// "000042". IDs longer than six digits are shown in full.
						NumberFormat format = new DecimalFormat("000000");
						playerIdVal.setText(format.format(
								player.getId()));
						playerNameVal
								.setText(
										"<html>"
												+ player.getName()
												+ "</br></html>");
					}
				} else {
					// Any non-Enter key, including the first character of a new ID, lands here. If
					// a looked-up player was never dropped, the form warns and clears instead of
					// letting the new input continue.
					if (previousResultSaved == false) {
						if (audioFeedbackWanted) {
							playFailureSound();
						}
						Utils.showError(
								application.getWindow(),
								FormsConstants.formsI18N.getString(
										"forms.speed_drop.err.msg3"),
								GlobalI18N.globalI18N.getString(
										"global.i18n.core.dialog.error"));
						resetForm();
					}
				}

			}

			// a trailing "-" marks scanner input whose last digit is a
			// Mod10 check digit
			private String isolateValidResult(String input) {
				// The length is checked before a trailing "-" is removed, so "123-" passes and
				// leaves "123", whose ID part is "12".
				if (input.length() < 4) {
					return null;
				}
				boolean barcode = false;
				// A trailing "-" sets the barcode flag. The stripped text is written back so the
				// field no longer shows the dash.
				if ("-".equals(input.substring(input.length() - 1))) {
					barcode = true;
					input = input.substring(0, input.length() - 1);
					playerIDFld.setText(input);
				}
				// The input type must match the chosen mode: a barcode is refused in 10-key mode,
				// and plain digits are refused in scanner mode. With any other stored preference,
				// both types pass.
				if ((barcode && "10-KEY".equals(inputPreference))
						|| (!barcode && "SCANNER".equals(inputPreference))) {
					return null;
				}
				// The parse only checks that the text is an int. Values beyond the int range fail
				// here and are reported with the same message as an unknown player.
				try {
					Integer.parseInt(input);
				} catch (NumberFormatException e) {
					return null;
				}
				// For a scan, the last digit is the check digit and the rest is the ID. For
				// "12345" the ID part "1234" is given to Modulo10 with the argument 2, and the
				// result must equal 5.
				if (barcode) {
					String idKey = input
							.substring(0, input.length() - 1);
					int checkDigit = Modulo10
							.getMod10CheckDigit(
									idKey,
									2);
					int digit = Integer
							.parseInt(input.substring(
									input.length() - 1));
					// Only the ID part, without its check digit, is returned, so findThePlayer
					// compares the same number a 10-key user would type.
					if (digit == checkDigit) {
						return idKey;
					} else {
						return null;
					}
				} else {
					return input;
				}
			}

			// Enables Drop and gives it focus, so in 10-key mode pressing Enter or Space on the
			// focused button can complete the drop.
			private void enableSave() {
				dropBtn.setEnabled(true);
				dropBtn.requestFocusInWindow();
			}
		});

		// Clicking a radio button changes the mode for this form and stores it through
		// ConfigConstants, so the next form opened starts in the same mode.
		tenKey.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				inputPreference = "10-KEY";
				ConfigConstants.setDropInputPreference(inputPreference);
			}
		});

		barcodeScanner.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				inputPreference = "SCANNER";
				ConfigConstants.setDropInputPreference(inputPreference);
			}
		});

		autoSaveCheckbox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				// Any state change other than DESELECTED counts as on. The new value is stored at
				// once, so it applies both to the next Enter here and to later forms.
				outcomeAutoDrop = evt.getStateChange() != ItemEvent.DESELECTED;
				ConfigConstants.setDropOutcomeAutoSave(outcomeAutoDrop);
			}
		});

		audioFeedbackCheckbox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				audioFeedbackWanted = evt.getStateChange() != ItemEvent.DESELECTED;
				ConfigConstants.setAudioFeedbackWanted(audioFeedbackWanted);
			}
		});

		resetBtn
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						resetForm();
					}
				});

		// Drops whichever player the last successful lookup stored. If a reset has cleared it,
		// processDrop shows its null-player error instead.
		dropBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				processDrop(player);
			}
		});

		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				closeDialog();
			}
		});
	}

	/**
	 * Global method to "drop" a player.
	 */
	public void processDrop(Player player) {
		// The null case shows an error and returns before any match lookup, refresh or reset, so
		// the form keeps its current contents.
		if (player == null) {
			Utils.showError(
					Utils.getRootFrame(),
					FormsConstants.formsI18N.getString("forms.speed_drop.err.msg4"),
					FormsConstants.formsI18N.getString("general.error"));
			return;
		}
		// get player's match for drop operation
		Match match = player.getMatch(player
				.getPod()
				.getCurrentRound());

		// save the operation and drop player
		if (Utils
				.getActiveApplication()
				.getTournamentForm()
				.dropPlayer(
						player,
						match, PlayerDroppedData.DROPPED)) {
			// dropPlayer's boolean result picks the sound: true plays the success sound and false
			// plays the failure sound. Either way the table is refreshed and the form is reset
			// afterwards.
			if (audioFeedbackWanted) {
				playSuccessSound();
			}
		} else {
			if (audioFeedbackWanted) {
				playFailureSound();
			}
		}
		// refresh player table
		application
				.getTournamentForm()
				.refreshTournament();
		// Clearing here sets previousResultSaved back to true, so the next typed ID is accepted
		// without the unsaved-result warning.
		resetForm();
	}

	/**
	 * A missing or unreadable file, or no sound device, only shows an error, so the form still opens without sound.
	 */
	private void loadSuccessFeedbackSound(String fileName) {
		// The clip is obtained before the file is read, so a missing or bad file can leave
		// successClip non-null but not opened. The try-with-resources closes the input stream
		// after open has read it.
		try {
			File wavFile = new java.io.File(fileName);
			successClip = AudioSystem.getClip();
			try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(wavFile)) {
				successClip.open(audioInputStream);
			}
		} catch (IOException | LineUnavailableException | UnsupportedAudioFileException | IllegalArgumentException e) {
			Utils.showError(
					application.getWindow(),
					FormsConstants.formsI18N.getString(
							"forms.speed_drop.err.sound"),
					GlobalI18N.globalI18N.getString(
							"global.i18n.core.dialog.error"));
		}
	}

	/**
	 * Same steps as loadSuccessFeedbackSound, filling failureClip. Any failure shows the same
	 * sound error and leaves the form usable.
	 */
	private void loadFailureFeedbackSound(String fileName) {
		try {
			File wavFile = new java.io.File(fileName);
			failureClip = AudioSystem.getClip();
			try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(wavFile)) {
				failureClip.open(audioInputStream);
			}
		} catch (IOException | LineUnavailableException | UnsupportedAudioFileException | IllegalArgumentException e) {
			Utils.showError(
					application.getWindow(),
					FormsConstants.formsI18N.getString(
							"forms.speed_drop.err.sound"),
					GlobalI18N.globalI18N.getString(
							"global.i18n.core.dialog.error"));
		}
	}

	/**
	 * A Clip that has played to its end stays at that position, so it is rewound to 0 before each
	 * start. Without the rewind, a second success would be silent.
	 */
	public void playSuccessSound() {
		if (successClip == null) {
			return;
		}
		successClip.setMicrosecondPosition(0);
		successClip.start();
	}

	/**
	 * Rewinds and starts the failure clip the same way, and does nothing when no clip was
	 * obtained.
	 */
	public void playFailureSound() {
		if (failureClip == null) {
			return;
		}
		failureClip.setMicrosecondPosition(0);
		failureClip.start();
	}

	/**
	 * Returns the form to its waiting state: clears all inputs and outputs, disables both action
	 * buttons, forgets the player and marks nothing as pending. Focus goes back to the ID field
	 * for the next entry.
	 */
	public void resetForm() {
		playerIDFld.setText(null);
		playerIDFld.requestFocusInWindow();
		playerPodVal.setText(null);
		playerIdVal.setText(null);
		playerNameVal.setText(null);
		dropBtn.setEnabled(false);
		// Dropping the reference here means a later Drop click with no new lookup reaches
		// processDrop's null check.
		player = null;

		// if form is reset, all data has been saved
		previousResultSaved = true;
		resetBtn.setEnabled(false);
	}

	// open form
	public static Object openForm(Frame frame, Object userObject) {
		// userObject is static, so it is set before construction, where loadUserObject can read
		// it.
		SpeedDropEntryForm.userObject = userObject;
		SpeedDropEntryForm dialog = new SpeedDropEntryForm(frame);

		// get font size to dynamically resize according to font
		int fontSize = AbstractSecurityManager.getInstalledManager()
				.getCurrentProfile().getPreferences().getBaseFontSize();

		// Sizes are scaled from a base font size of 9. For size 12 the multiplier is 1.333…, so
		// the width is ceil(386.67) = 387 and the height is sizes[3] = 425.
		float multiplier = ((float) fontSize) / 9;
		// One height for each font size from 9 to 18. Any other size gives an index outside this
		// array, and the array access then throws.
		int[] sizes = { 380, 390, 400, 425, 450, 475, 480, 500, 525, 550 };

		// The preferred size must be set before pack, because pack uses it to size the dialog, and
		// before setLocationRelativeTo centres it on the frame.
		dialog.setPreferredSize(new java.awt.Dimension((int) Math
				.ceil(290.0 * multiplier), sizes[fontSize - 9]));
		dialog.pack();
		dialog.setLocationRelativeTo(frame);

		dialog.setVisible(true);

		// The return value is always true, whatever happened while the dialog was shown.
		return true;
	}

	/**
	 * Helper method to find the actual Player by its ID.
	 */
	private Player findThePlayer(String id) {
		// Linear search through the list captured at construction. The first player whose numeric
		// ID equals the parsed value is returned.
		for (Player p : playerList) {
			// The string is parsed again on every pass. isolateValidResult has already confirmed
			// it parses as an int, so this cannot throw for IDs that reach here.
			if (p.getId() == Integer.parseInt(id)) {
				return p;
			}
		}
		// No match returns null, which the key listener turns into the failure sound, an error
		// message and a reset.
		return null;
	}
}
