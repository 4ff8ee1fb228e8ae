/*
 * A modal dialog that stages new players in a table and then commits them to the running
 * tournament. openForm puts its parameter, the tournament, in the shared result field, shows the
 * dialog and returns result once it closes. addToTournament registers each entry with that
 * tournament and adds it to the staging table. doNextAction checks the staged players, may ask
 * before re-pairing, hands each player to the active TournamentForm and then reshuffles every pod.
 * closeDialog asks for confirmation while staged players remain.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.CutPod;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.RegPod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTableModel;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.LinkedList;
import java.util.List;

public class AddPlayerForm extends AbstractAddPlayerForm {

	public AddPlayerForm(Frame owner) {
		super(owner, FormsConstants.formsI18N.getString("forms.players.add.title")); //$NON-NLS-1$
	}

	/**
	 * Adds the player to the tournament held in result, unless it is the
	 * organizer or is already registered.
	 * 
	 * @param p
	 */
	@Override
	protected Player addToTournament(Player p) {
		// The organizer is handed back unchanged, so it is never checked for duplicates or staged.
		if(isOrganizer(p)) return p;
		Tournament tournament = (Tournament) result;
		if (tournament.getAllPlayers().contains(p)) {
			Utils.showError(FormsConstants.formsI18N.getString("forms.players.add.error1.text", //$NON-NLS-1$
					new Object[] { p.getPlayerData().getName() }), GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error")); //$NON-NLS-1$
			return null;
		}
		// Tournament.addPlayer can reject the player and return null, in which case nothing is
		// staged.
		p = tournament.addPlayer(p, true, false);
		if (p == null)
			return null;
		tournamentPlayersModel.addPlayer(p);
		updateStatistics();
		goToTournamentPlayer(p);
		return p;
	}

	/**
	 * Removes the player from the list of players to be added.
	 * 
	 * @param p
	 */
	@Override
	protected void removeFromTournament(Player p) {
		tournamentPlayersModel.removePlayer(p);
	}

	@Override
	protected void init() {
		super.init();
		backBtn.setText(FormsConstants.formsI18N.getString("forms.players.add.btn.back")); //$NON-NLS-1$
		nextBtn.setText(FormsConstants.formsI18N.getString("forms.players.add.btn.next")); //$NON-NLS-1$
		saveBtn.setEnabled(false);
		saveBtn.setVisible(false);
		saveOnlyBtn.setEnabled(false);
		saveOnlyBtn.setVisible(false);
	}

	@Override
	protected PlayersTableModel createTournamentPlayersTableModel() {
		PlayersTableModel playersModel = super.createTournamentPlayersTableModel();
		playersModel.setAllowByes(false);
		playersModel.setAllowLates(true);
		// The inherited table arrives with players already in it; clearing the list and
		// re-applying the filter makes the dialog start empty.
		playersModel.getPlayers().clear();
		playersModel.applyFilter();
		return playersModel;
	}

	@Override
	protected void initCtxHelp() {
		super.initCtxHelp();
	}

	/**
	 * Call and display form as modal dialog
	 * 
	 * @param owner  Application window which for position to be calculated on middle
	 * @param param  parameter passed to form can be null or any object, form should
	 *               know how to use it.
	 */
	public static final Object openForm(Frame owner, Object param) {
		// The dialog is modal, so setVisible blocks and result is only read back after the dialog
		// has closed.
		result = param;
		AddPlayerForm dialog = new AddPlayerForm(owner);
		FontMetrics fm = dialog.getFontMetrics(dialog.getFont());
		// The height is counted in text lines, so a 16-pixel font gives 16 × 65 = 1040 pixels.
		dialog.setSize(650, fm.getHeight() * 65);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return result;
	}
	
	@Override
	protected void closeDialog() {
		// Cancelling the confirmation keeps the dialog open. After a successful Next the staging
		// list is empty, so the dialog closes without asking.
		if(tournamentPlayersModel.getPlayers().size() > 0) {
			boolean ok = Utils.showConfirm(FormsConstants.formsI18N.getString("forms.players.add.confirm1.text"),  //$NON-NLS-1$
					GlobalI18N.globalI18N.getString("global.i18n.core.dialog.warning")); //$NON-NLS-1$
			if(!ok) return; 
		} 
		super.closeDialog();
	}

	@Override
	protected void doBackAction() {
		closeDialog();
	}

	@Override
	protected void doNextAction() {
		TournamentForm f = Utils.getActiveApplication().getTournamentForm();
		Tournament t = f.getTournament();
		// The loop below removes players from the model's list, so it walks this copy to avoid
		// changing the list it iterates.
		List<Player> players = new LinkedList<Player>(tournamentPlayersModel.getPlayers());
		for (Player player : players) {
			// A single player with no pod stops the whole commit before any player is added.
			if (player.getPod() == null) {
				Utils.showError(Utils.getRootFrame(),
						FormsConstants.formsI18N.getString("forms.msg43", //$NON-NLS-1$
								new Object[] { String.valueOf(player.getId()) }),
						FormsConstants.formsI18N.getString("general.error")); //$NON-NLS-1$
				return;
			}
		}
		boolean ok = true;
		for (Pod pod : t.getPods()) {
			// Asks only for the first pod that has a staged player in its category and whose
			// current round is missing or not started. If the user declines, nothing is added and
			// the dialog stays open.
			if (!Utility.filterCategory(players, pod.getCategory()).isEmpty() && (
					pod.getCurrentRound() == null
					|| pod.getCurrentRound() != null && !pod.getCurrentRound().isStarted())) {
				ok = Utils.showConfirm(Utils.getActiveApplication().getWindow(),
						ActionsI18N.actionsI18N.getString("actions.player.err.re-pair.text") + "\n\n" +  //$NON-NLS-1$//$NON-NLS-2$
						ActionsI18N.actionsI18N.getString("actions.player.err.re-pair2.text"),  //$NON-NLS-1$
						GlobalI18N.globalI18N.getString("global.i18n.core.dialog.confirm")); //$NON-NLS-1$
				break;
			}
		}
		if (ok) {
			for (Player player : players) {
				if(!player.wasLate()) {
					// Because && binds tighter than ||, a player is marked late if round 2 or
					// later is under way, or the pod is a CutPod, or it is a RegPod in round 1
					// past the PAIRED stage. A RegPod in round 1 that has only reached PAIRED
					// leaves the player unmarked.
					Round r = player.getPod().getCurrentRound();
					if (r != null && (r.getNumber() > 1 || 
							player.getPod() instanceof CutPod || 
							player.getPod() instanceof RegPod
							&& r.getNumber() == 1 && r.getStage() > Round.PAIRED)) {
						player.setLate(player.getPod().getCurrentRound(), false);
					}
				}
				f.addPlayer(player);
				tournamentPlayersModel.removePlayer(player);
			}
			// Every pod is reshuffled, not just the pods that received players.
			for (Pod pod : t.getPods()) {
				pod.shuffleAllPlayers();
			}
			closeDialog();
		}
	}
	
}
