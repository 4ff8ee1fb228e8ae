/*
 * Shows a Swing dialog for editing one tournament player's ID, first name, last name and birth
 * date, with a live age display. openForm puts the Player into userObject and shows the form.
 * loadUserObject copies the player's data into the fields, the listeners keep the save button and
 * the date and age fields up to date, and doSave writes the edits back. When the edit changes the
 * player's category after registration, doSave also asks for confirmation, may unpair the player's
 * match in an unstarted round, and moves the player to the pod that matches the new data. The
 * stored player is then updated in the players database, and the in-memory player is updated as
 * well.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.player;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ContextualMenuTrigger;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseException;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.forms.TextFieldSizeLimit;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditPlayerForm extends BaseForm implements NotificationProducer {
	private JPanel inputPanel;

	private JLabel popIdLbl;

	private JTextField popIdFld;

	private JLabel fNameLbl;

	private JTextField fNameFld;

	private JLabel lNameLbl;

	private JTextField lNameFld;

	private JLabel dobLbl;

	private JTextField dobFld;

	private JLabel ageLbl;

	private JLabel ageValueLbl;

	private JPanel actionsPanel;

	private JButton saveBtn;

	private JButton closeBtn;

	private SimpleDateFormat dateFormatter;

	/**
	 * Date format taken from the current profile's preferences; it is also the placeholder text
	 * that dobFld shows while it has no date.
	 */
	private String pattern;

	public EditPlayerForm(Frame parent) {
		super(parent, FormsConstants.formsI18N.getString("forms.edit-player.title"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetec.pokemon.op.tom.gui.forms.BaseForm#init()
	 */
	protected void init() {
		// Must be read before dobFld is built, because both the formatter and the field's initial
		// text come from it.
		pattern = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences()
				.getDateFormat();

		dateFormatter = new SimpleDateFormat(pattern);

		inputPanel = new JPanel();
		popIdLbl = new JLabel(FormsConstants.formsI18N.getString("forms.edit-player.lbl.popid"));
		popIdFld = new JTextField(15);

		popIdFld.setDocument(new TextFieldSizeLimit(20));

		fNameLbl = new JLabel(FormsConstants.formsI18N.getString("forms.edit-player.lbl.fname"));
		fNameFld = new JTextField(15);

		fNameFld.setDocument(new TextFieldSizeLimit(20));

		lNameLbl = new JLabel(FormsConstants.formsI18N.getString("forms.edit-player.lbl.lname"));
		lNameFld = new JTextField(15);

		lNameFld.setDocument(new TextFieldSizeLimit(20));

		dobLbl = new JLabel(FormsConstants.formsI18N.getString("forms.edit-player.lbl.dob"));
		// Starts out holding the pattern itself as a format hint; updateData puts it back whenever
		// the field is emptied.
		dobFld = new JTextField(pattern);

		ageLbl = new JLabel("Age:");
		ageValueLbl = new JLabel();

		popIdFld.setToolTipText(FormsConstants.formsI18N.getString("forms.edit-player.fld.tip.popid"));
		fNameFld.setToolTipText(FormsConstants.formsI18N.getString("forms.edit-player.fld.tip.fname"));
		lNameFld.setToolTipText(FormsConstants.formsI18N.getString("forms.edit-player.fld.tip.lname"));
		dobFld.setToolTipText(FormsConstants.formsI18N.getString("forms.edit-player.fld.tip.dob", pattern));

		actionsPanel = new JPanel();
		saveBtn = new JButton(FormsConstants.formsI18N.getString("forms.edit-player.btn.save"));

		// Stays disabled until loadUserObject has run or the ID field holds at least one
		// character.
		saveBtn.setEnabled(false);

		closeBtn = new JButton(FormsConstants.formsI18N.getString("forms.edit-player.btn.close"));

		saveBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.edit-player.btn.tip.save"));
		closeBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.edit-player.btn.tip.close"));

		getContentPane().setLayout(new GridBagLayout());

		inputPanel.setLayout(new GridBagLayout());

		inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N.getString("forms.edit-player.border.title")));

		// Grid rows 0 to 4 pair a label in column 0 (right-aligned, no weight) with its field in
		// column 1, which has weightx 1.0 and therefore takes all extra width.
		GridBagConstraints popIdLblConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(popIdLbl, popIdLblConstraints);

		GridBagConstraints popIdFldConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(popIdFld, popIdFldConstraints);

		GridBagConstraints fNameLblConstraints = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(fNameLbl, fNameLblConstraints);

		GridBagConstraints fNameFldConstraints = new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(fNameFld, fNameFldConstraints);

		GridBagConstraints lNameLblConstraints = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(lNameLbl, lNameLblConstraints);

		GridBagConstraints lNameFldConstraints = new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(lNameFld, lNameFldConstraints);

		GridBagConstraints dobLblConstraints = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(dobLbl, dobLblConstraints);

		GridBagConstraints dobFldConstraints = new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(dobFld, dobFldConstraints);

		GridBagConstraints ageLblConstraints = new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(ageLbl, ageLblConstraints);

		GridBagConstraints ageValueLblConstraints = new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		inputPanel.add(ageValueLbl, ageValueLblConstraints);

		// The input panel in row 0 grows both ways, while the actions panel in row 1 below it
		// grows only horizontally.
		GridBagConstraints inputPanelConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);

		getContentPane().add(inputPanel, inputPanelConstraints);

		actionsPanel.setLayout(new GridBagLayout());

		GridBagConstraints helpButtonConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		actionsPanel.add(createContextualHelpButton(), helpButtonConstraints);

		// This empty panel has weightx 1.0, so it takes the spare width and pushes the help button
		// left and save and close to the right.
		GridBagConstraints spacerConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		actionsPanel.add(new JPanel(), spacerConstraints);

		GridBagConstraints saveBtnConstraints = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		actionsPanel.add(saveBtn, saveBtnConstraints);

		GridBagConstraints closeBtnConstraints = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		actionsPanel.add(closeBtn, closeBtnConstraints);

		GridBagConstraints actionsPanelConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);

		getContentPane().add(actionsPanel, actionsPanelConstraints);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetec.pokemon.op.tom.gui.forms.BaseForm#loadUserObject()
	 */
	protected void loadUserObject() {
		// A null userObject leaves every field empty and save disabled.
		if (userObject != null) {
			PlayerData p = ((Player) userObject).getPlayerData();

			popIdFld.setText(p.getId() + "");
			fNameFld.setText(p.getFirstName());
			lNameFld.setText(p.getLastName());
			dobFld.setText(dateFormatter.format(p.getBirthDate()));

			// Recomputes the age label from the freshly formatted birth date.
			updateData();

			// Save is enabled directly, whether or not the ID document listener is already
			// attached when the text is set.
			saveBtn.setEnabled(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetec.pokemon.op.tom.gui.forms.BaseForm#initCtxHelp()
	 */
	protected void initCtxHelp() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetec.pokemon.op.tom.gui.forms.BaseForm#initListeners()
	 */
	protected void initListeners() {
		super.initListeners();

		// Every window listener, including any added by super.initListeners, is removed so that
		// only EditFormAdapter handles window events and closing goes through closeDialog.
		WindowListener[] l = getWindowListeners();
		int i;

		for (i = 0; i < l.length; i++)
			removeWindowListener(l[i]);
		addWindowListener(new EditFormAdapter());

		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				closeDialog();
			}
		});

		popIdFld.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent de) {
				checkValidity();
			}

			public void insertUpdate(DocumentEvent de) {
				checkValidity();
			}

			public void removeUpdate(DocumentEvent de) {
				checkValidity();
			}

			// Only the ID field controls the save button; empty names or an empty date are left
			// for validatePlayer to catch when saving.
			private void checkValidity() {
				saveBtn.setEnabled(popIdFld.getText().length() > 0);
			}
		});

		// On focus loss hasFocus is false, so updateData rewrites a valid date in the standard
		// format; on focus gain only the age is refreshed.
		dobFld.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent fe) {
				updateData();
			}

			public void focusLost(FocusEvent fe) {
				updateData();
			}
		});

		// Refreshes the age as the user types; the text is not rewritten while the field has
		// focus, so the user's typing is not replaced mid-entry.
		dobFld.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				updateData();
			}

			public void keyTyped(KeyEvent ke) {
				updateData();
			}
		});

		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				doSave();
			}
		});
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(dobFld);
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(fNameFld);
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(lNameFld);
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(popIdFld);
	}

	protected void doSave() {
		if (userObject == null) {
			closeDialog();
			return;
		}

		String popId = popIdFld.getText().trim();
		String fName = fNameFld.getText().trim();
		String lName = lNameFld.getText().trim();
		String dob = dobFld.getText().trim();
		Player player;
		Player p = (Player) userObject;
		Tournament t = p.getTournament();

		// validatePlayer builds a Player holding the edited values, or returns null, in which case
		// the dialog stays open with nothing changed.
		player = Utils.validatePlayer(p, popId, fName, lName, dob, t);

		if (player == null) {
			return;
		}

		// A category change only counts once the tournament is past ADD_PLAYER_STAGE and the pod's
		// current round has a type other than 1.
		boolean categoryChanged = p.getCategory() != player.getCategory()
				&& t.getStage() != Tournament.ADD_PLAYER_STAGE
				&& p.getPod().getCurrentRound().getType() != 1;

		if (categoryChanged) {
			if (!Utils.showConfirm(Utils.getRootFrame(), FormsConstants.formsI18N
					.getString("forms.edit-player.category_changed.text"), FormsConstants.formsI18N
					.getString("forms.edit-player.category_changed.title"))) {
				// Declining this confirmation leaves the player and the database untouched.
				return;
			}

			Match match = null;

			// A match is unpaired only when the current round has not started and the tournament
			// form's status is 1 or 2; declining the second confirmation cancels the whole save.
			if (!p.getPod().getCurrentRound().isStarted()) {
				Application application = Utils.getActiveApplication();
				TournamentForm tForm = application.getTournamentForm();
				int state = tForm.getStatus();

				if (state == 2 || state == 1) {
					if (!Utils.showConfirm(this, FormsConstants.formsI18N
							.getString("forms.edit-player.will_repair.text"),
							FormsConstants.formsI18N.getString("forms.edit-player.will_repair.title"))) {
						return;
					}

					Round r = p.getPod().getCurrentRound();

					// On a break, match holds the player's match; it is reset to null at the end
					// of every other iteration, so it ends up null when the player has no match.
					for (Iterator iter = r.getMatches().iterator(); iter.hasNext();) {
						match = (Match) iter.next();

						if (match.isPlayer1(p)) {
							break;
						} else if (match.isPlayer2(p)) {
							break;
						}

						match = null;
					}

					// The match is taken out of the round, detached from each non-null player and
					// both players go back to the unpaired list, so they can be paired again.
					if (match != null) {
						tForm = application.getTournamentForm();
						r.getMatches().remove(match);

						if (match.getPlayer1() != null) {
							match.getPlayer1().removeMatch(match);
							tForm.addUnpairedPlayer(match.getPlayer1());
						}
						if (match.getPlayer2() != null) {
							match.getPlayer2().removeMatch(match);
							tForm.addUnpairedPlayer(match.getPlayer2());
						}
					}
				}
			}

			// With exactly one pod of NO_CATEGORY, every player belongs to the same pod and no
			// move is needed.
			boolean singleNoCategoryPod = (p.getTournament().getPods().size() == 1)
					&& (p.getTournament().getPods().get(0).getCategory() == Pod.NO_CATEGORY);

			/* Category change involves a shuffle of players in other pods */
			if (!singleNoCategoryPod) {
				// The new birth date is set on p while it is moved into player's pod, and then the
				// old one is put back; the final birth date is written with the other fields
				// further down.
				Date originalBirthDate = p.getPlayerData().getBirthDate();

				p.getPlayerData().setBirthDate(player.getPlayerData().getBirthDate());
				p.getPod().removePlayer(p);
				player.getPod().addPlayer(p);
				p.getPlayerData().setBirthDate(originalBirthDate);
			}
		}

		try {
			Application application = Utils.getActiveApplication();
			// locateObject finds the stored copy of this player; if it returns null, the database
			// is not touched and only the in-memory player is updated.
			Player dbPlayer = application.getDatabaseEngine().getPlayersDB().locateObject(p);

			if (dbPlayer != null) {
				// A copy of the stored state is taken before dbPlayer is changed, so replaceObject
				// receives both the new and the old version; forwardChange then passes the change
				// on.
				Player originalPlayer = new Player(dbPlayer, null);

				dbPlayer.getPlayerData().setId(player.getPlayerData().getId());
				dbPlayer.getPlayerData().setFirstName(player.getPlayerData().getFirstName());
				dbPlayer.getPlayerData().setLastName(player.getPlayerData().getLastName());
				dbPlayer.getPlayerData().setBirthDate(player.getPlayerData().getBirthDate());

				application.getDatabaseEngine().getPlayersDB().replaceObject(dbPlayer, originalPlayer);
				application.getDatabaseEngine().getPlayersDB().forwardChange();
			}
		} catch (DatabaseException e) {
			// A database failure is printed and reported to the user. The in-memory player below is
			// still updated and the dialog still closes.
			e.printStackTrace(System.out);
			Utils.showError(this, FormsConstants.formsI18N.getString("forms.msg35"),
					FormsConstants.formsI18N.getString("general.error"));
		}

		// The in-memory player is always updated here, even after a database error, so the
		// tournament reflects the edit either way.
		p.getPlayerData().setId(player.getId());
		p.getPlayerData().setFirstName(player.getPlayerData().getFirstName());
		p.getPlayerData().setLastName(player.getPlayerData().getLastName());
		p.getPlayerData().setBirthDate(player.getPlayerData().getBirthDate());
		// openForm returns userObject, so the caller receives the edited player.
		userObject = p;

		if (categoryChanged) {
			// A notification is raised only for category changes, because those can move players
			// between pods and pairings.
			ApplicationNotificationFactory.getFactory().createNotification(
					4, "Player modified", new Date(), null, this,
					true, false);
		}

		closeDialog();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetec.pokemon.op.tom.gui.forms.BaseForm#getDefaultActionButton()
	 */
	protected JButton getDefaultActionButton() {
		return saveBtn;
	}

	/**
	 * A null or non-Player argument returns null without opening anything. userObject is assigned
	 * in a static method, so by the language it is a static field shared by every form that uses
	 * it.
	 */
	public static final Object openForm(Frame parentFrame, Object object) {
		if (object != null && object instanceof Player) {
			userObject = object;

			EditPlayerForm form = new EditPlayerForm(parentFrame);

			form.pack();
			form.setLocationRelativeTo(parentFrame);
			form.setVisible(true);

			// This value is read after setVisible returns; it is the player edited by doSave when
			// setVisible blocks until the dialog closes.
			return userObject;
		}

		return null;
	}

	/**
	 * Parses the date text with validateBirthdate. A valid date fills the age label with
	 * calculateYears(birth date, now) and, if the field is unfocused, reformats it; for example,
	 * with pattern dd/MM/yyyy a valid entry of 5/3/2010 becomes 05/03/2010 on focus loss. An
	 * invalid date clears the age. Empty text puts the pattern back as the placeholder.
	 */
	protected void updateData() {
		String date = dobFld.getText();

		if (date != null && date.trim().length() != 0) {
			GregorianCalendar birthDate = Utils.validateBirthdate(date, false);

			if (birthDate != null) {
				Date d = birthDate.getTime();

				if (!dobFld.hasFocus())
					dobFld.setText(dateFormatter.format(d));

				ageValueLbl.setText(String.valueOf(Utility.calculateYears(d, new Date())));
			} else {
				ageValueLbl.setText("");
			}
		} else {
			// Because keyReleased also calls this, deleting the last character brings back the
			// pattern placeholder at once.
			dobFld.setText(pattern);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer#getProducer()
	 */
	public Object getProducer() {
		// The form itself is the source object attached to notifications it produces, such as the
		// category-change notification in doSave.
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer#getDescription()
	 */
	public String getDescription() {
		// A fixed label for this form, used where a notification producer needs a description.
		return "Edit Player Form";
	}

	/**
	 * Sends window closing through closeDialog, the same path the close button takes, replacing
	 * the listeners removed in initListeners.
	 */
	protected class EditFormAdapter extends FormAdapter {
		protected EditFormAdapter() {
			super();
		}

		public void windowClosing(WindowEvent we) {
			closeDialog();
		}
	}
}
