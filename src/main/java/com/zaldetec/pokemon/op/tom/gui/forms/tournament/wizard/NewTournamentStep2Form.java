/*
 * Drives the second page of the new-tournament wizard, where players are added to or removed from
 * the tournament being set up. The static openForm stores the tournament in the shared static
 * result, registers it with SaveManager, sizes the dialog from the user's base font size and shows
 * it. Back moves the tournament one stage back and reopens step 1 with the same object. Next
 * checks the player count and each pod, advances the stage, saves and opens step 3. The add and
 * remove overrides keep the players table model and the tournament's own player list in step.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.SaveManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.forms.players.AbstractAddPlayerForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class NewTournamentStep2Form extends AbstractAddPlayerForm {

	public NewTournamentStep2Form(Frame owner) {
		super(owner, FormsConstants.formsI18N.getString("forms.wizard.tournament.page2.title")); //$NON-NLS-1$
	}

	protected void initCtxHelp() {
		super.initCtxHelp();
	}

	protected void initListeners() {
		super.initListeners();

		// Next needs at least four players and print needs at least one; the listener repeats both
		// checks on every table model change, so the buttons follow each addition and removal.
		nextBtn.setEnabled(tournamentPlayersModel.getPlayers().size() >= 4);
		printBtn.setEnabled(!tournamentPlayersModel.getPlayers().isEmpty());
		tournamentPlayersModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				nextBtn.setEnabled(tournamentPlayersModel.getPlayers().size() >= 4);
				printBtn.setEnabled(!tournamentPlayersModel.getPlayers().isEmpty());
			}
		});
		// Save writes the tournament and closes the dialog; the saveOnly button below writes
		// without closing.
		saveBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save();
				closeDialog();
			}
		});
		
		saveOnlyBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save();
			}
		});		
	}
	
	@Override
	protected Player addToTournament(Player p) {
		Player pInTour = null;
		// The organizer is handed back unchanged: it is not added to the tournament and statistics
		// are not updated.
		if (isOrganizer(p)) return p;
		// For a player already in the tournament pInTour stays null, yet updateStatistics and
		// goToTournamentPlayer still run and null is returned.
		if (!((Tournament)result).containsPlayer(p)) {
			pInTour = ((Tournament) result).addPlayer(p);
			tournamentPlayersModel.addPlayer(pInTour);
			playersTable.repaint();
			moveDownBtn.setEnabled(false);
		}
		updateStatistics();
		goToTournamentPlayer(pInTour);
		return pInTour;
	}

	@Override
	protected void removeFromTournament(Player p) {
		// The table model is updated before the tournament; once the table is empty, move-up is
		// disabled and move-down follows the current selection.
		tournamentPlayersModel.removePlayer(p);
		if (tournamentPlayersModel.getRowCount() == 0) {
			moveUpBtn.setEnabled(false);
			moveDownBtn.setEnabled(playersTable.getSelectedRowCount() > 0);
		}
		if (((Tournament)result).containsPlayer(p)) {
			((Tournament)result).removePlayer(p);
			playersTable.repaint();
		}
	}


	public static final Object openForm(Frame f, Object userObject) {
		// result is static, so the tournament object passes between steps 1, 2 and 3 through their
		// openForm calls.
		result = userObject;
		
		if(result instanceof Tournament) {
			SaveManager.getInstance().addTournament((Tournament)result);
		}
		
		NewTournamentStep2Form form = new NewTournamentStep2Form(f);
		
		// Example: a base font size of 12 gives width[3] = 800 and height ceil(600 * 12 / 9) =
		// 800, each capped at the screen size minus 100.
		int dim = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getBaseFontSize();
		float ratio = (float) (((float)dim) / 9.0);
		// Indexed by dim - 9, so the table covers base font sizes 9 through 18.
		int[] width = {725, 750, 775, 800, 825, 950, 1000, 1100, 1150, 1200};
		
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		
		form.setPreferredSize(new Dimension((int) Math.min(width[dim-9], dimension.getWidth()-100), (int) Math.min((int) Math.ceil((600.0*ratio)), dimension.getHeight()-100)));
		
		form.pack();
		form.setLocationRelativeTo(f);
		form.setVisible(true);
		return result;
	}
	
	@Override
	protected void doBackAction() {
		// The owner is read before closeDialog so that step 1 can reopen on the same frame.
		Frame owner = (Frame) this.getOwner();
		((Tournament)result).previousStage();
		closeDialog();
		NewTournamentStep1Form.openForm(owner, result);
	}
	
	@Override
	protected void doNextAction() {
		Tournament form = (Tournament) result;
		String s = form.getData().getTournamentId();
		// Below two players Next is refused; with two or three an info message is shown (its text
		// depends on whether a tournament ID is set) and the flow continues.
		if (form.getAllPlayers().size() < 4) {
			if (form.getAllPlayers().size() < 2) {
				Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg18a", 2), //$NON-NLS-1$
						FormsConstants.formsI18N.getString("general.error.invalid_tournament_size.title")); //$NON-NLS-1$
				return;
			}
			else if (s != null && s.length() > 0) {
				Utils.showInfo(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg18b", 4), //$NON-NLS-1$
				FormsConstants.formsI18N.getString("general.error.invalid_tournament_size.title")); //$NON-NLS-1$
			}
			else {
				Utils.showInfo(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg18c", 4), //$NON-NLS-1$
					FormsConstants.formsI18N.getString("general.error.invalid_tournament_size.title")); //$NON-NLS-1$
			}
		}
		// every pod needs at least two players who were not late and have no byes left
		for (Integer key : form.getPodsToCreate(form.getAllPlayers())) {
			// Counting stops once two qualifying players are found, since two is all the check
			// needs.
			List<Player> players = Utility.filterCategory(form.getAllPlayers(), key);
			int valid = 0;
			for (Player p : players) {
				if (!p.wasLate(true) && !p.hasByesLeft())
					valid++;
				if (valid >= 2)
					break;
			}
			if (valid < 2) {
				Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg18d", 2), //$NON-NLS-1$
						FormsConstants.formsI18N.getString("general.error.invalid_tournament_size.title")); //$NON-NLS-1$
				return;
			}
		}

		Frame f = (Frame) this.getOwner();
		// The dialog closes and the stage advances before saving; the tournament is saved again
		// once step 3's openForm returns.
		closeDialog();
		form.nextStage();
		Utils.saveTournament(form);
		NewTournamentStep3Form.openForm(f, form);
		Utils.saveTournament(form);
	}
	
}
