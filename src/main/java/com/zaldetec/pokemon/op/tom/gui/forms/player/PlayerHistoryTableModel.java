/*
 * Table model behind the player history dialog: each row is one match of the chosen player, copied
 * from player.getMatches(), and each column is computed from that match when asked for. The
 * opponent is whichever seat the model's player does not hold, so the same match reads differently
 * for each side. setPlayer and setMatches replace all rows and fire a table-changed event.
 * getOpponentAt and getRoundAt give the dialog the objects behind a selected row, and
 * getMatchOutcome turns an outcome into win, loss or tie text for a given player.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.player;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.gui.forms.model.DefaultTableModel;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

public class PlayerHistoryTableModel extends DefaultTableModel
{

	private Player player;
	private List<Match> matches;

	public PlayerHistoryTableModel(Player player, List<String> columns)
	{
		// initModel must run first, because setColumns and setPlayer need the lists it creates. A
		// null player leaves the table empty.
		initModel();
		setColumns(columns);
		setPlayer(player);
	}

	protected void initModel()
	{
		this.matches = new ArrayList<Match>();
		// Replaces the inherited columns list with an empty one before setColumns fills it.
		this.columns = new ArrayList<String>();
	}

	@Override
	public int getColumnCount()
	{
		return (this.columns.size());
	}

	@Override
	public int getRowCount()
	{
		return (this.matches.size());
	}

	public void setPlayer(Player player)
	{
		this.player = player;
		// A null player keeps the previous rows; only a non-null player reloads them.
		if (player != null) setMatches(player.getMatches());
	}

	public Player getOpponentAt(int row)
	{
		Match match = this.matches.get(row);
		// A row outside 0..getRowCount()-1 throws IndexOutOfBoundsException from ArrayList.get.
		// The dialog only passes selected rows here.
		return (match.isPlayer1(this.player) ? match.getPlayer2() : match.getPlayer1());
	}

	public Round getRoundAt(int row)
	{
		Match match = this.matches.get(row);
		if (match == null) return (null);
		return (match.getRound());
	}

	public void setMatches(List<Match> scores)
	{
		// Copies the matches into the model's own list, so later changes to the player's list show
		// only after the next setPlayer. The event tells listeners that every row may have
		// changed.
		this.matches.clear();
		for (int i = 0; i < scores.size(); i++)
		{
			Match match = scores.get(i);
			this.matches.add(match);
		}
		fireTableChanged(new TableModelEvent(this));
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return (false);
	}

	public void clear()
	{
		this.matches.clear();
		fireTableDataChanged();
	}

	public Player getPlayer()
	{
		return (this.player);
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		// Rows out of range give empty text instead of throwing, unlike getOpponentAt and
		// getRoundAt.
		if (getRowCount() <= 0) return ("");
		if (row < 0 || row >= getRowCount()) return ("");

		Match match = this.matches.get(row);
		Player opponent = match.isPlayer1(this.player) ? match.getPlayer2() : match.getPlayer1();
		Round round = match.getRound();

		switch (col)
		{
		case 0: // Round number
			return (String.valueOf(round.getNumber()));
		case 1: // Table number
			// A table number of zero or less shows as blank: for example, 0 gives "" and 7 gives
			// "7".
			return (match.getTableNumber() > 0 ? String.valueOf(match.getTableNumber()) : "");
		case 2: // Opponent ID#
			return (opponent != null ? String.valueOf(opponent.getId()) : "");
		case 3: // Opponent name
			// Without an opponent the cell explains why: bye outcomes and forced loss get their
			// own text, and any other outcome stays blank.
			if (opponent != null) return (opponent.getName());
			switch (match.getOutcome())
			{
			case Match.ASSIGNED_BYE:
			case Match.RANDOM_BYE: // bye
				return (FormsConstants.formsI18N.getString("forms.match-history.outcome.bye"));
			case Match.FORCED_LOSS: // forced loss
				return (FormsConstants.formsI18N.getString("forms.match-history.outcome.forced_loss"));
			default:
				return ("");
			}
		case 4:
			// Opponent match record: this round | overall
			if (opponent != null)
			{
				// Both records belong to the opponent, first as of this match's round and then
				// overall, joined by " | ".
				return opponent.getScore(round).getMatchRecordString()+" | "+
						opponent.getScore().getMatchRecordString();
			}
			return ("");
		case 5: // Match outcome
			return (getMatchOutcome(match, this.player));
		case 6: // Player Match Record
			return (this.player.getScore(round).getMatchRecordString());
		default:
			return ("");
		}
	}

	/**
	 * Result from the given player's side. Outcome 1 or 2 names the winning seat, and any player
	 * not in that seat gets a loss. 3 is a tie, 4 or 5 (bye) counts as a win, 8 (forced loss) and
	 * 10 (double loss) as a loss, and any other code gives empty text.
	 */
	public static String getMatchOutcome(Match match, Player player)
	{
		// All three labels are fetched on every call, though only one of them is returned.
		String win = FormsConstants.formsI18N.getString("forms.match-history.outcome.win");
		String loss = FormsConstants.formsI18N.getString("forms.match-history.outcome.loss");
		String tie = FormsConstants.formsI18N.getString("forms.match-history.outcome.tie");

		switch (match.getOutcome())
		{
		case Match.PLAYER1_WON: // player 1 won
			return (match.isPlayer1(player) ? win : loss);
		case Match.PLAYER2_WON: // player 2 won
			return (match.isPlayer2(player) ? win : loss);
		case Match.PLAYERS_TIED: // tie
			return (tie);
		case Match.ASSIGNED_BYE:
		case Match.RANDOM_BYE: // bye
			return (win);
		case Match.FORCED_LOSS: // forced loss
		case Match.DOUBLE_LOSS: // double loss
			return (loss);
		default:
			return ("");
		}
	}

}
