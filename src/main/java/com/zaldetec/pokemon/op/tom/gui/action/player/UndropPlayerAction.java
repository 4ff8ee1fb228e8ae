/*
 * Puts a dropped player back into a tournament from the players table, choosing how by checking
 * which of the pod's last three rounds still holds a match for the player. Depending on that, and
 * on whether the newest round has started, the player is reentered in the current round, added to
 * the unpaired list, or given a random bye. In some branches a deleted match in an earlier round
 * is turned back into a win for them. After any successful branch the action publishes a
 * notification naming itself as producer.
 */
package com.zaldetec.pokemon.op.tom.gui.action.player;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTable;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Allow to undrop a player from a tournament.
 */
public class UndropPlayerAction extends PlayerAction implements NotificationProducer {
  public UndropPlayerAction() {
    super();
  }

  public UndropPlayerAction(boolean enabled, boolean visible, boolean selected) {
    super(enabled, visible, selected);
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.undrop.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.undrop.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.undrop.long_descr"));
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.undisqualify.player");
    setMnemonic(new Integer(KeyEvent.VK_R));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("reenter.gif")));
  }

  public void actionPerformed(ActionEvent e) {
    // The player comes from the event; when it is null or not dropped, the method does nothing.
    Player player = getPlayer(e);
    Match match = null;
    Round currRound = null;
    boolean canReenter = false;
    boolean canRePair = false;
    boolean canRePairBye = false;
    boolean lastRoundStarted = false;
    List rounds = null;

    if (player != null && player.isDropped()) {
      // A dropped player with no pod cannot be placed, so an error is shown and nothing changes.
      if (player.getPod() == null) {
        Utils.showError(ActionsI18N.actionsI18N.getString("actions.player.err.msg11.text",
                player.getPlayerData().getName()),
            GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
        return;
      }
      Component comp = getInvoker(e);
      // Only calls from the players table go on, because the table is needed to remove the player
      // from its list below; any other invoker returns silently.
      if (!(comp instanceof PlayersTable)) {
        return;
      }

      TournamentForm form = ((Application)ApplicationManager.getDefaultManager().getActiveInstance())
                               .getTournamentForm();
      
      PlayersTable table = (PlayersTable)comp;
      rounds = player.getPod().getRounds();
      // Which of the last three rounds the player still has a match in decides how he is put back
      canReenter =
            player.getMatches().isEmpty() && rounds.size() <= 2
            || rounds.size() >= 1 && player.getMatch((Round)rounds.get(rounds.size()-1)) != null;
      // For example, with three rounds and the player's only match in the middle round, canReenter
      // is false and canRePair is true.
      canRePair = rounds.size() >= 2 && player.getMatch((Round)rounds.get(rounds.size()-2)) != null;
      canRePairBye = rounds.size() >= 3 && player.getMatch((Round)rounds.get(rounds.size()-3)) != null;
      // Stays false when the pod has no rounds yet, so an empty pod never counts as started.
      lastRoundStarted = !rounds.isEmpty() ? ((Round)rounds.get(rounds.size()-1)).isStarted() : false;
      // This case is checked first, so a player who still has a match in the last round is always
      // reentered in place, even if earlier rounds also hold matches.
      if (canReenter) {
        currRound = player.getPod().getCurrentRound();
        player.reenterPlayer();
        table.removePlayer(player);
        // The match is looked up after reentering, in the round the pod reports as current.
        match = player.getMatch(currRound);
        if (match != null) {
          // A deleted match, or a win recorded in a round that has not started, is reset to
          // pending so it can be played again; other outcomes in a started round are kept.
          if (match.getOutcome() == Match.DELETED
                  || ((!currRound.isStarted() && (match.getOutcome() == Match.PLAYER1_WON
                      || match.getOutcome() == Match.PLAYER2_WON)))) {
            match.completeMatch(Match.MATCH_PENDING);
          }
        } else {
          // Without a match, the player joins the unpaired list only while the last round has not
          // started; otherwise nothing more is added.
          if (!lastRoundStarted) {
            form.addUnpairedPlayer(player);
          }
        }
      } else if (canRePair && !lastRoundStarted) {
        // Unless the form status is 9, the user must confirm the re-pair warning; declining
        // returns before any state changes.
        if (form.getStatus() != 9
                && !Utils.showConfirm(
                  ActionsI18N.actionsI18N.getString("actions.player.err.re-pair.text")
                      + "\n\n" + ActionsI18N.actionsI18N.getString("actions.player.err.re-pair1.text",
                                 player.getPlayerData().getName()),
                  GlobalI18N.globalI18N.getString("global.i18n.core.dialog.warning"))) {
          return;
        }
        // Reentry, removal from the table and queuing as unpaired happen only after confirmation.
        player.reenterPlayer();
        table.removePlayer(player);
        form.addUnpairedPlayer(player);

        // A deleted match in the second-to-last round is restored as a win for this player, on
        // whichever side of the match they sit.
        match = player.getMatch((Round)rounds.get(rounds.size()-2));
        if (match != null && match.getOutcome() == Match.DELETED) {
          if (match.isPlayer1(player)) {
            match.completeMatch(Match.PLAYER1_WON);
          } else {
            match.completeMatch(Match.PLAYER2_WON);
          }
        }
      } 
      //The last round is already started, so the player gets a bye in it
      else if (canRePair && lastRoundStarted) {
        // No confirmation is asked here; because the last round is already running, the player
        // gets a random bye in it instead of joining the unpaired list.
        player.reenterPlayer();
        table.removePlayer(player);
        currRound = (Round)rounds.get(rounds.size()-1);
        currRound.getMatches().add(Match.randomBye(player, currRound));

        // The second-to-last round's deleted match is restored the same way as in the branch
        // above.
        match = player.getMatch((Round)rounds.get(rounds.size()-2));
        if (match != null && match.getOutcome() == Match.DELETED) {
          if (match.isPlayer1(player)) {
            match.completeMatch(Match.PLAYER1_WON);
          } else {
            match.completeMatch(Match.PLAYER2_WON);
          }
        }
      } 
      else if (canRePairBye && !lastRoundStarted) {
        // The same confirmation rule applies as in the first re-pair branch.
        if (form.getStatus() != 9
              && !Utils.showConfirm(
                ActionsI18N.actionsI18N.getString("actions.player.err.re-pair.text")
                    + "\n\n" + ActionsI18N.actionsI18N.getString("actions.player.err.re-pair1.text",
                               player.getPlayerData().getName()),
                GlobalI18N.globalI18N.getString("global.i18n.core.dialog.warning"))) {
          return;
        }
        player.reenterPlayer();
        table.removePlayer(player);
        form.addUnpairedPlayer(player);
        // The bye goes into the second-to-last round, and the player has also been added as
        // unpaired.
        currRound = (Round)rounds.get(rounds.size()-2);
        currRound.getMatches().add(Match.randomBye(player, currRound));

        // Here the restored deleted match is the one in the third-to-last round.
        match = player.getMatch((Round)rounds.get(rounds.size()-3));
        if (match != null && match.getOutcome() == Match.DELETED) {
          if (match.isPlayer1(player)) {
            match.completeMatch(Match.PLAYER1_WON);
          } else {
            match.completeMatch(Match.PLAYER2_WON);
          }
        }
      } else {
        // No case applied, for example when the player's last match is older than three rounds, or
        // when only a third-to-last match exists and the last round has started; the same error as
        // in the no-pod case is shown.
        Utils.showError(Utils.getRootFrame(),
            ActionsI18N.actionsI18N.getString("actions.player.err.msg11.text",
                player.getPlayerData().getName()),
            GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
        return;
      }
      // Notification id 4 is sent only after one of the four successful branches, since every
      // failing path returns earlier.
      ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, this, true, false);
    }
  }

  /**
   * Return the description of the action.
   */
  public String getDescription() {
    // An empty string is returned instead of an i18n description.
    return ("");
  }

  /**
   * Return the producer of a notification.
   */
  public Object getProducer() {
    // The action itself is the producer passed with the notification above.
    return (this);
  }

}
