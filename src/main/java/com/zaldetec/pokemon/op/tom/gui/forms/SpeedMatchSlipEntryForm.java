package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.core.BarcodeMatchSlipData;
import com.zaldetec.pokemon.op.tom.core.CutPod;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.RegPod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.TwoDayPod;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.sourceforge.barbecue.Modulo10;

/**
 * This class defines the speed match slip entry screen
 * 
 */
@SuppressWarnings("serial")
public class SpeedMatchSlipEntryForm extends BaseForm {

	// form and result related values
	protected BarcodeMatchSlipData matchSlip;
	protected Match match;

	// panels
	private JPanel inputPanel;
	private JTextField resultCodeFld;
	private JPanel resultPanel;
	private JLabel resultPodVal;
	private JLabel resultTableVal;
	private JLabel resultMatchResultVal;
	private JLabel resultPlayer1IdVal;
	private JLabel resultPlayer1NameVal;
	private JLabel resultPlayer2IdVal;
	private JLabel resultPlayer2NameVal;
	private JPanel buttonPanel;
	private JButton resetBtn;
	private JButton saveBtn;
	private JButton closeBtn;
	private JPanel optionPanel;

	// radio button definitions
	private ButtonGroup inputOptionGroup;
	private JRadioButton tenKey;
	private JRadioButton barcodeScanner;

	// outcome auto save related values
	private JCheckBox autoSaveCheckbox;
	private boolean outcomeAutoSave;

	// audio feedback related values
	private JCheckBox audioFeedbackCheckbox;
	private boolean audioFeedbackWanted;
	private Clip successClip;
	private Clip failureClip;
	private final String SUCCESS_WAV_FILE = ConfigConstants.getInstallDirectory() + "/data/success.wav";
	private final String FAILURE_WAV_FILE = ConfigConstants.getInstallDirectory() + "/data/failure.wav";

	// other values
	private String inputPreference;
	private boolean previousResultSaved;
	private boolean dialogBoxActive;
	private int resultPod;
	private int resultFlight;
	private int resultRound;
	private int resultTable;
	private int resultOutcome;
	private int categorySize;
	private final Application application = (Application) ApplicationManager.getDefaultManager().getActiveInstance();

	/**
	 * Initializes a new speed match slip entry form window
	 * 
	 * @param frame The handle to the main application
	 */
	public SpeedMatchSlipEntryForm(Frame frame) {
		// resultCodeFld is only created in init(), yet this constructor's body uses it. The
		// controls must therefore exist once super() returns. SUCCESS_WAV_FILE, FAILURE_WAV_FILE
		// and application are instance initializers, so they are set only after super() returns.
		super(frame, FormsConstants.formsI18N.getString("forms.speed_entry.title"));

		// load the success feedback sound
		loadSuccessFeedbackSound(SUCCESS_WAV_FILE);

		// load the failure feedback sound
		loadFailureFeedbackSound(FAILURE_WAV_FILE);

		// init the input result related values
		this.previousResultSaved = true;
		this.dialogBoxActive = false;

		// set focus on the result code text field
		resultCodeFld.requestFocusInWindow();

		// member initialization
		this.match = null;
	}

