/*
 * Shows a tournament summary, reached from step 3 of the new-tournament wizard, and records
 * whether the user chose to start or go back. The static openForm refuses anything that is not a
 * Tournament and stores it in the static userObject, which loadUserObject and the print button
 * read. It then builds and shows the dialog and returns the answer flag as a Boolean after
 * setVisible returns. Start sets the flag true and back sets it false, and each closes the dialog;
 * print opens the tournament details report and leaves the dialog open.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.TournamentInfoForm;
import com.zaldetec.pokemon.op.tom.gui.reports.ReportsManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class VerifyTournamentForm extends TournamentInfoForm {
	protected JButton	startButton;
	protected JButton	backButton;
	protected JButton	printButton;

	/**
	 * Stays false unless the start button is pressed, so closing the window any other way also
	 * reads as declined.
	 */
	protected boolean	answer;

	public VerifyTournamentForm(Frame owner) {
		super(owner, FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.verify.title")); //$NON-NLS-1$
	}

	protected void init() {
		super.init();

		// Reset in init, so each new instance starts as not confirmed.
		answer = false;

		startButton = new JButton();
		backButton = new JButton();
		printButton = new JButton();

		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(htmlLabel, gbc);

		// An empty panel with horizontal weight 1 takes all spare width on the button row, pushing
		// print, back and start to the right.
		gbc = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(new JPanel(), gbc);

		gbc = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(printButton, gbc);

		gbc = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(backButton, gbc);

		gbc = new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(startButton, gbc);
	}

	/**
	 * Left empty and does not call super, so no context help is registered for this dialog.
	 */
	protected void initCtxHelp() {
	}

	protected void refreshText() {
		super.refreshText();
		this.startButton.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.verify.button.verify")); //$NON-NLS-1$
		this.backButton.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.verify.button.back")); //$NON-NLS-1$
		this.printButton.setText(FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.verify.button.print")); //$NON-NLS-1$
	}

	protected void initListeners() {
		startButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				answer = true;
				closeDialog();
			}
		});
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				answer = false;
				closeDialog();
			}
		});
		printButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the static userObject set by openForm rather than the tournament field.
				ReportsManager.displayTournamentDetailsReport((Tournament) userObject);
			}
		});
	}

	protected void loadUserObject() {
		this.tournament = (Tournament) userObject;
	}

	/**
	 * Opens the tournament verification form.
	 * @param f The parent frame
	 * @param userObject The tournament to verify
	 * @return true if the user confirmed, false otherwise
	 */
	public static final Object openForm(Frame f, Object userObject) {
		// A null or non-Tournament argument returns false without showing any dialog.
		if(userObject == null || !(userObject instanceof Tournament))
			return new Boolean(false);
		result = null;
		// Set before the form is constructed, so the static value is in place for any code that
		// reads userObject while the dialog is built.
		VerifyTournamentForm.userObject = userObject;
		VerifyTournamentForm form = new VerifyTournamentForm(f);
		form.setSize((int) (form.getWidth() * 0.75), form.getHeight());
		form.setResizable(false);
		form.pack();
		form.setLocationRelativeTo(f);
		form.setVisible(true);
		// The answer of this instance is read after setVisible returns and boxed as the Object
		// result.
		return new Boolean(form.answer);
	}
}