	/**
	 * Initializes the component
	 */
	@Override
	protected void init() {

		// create the parent panels
		optionPanel = new JPanel();
		optionPanel.setLayout(new GridBagLayout());
		optionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N.getString("forms.speed_entry.border.title.options")));
		inputPanel = new JPanel();
		inputPanel.setLayout(new GridBagLayout());
		inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N.getString("forms.speed_entry.border.title.matchslip")));
		resultPanel = new JPanel();
		resultPanel.setLayout(new GridBagLayout());
		resultPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N.getString("forms.speed_entry.border.title.result")));
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());

		// create the input preference controls
		this.inputPreference = ConfigConstants.getInputPreference();
		tenKey = new JRadioButton(FormsConstants.formsI18N.getString("forms.speed_entry.btn.ten_key"));
		barcodeScanner = new JRadioButton(FormsConstants.formsI18N.getString("forms.speed_entry.btn.barcode_scanner"));
		// Any stored preference other than "10-KEY" selects the scanner button. inputPreference
		// keeps the stored string until one of the buttons is clicked.
		if ("10-KEY".equals(this.inputPreference)) {
			tenKey.setSelected(true);
			barcodeScanner.setSelected(false);
		} else {
			tenKey.setSelected(false);
			barcodeScanner.setSelected(true);
		}
		inputOptionGroup = new ButtonGroup();
		inputOptionGroup.add(barcodeScanner);
		inputOptionGroup.add(tenKey);

		// create the auto save option checkbox
		autoSaveCheckbox = new JCheckBox("Automatically save valid scans.");
		// The checkbox mirrors the saved setting. With auto-save on, a valid lookup is completed
		// at once and Save is never enabled.
		this.outcomeAutoSave = ConfigConstants.isOutcomeAutoSave();
		if (this.outcomeAutoSave) {
			autoSaveCheckbox.setSelected(true);
		} else {
			autoSaveCheckbox.setSelected(false);
		}

		// create the audio feedback option checkbox
		audioFeedbackCheckbox = new JCheckBox(FormsConstants.formsI18N.getString("forms.speed_entry.btn.audio_feedback"));
		this.audioFeedbackWanted = ConfigConstants.isAudioFeedbackWanted();
		if (this.audioFeedbackWanted) {
			audioFeedbackCheckbox.setSelected(true);
		} else {
			audioFeedbackCheckbox.setSelected(false);
		}

		// panel input controls
		resultCodeFld = new JTextField(15);
		// The code field accepts at most 12 characters.
		resultCodeFld.setDocument(new TextFieldSizeLimit(12));
		resultCodeFld.setToolTipText(FormsConstants.formsI18N.getString("forms.speed_entry.resultCode.tip"));
		resetBtn = new JButton(FormsConstants.formsI18N.getString("forms.speed_entry.btn.reset"));
		resetBtn.setEnabled(false);
		saveBtn = new JButton(FormsConstants.formsI18N.getString("forms.speed_entry.btn.save"));
		saveBtn.setEnabled(false);
		closeBtn = new JButton(FormsConstants.formsI18N.getString("forms.speed_entry.btn.close"));

		// Create the layout for the content pane
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(new GridBagLayout());

		// add the header message
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.ipadx = 0;
		constraints.ipady = 0;
		getContentPane().add(new JLabel(FormsConstants.formsI18N.getString("forms.speed_entry.msg1"), JLabel.CENTER), constraints);

		// populate the input panel
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		inputPanel.add(new JLabel(FormsConstants.formsI18N.getString("forms.speed_entry.resultCodeLbl")), constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		inputPanel.add(resultCodeFld, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(inputPanel, constraints);

		// populate the result panel with the general information
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		resultPanel.add(new JLabel(FormsConstants.formsI18N.getString("forms.speed_entry.resultPodLbl")), constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		resultPanel.add(resultPodVal = new JLabel(), constraints);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		resultPanel.add(new JLabel(FormsConstants.formsI18N.getString("forms.speed_entry.resultTableLbl")), constraints);
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		resultPanel.add(resultTableVal = new JLabel(), constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 4;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 0;
		resultPanel.add(resultMatchResultVal = new JLabel(), constraints);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		resultPanel.add(resultPlayer1IdVal = new JLabel(), constraints);
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		resultPanel.add(resultPlayer1NameVal = new JLabel(), constraints);
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		resultPanel.add(resultPlayer2IdVal = new JLabel(), constraints);
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		resultPanel.add(resultPlayer2NameVal = new JLabel(), constraints);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(resultPanel, constraints);

		// populate the option panel
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		optionPanel.add(new JLabel(FormsConstants.formsI18N.getString("forms.speed_entry.processOptionLbl")), constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		optionPanel.add(tenKey, constraints);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		optionPanel.add(barcodeScanner, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		optionPanel.add(autoSaveCheckbox, constraints);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		optionPanel.add(audioFeedbackCheckbox, constraints);
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(optionPanel, constraints);

		// populate the button panel
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		buttonPanel.add(closeBtn, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		buttonPanel.add(resetBtn, constraints);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		buttonPanel.add(saveBtn, constraints);
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.LAST_LINE_END;
		constraints.fill = GridBagConstraints.NONE;
		getContentPane().add(buttonPanel, constraints);

	}

	/**
	 * Initializes the context help for the component
	 */
	@Override
	protected void initCtxHelp() {
	}

	/**
	 * Loads the user object data into the form
	 */
	@Override
	protected void loadUserObject() {

		// check if the passed user object is valid
		if (userObject != null) {

			// initialize the form
			resultPodVal.setText(null);
			// Fields are cleared only when a user object was supplied.
			resultCodeFld.setText(null);
			resultTableVal.setText(null);
			resultMatchResultVal.setText(null);
			resultPlayer1IdVal.setText(null);
			resultPlayer1NameVal.setText(null);
			resultPlayer2IdVal.setText(null);
			resultPlayer2NameVal.setText(null);
		}
	}

	/**
	 * Closes the dialog
	 */
	@Override
	protected void closeDialog() {

		// perform the actions of base class
		super.closeDialog();

		// release the feedback sound lines
		if (successClip != null) {
			successClip.close();
		}
		if (failureClip != null) {
			failureClip.close();
		}

	}

	/**
	 * Initializes the listeners for the component's controls
	 */
	@Override
	protected void initListeners() {

		// add a key listener to the result code text field
		resultCodeFld.addKeyListener(new KeyAdapter() {

			// handle the key released event
			public void keyReleased(KeyEvent event) {

				// determine if this is the enter key
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {

					// process the enter key
					String code = resultCodeFld.getText().trim();
					// Enter on an empty or whitespace-only field just clears the form without an
					// error or sound.
					if ((code == null) || (code.isEmpty())) {

						// reset the form
						resetForm();

						// nothing to do
						return;
					}
					String validCode = isolateValidResult(code);
					if ((validCode == null) || (validCode.isEmpty())) {

						// check if feedback is wanted
						if (audioFeedbackWanted) {
							playFailureSound();
						}

						// display error dialog
						Utils.showError(application.getWindow(),
								FormsConstants.formsI18N.getString("forms.speed_entry.err.msg1"),
								GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
						dialogBoxActive = true;

						// reset the form
						resetForm();

						// nothing to do
						return;

					} else {
						// Besides returning the match, findTheMatch leaves resultPod,
						// resultFlight, resultRound, resultTable and resultOutcome set. These
						// fields are trustworthy only when it returns non-null.
						match = findTheMatch(validCode);
						if (match == null) {

							// check if feedback is wanted
							if (audioFeedbackWanted) {
								playFailureSound();
							}

							// display error dialog
							Utils.showError(application.getWindow(),
									FormsConstants.formsI18N.getString("forms.speed_entry.err.msg1"),
									GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
							dialogBoxActive = true;

							// reset the form
							resetForm();

							// nothing to do
							return;

						} else {
							// The slip is built from the fields findTheMatch just filled. This
							// must happen after the non-null check, because a failed lookup can
							// leave them partly updated.
							matchSlip = new BarcodeMatchSlipData(resultPod, resultFlight, resultRound, resultTable, resultOutcome);

							// check if we need to autosave the match slip results
							if (outcomeAutoSave) {
								processOutcome(matchSlip);
							} else {
								// enable the save button
								enableSave();

								// check if input preference is SCANNER
								// allow users to continuously scan match slips one after another
								if ("SCANNER".equals(inputPreference)) {
									// enableSave has just moved focus to the Save button. In
									// scanner mode focus is pulled back so the next scan's
									// keystrokes go into the code field.
									resultCodeFld.requestFocusInWindow();
								}
								// While this is false, releasing any key other than Enter in the
								// code field discards the displayed result with an error.
								// resetForm sets it back to true.
								previousResultSaved = false;

								// update all the match detail labels
								resultPodVal.setText(Utils.getCategoryName(resultPod));
								resultTableVal.setText(Integer.toString(resultTable));
								// Only outcomes 1, 2 and 3 have a label. Other digits leave the
								// result line blank.
								switch (resultOutcome) {
								case Match.PLAYER1_WON:
									resultMatchResultVal.setText("<html><b>"
											+ FormsConstants.formsI18N.getString("forms.speed_entry.result.p1wins") + "</b></html>");
									break;
								case Match.PLAYER2_WON:
									resultMatchResultVal.setText("<html><b>"
											+ FormsConstants.formsI18N.getString("forms.speed_entry.result.p2wins") + "</b></html>");
									break;
								case Match.PLAYERS_TIED:
									resultMatchResultVal.setText("<html><b>"
											+ FormsConstants.formsI18N.getString("forms.speed_entry.result.tie") + "</b></html>");
									break;
								default:
									resultMatchResultVal.setText(null);
									break;
								}
								// Player ids are zero-padded to six digits, so 4217 shows as
								// 004217. Longer ids are shown in full.
								NumberFormat formatter = new DecimalFormat("000000");
								resultPlayer1IdVal.setText(formatter.format(match.getPlayer1().getId()));
								resultPlayer1NameVal.setText(match.getPlayer1().getName());
								resultPlayer2IdVal.setText(formatter.format(match.getPlayer2().getId()));
								resultPlayer2NameVal.setText("<html>" + match.getPlayer2().getName() + "</br></html>");
							}
						}
					}

				} else {

					// quit processing
					if (!previousResultSaved) {

						// check if feedback is wanted
						if (audioFeedbackWanted) {
							// Reached only for non-Enter keys while a result is shown but unsaved.
							// Typing before saving throws the pending result away rather than
							// starting a new code.
							playFailureSound();
						}
						Utils.showError(application.getWindow(),
								FormsConstants.formsI18N.getString("forms.speed_entry.err.msg3"),
								GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
						dialogBoxActive = true;

						// reset the form
						resetForm();
					}
				}
			}

			// Accepts a code only if it has at least five characters, parses as an int and ends in
			// a valid check digit. It returns the code without that last digit, so the string
			// passed on is pod, optional flight, round, table, then outcome. Blank, non-numeric or
			// failing input yields null.
			private String isolateValidResult(String code) {

				// check the size of the code
				if (code.length() < 5) {
					return null;
				} else {
					// make sure the input is a number
					try {
						// Only numeric input gets past here, and only values up to 2147483647. The
						// field accepts 12 characters, but any code longer than 10 digits fails
						// this parse and is rejected.
						Integer.parseInt(code);
					} catch (NumberFormatException ex) {
						return null;
					}

					// isolate the lefthand side of the match barcode
					String left = code.substring(0, code.length() - 1);

					// make sure the check digits match
					int checkDigit = Integer.parseInt(code.substring(code.length() - 1));
					// The last digit is a Modulo10 check digit over all preceding digits. A
					// mismatch rejects the code the same way as a non-numeric one.
					if (checkDigit == Modulo10.getMod10CheckDigit(left, 2)) {
						return left;
					} else {
						return null;
					}
				}
			}

			private void enableSave() {

				// set the save button state to enabled
				saveBtn.setEnabled(true);
				saveBtn.requestFocusInWindow();
			}
		});

		// add an action listener to the ten keyboard option button
		tenKey.addActionListener(new ActionListener() {

			// handle the event
			public void actionPerformed(ActionEvent event) {

				// update the variables
				inputPreference = "10-KEY";

				// save the preference
				ConfigConstants.setInputPreference(inputPreference);
			}
		});

		// add an action listener to the barcode scanner option button
		barcodeScanner.addActionListener(new ActionListener() {

			// handle the event
			public void actionPerformed(ActionEvent event) {

				// update the variables
				inputPreference = "SCANNER";

				// save the preference
				ConfigConstants.setInputPreference(inputPreference);
			}
		});

		// add an item listener to the auto save checkbox
		autoSaveCheckbox.addItemListener(new ItemListener() {

			// handle the event
			public void itemStateChanged(ItemEvent event) {

				// update the variables
				outcomeAutoSave = (event.getStateChange() == ItemEvent.DESELECTED ? false : true);

				// save the preference
				ConfigConstants.setOutcomeAutoSave(outcomeAutoSave);
			}
		});

		// add an item listener to the audio feedback checkbox
		audioFeedbackCheckbox.addItemListener(new ItemListener() {

			// handle the event
			public void itemStateChanged(ItemEvent event) {

				// update the variables
				audioFeedbackWanted = (event.getStateChange() == ItemEvent.DESELECTED ? false : true);

				// save the preference
				ConfigConstants.setAudioFeedbackWanted(audioFeedbackWanted);
			}
		});

		// add an action listener to the reset button
		resetBtn.addActionListener(new ActionListener() {

			// handle the event
			public void actionPerformed(ActionEvent event) {

				// reset the form
				resetForm();
			}
		});

		// add an action listener to the save button
		saveBtn.addActionListener(new ActionListener() {

			// handle the event
			public void actionPerformed(ActionEvent event) {
				// Saves the slip and match from the most recent successful lookup. resetForm
				// disables this button whenever it clears them.
				processOutcome(matchSlip);
			}
		});

		// add an action listener to the close button
		closeBtn.addActionListener(new ActionListener() {

			// handle the event
			public void actionPerformed(ActionEvent event) {
				closeDialog();
			}
		});

	}

	/**
	 * Saves the result outcome to the main form
	 * 
	 * @param slip The scanned match slip data
	 */
	public void processOutcome(BarcodeMatchSlipData slip) {

		// locate the round of the match slip on the pod
		Round round = application.getTournament().getPod(slip.getPod()).getRounds().get(slip.getRound() - 1);

		// mark the match as complete
		round.getPod().completeMatch(round, match, slip.getOutcome());
		// The slip contributes pod, round and outcome, but the match being completed is the match
		// field. So processOutcome must follow a successful lookup of the same scan and come
		// before any resetForm, which clears that field.
		if (audioFeedbackWanted) {
			playSuccessSound();
		}
		application.getTournamentForm().refreshTournament();
		ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, this, true, false);

		// reset the form
		resetForm();
	}

	/**
	 * Loads the success feedback clip
	 */
	private void loadSuccessFeedbackSound(String filename) {
		try {
			File yourFile = new File(filename);
			AudioInputStream stream;

			// open audio file
			successClip = AudioSystem.getClip();
			stream = AudioSystem.getAudioInputStream(yourFile);
			try {
				successClip.open(stream);
			} finally {
				stream.close();
			}

		} catch (IOException | LineUnavailableException | UnsupportedAudioFileException | IllegalArgumentException e) {
			// A missing or unreadable sound file, or no sound device, shows an error dialog instead of throwing, so the
			// form still opens.
			Utils.showError(this.application.getWindow(), FormsConstants.formsI18N.getString("forms.speed_entry.err.sound"),
					GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
		}
	}

	/**
	 * Loads the failure feedback clip
	 */
	private void loadFailureFeedbackSound(String filename) {
		try {
			File yourFile = new File(filename);
			AudioInputStream stream;

			// open audio file
			failureClip = AudioSystem.getClip();
			stream = AudioSystem.getAudioInputStream(yourFile);
			try {
				failureClip.open(stream);
			} finally {
				stream.close();
			}

		} catch (IOException | LineUnavailableException | UnsupportedAudioFileException | IllegalArgumentException e) {
			Utils.showError(this.application.getWindow(), FormsConstants.formsI18N.getString("forms.speed_entry.err.sound"),
					GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
		}
	}

	/**
	 * Plays the success feedback sound.
	 */
	public void playSuccessSound() {

		// play success sound
		if (successClip == null) {
			return;
		}
		successClip.setMicrosecondPosition(0);
		// Rewinding first makes a clip that already played to its end play again from the start.
		successClip.start();
	}

	/**
	 * Plays the failure feedback sound.
	 */
	public void playFailureSound() {

		// play failure sound
		if (failureClip == null) {
			return;
		}
		failureClip.setMicrosecondPosition(0);
		failureClip.start();
	}

	/**
	 * Resets the form
	 */
	public void resetForm() {

		// reset the form
		resultCodeFld.setText(null);
		resultCodeFld.requestFocusInWindow();
		resultPodVal.setText(null);
		resultTableVal.setText(null);
		resultMatchResultVal.setText(null);
		resultPlayer1IdVal.setText(null);
		resultPlayer1NameVal.setText(null);
		resultPlayer2IdVal.setText(null);
		resultPlayer2NameVal.setText(null);
		saveBtn.setEnabled(false);
		// Clearing the match, disabling Save and marking the result saved together stop a stale
		// slip from being saved later.
		this.match = null;
		this.previousResultSaved = true;
	}

	/**
	 * Opens the speed entry screen.
	 * 
	 * @param frame The handle to the main application
	 * @param user The current user object for this form
	 * @return Always returns true.
	 */
	public static Object openForm(final Frame frame, final Object user) {

		// set the user object
		SpeedMatchSlipEntryForm.userObject = user;

		// open the form
		SpeedMatchSlipEntryForm form = new SpeedMatchSlipEntryForm(frame);

		// size the form
		int baseFontSize = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getBaseFontSize();
		float resizeFactor = (float) ((float) baseFontSize / 9.0);
		int[] baseHeight = { 380, 390, 400, 425, 450, 475, 480, 500, 525, 550 };
		// Width scales from 290 at font size 9. Size 12 gives ceil(290 × 12 / 9) = 387 wide and
		// baseHeight[3] = 425 high. Font sizes outside 9 to 18 fall outside the height table.
		form.setPreferredSize(new Dimension((int) Math.ceil(290.0 * resizeFactor), baseHeight[baseFontSize - 9]));
		form.pack();

		// center the form
		form.setLocationRelativeTo(frame);

		// open the dialog
		form.setVisible(true);
		// The result is always Boolean.TRUE, whatever happens in the dialog.
		return true;
	}

	/**
	 * Find the matching round, table & outcome number for current pod based on the result code entered.
	 * 
	 * @param resultCode
	 * @return Returns the match
	 */
	private Match findTheMatch(String resultCode) {

		// pod, round, and table values
		Hashtable podsTable = application.getTournament().getPodsTable();

		// the barcode will contain different number of digits depending
		// on whether there is just one Pod or more than one Pod
		if (podsTable.size() == 1) {
			// With a single pod the pod field is as wide as that pod's category number, so
			// category 10 takes two digits. With several pods it is always one digit.
			categorySize = String.valueOf(application.getTournament().getPods().get(0).getCategory()).length();
		} else {
			categorySize = 1;
		}

		try {
			// The pod number fills the first categorySize digits. Worked layout with one pod of
			// category 2, no flights and current round 3: "23151" means pod 2, round 3, table 15,
			// outcome 1, with the check digit appended after it.
			resultPod = Integer.parseInt(resultCode.substring(0, categorySize));
		} catch (NumberFormatException e) {
			return null;
		}
		// The pods table is looked up by the parsed pod number. A pod number that is not in the
		// tournament means no match.
		Pod pod = (Pod) podsTable.get(resultPod);
		if (pod == null) {
			return null;
		}

		// determine the number of digits required for the round
		Round currentRound = pod.getCurrentRound();
		int roundNum = currentRound.getNumber();
		int numOfRoundDigits = 1;
		// Rounds 1 to 9 take one digit, 10 and above take two. The width comes from the current
		// round, so a code for any other round cannot be parsed correctly.
		if (roundNum > 9) {
			numOfRoundDigits += 1;
		}

		// get the registration pod to query some of the data below
		RegPod rPod = null;
		if (currentRound.getPod() instanceof RegPod) {
			rPod = (RegPod) currentRound.getPod();
		} else if (currentRound.getPod() instanceof TwoDayPod) {
			rPod = (RegPod) ((TwoDayPod) currentRound.getPod()).getRegPod();
		} else if (currentRound.getPod() instanceof CutPod) {
			rPod = ((CutPod) currentRound.getPod()).getRegPod();
		}
		// Only RegPod, TwoDayPod and CutPod rounds can be looked up. Any other pod type makes the
		// code unmatched.
		if (rPod == null) {
			return null;
		}

		// determine if this is a multiple or single flight round
		// for a multi flight round, barcode will have
		// extra digits for the flight.
		boolean flighted = true;
		// A round carries no flight digits if its type is 1, if the registration pod's stage is 1
		// or 3, or if the pod has no subgroups or only one.
		if (currentRound.getType() == 1 || rPod.getStage() == 3 || rPod.getStage() == 1
				|| currentRound.getPod().getSubGroups() == null || currentRound.getPod().getSubGroups().isEmpty()
				|| currentRound.getPod().getSubGroups().size() == 1) {
			flighted = false;
		}

		// determine the number of digits required for the flight
		int numOfFlightDigits = 0;
		if (flighted) {
			// Flight digits are 0 when not flighted, 1 for 1 to 9 subgroups, and 2 for 10 or more.
			// The next check adds the second digit.
			if (pod.getData().getSubgroupCount() > 0) {
				numOfFlightDigits += 1;
			}
		}
		if (flighted) {
			if (pod.getData().getSubgroupCount() > 9) {
				numOfFlightDigits += 1;
			}
		}

		// loop through the matches for the current round
		List matches = currentRound.getMatches();
		int size = matches.size();
		// Only the current round's matches are searched. A slip from an earlier round is reported
		// as not found even if its digits are otherwise valid.
		for (int i = 0; i < size; i++) {

			// get the match and round info
			Match match = (Match) matches.get(i);
			if (flighted) {
				resultFlight = 0;
				try {
					resultPod = Integer.parseInt(resultCode.substring(0, categorySize));
					// Any substring or parse failure, such as a code too short for the computed
					// widths, returns null instead of throwing.
					resultFlight = Integer.parseInt(resultCode.substring(categorySize, categorySize + numOfFlightDigits));
					resultRound = Integer.parseInt(resultCode.substring(categorySize + numOfFlightDigits,
							categorySize + numOfFlightDigits + numOfRoundDigits));
					resultTable = Integer.parseInt(resultCode.substring(categorySize + numOfFlightDigits + numOfRoundDigits,
							resultCode.length() - 1));
				} catch (Exception e) {
					return null;
				}
			} else {
				try {
					resultPod = Integer.parseInt(resultCode.substring(0, categorySize));
					resultRound = Integer.parseInt(resultCode.substring(categorySize, categorySize + numOfRoundDigits));
					// The table number is everything between the round digits and the final digit,
					// so its width varies. In "23151" it is "15".
					resultTable = Integer.parseInt(resultCode.substring(categorySize + numOfRoundDigits, resultCode.length() - 1));
				} catch (Exception e) {
					return null;
				}
			}

			// compare the actual extracted pod, flight, round, and table to what's in the tournament
			if (flighted) {
				Integer subgroup = (match.getSubGroup() != null ? Integer.valueOf(match.getSubGroup().getNumber()) : null);
				if ((match.getCategory() == resultPod) && (subgroup != null && subgroup == resultFlight) && (match.getRound().getNumber() == resultRound)
						&& (match.getTableNumber() == resultTable)) {
					// The outcome is the last digit of the check-stripped code. Values 1, 2 and 3
					// are shown as player 1 win, player 2 win and tie. Any other value shows
					// nothing but is still passed to completeMatch.
					resultOutcome = Integer.parseInt(resultCode.substring(resultCode.length() - 1));
					return match;
				}
			} else {
				if ((match.getCategory() == resultPod) && (match.getRound().getNumber() == resultRound)
						&& (match.getTableNumber() == resultTable)) {
					resultOutcome = Integer.parseInt(resultCode.substring(resultCode.length() - 1));
					return match;
				}
			}
		}

		// match could not be found
		return null;
	}

}
