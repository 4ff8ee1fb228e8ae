/*
 * Supplies the rows and cell values for the round table from a filtered list of one round's
 * matches. setFilter and setRound both rebuild filteredMatches through applyFilter, which fires a
 * data-changed event, and getRowCount, getMatchAt and getValueAt read only that list. setColumns
 * stores the pivot column where the second player's cells begin, and getValueAt maps both players'
 * columns onto the same cell cases.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Score;
import com.zaldetec.pokemon.op.tom.gui.forms.model.AbstractRoundTableModel;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.List;

public class RoundTableModel extends AbstractRoundTableModel {
	/**
	 * These are the filter codes accepted by setFilter, which checks the range against the first
	 * and last constant.
	 */
	public static final int SHOW_INCOMPLETE_MATCHES = 1;
	public static final int SHOW_ALL_MATCHES = 2;
	public static final int SHOW_BYES_MATCHES = 3;
	public static final int SHOW_COMPLETED_MATCHES = 4;

	private int filter;
	private int pivotColumn;

	public RoundTableModel(Round inRound, List<String> columns) {
		super(inRound, columns);
		// Every new model starts by showing all matches.
		setFilter(SHOW_ALL_MATCHES);
	}
	@Override
	public int getRowCount() {
		return filteredMatches.size();
	}
	@Override
	protected Match getMatchAt(int rowIndex) {
		return filteredMatches.get(rowIndex);
	}
	@Override
	protected void setRound(Round round) {
		super.setRound(round);

		applyFilter();
	}
	public void setFilter(int filter) {
		if (filter < SHOW_INCOMPLETE_MATCHES || filter > SHOW_COMPLETED_MATCHES) {
			return;
		}

		this.filter = filter;
		applyFilter();
	}
	public int getFilter() {
		return filter;
	}
	/**
	 * Starts from an empty list every time, so a model without a round shows no rows. The
	 * incomplete, completed and bye filters skip null entries, while the all-matches case copies
	 * the list as is, nulls included, and getValueAt turns those into empty cells.
	 */
	protected void applyFilter() {
		filteredMatches.clear();

		if(round == null) {
			return;
		}

		List<Match> matches = round.getMatches();
		switch(filter) {
		case SHOW_INCOMPLETE_MATCHES:
			for(int i=0; i<matches.size(); i++) {
				Match match = matches.get(i);
				if(match != null && !match.isComplete()) {
					filteredMatches.add(match);
				}
			}
			break;
		case SHOW_COMPLETED_MATCHES:
			for(int i=0; i<matches.size(); i++) {
				Match match = matches.get(i);
				if(match != null && match.isComplete()) {
					filteredMatches.add(match);
				}
			}
			break;
		case SHOW_BYES_MATCHES:
			for(int i=0; i<matches.size(); i++) {
				Match match = matches.get(i);
				if(match != null && (match.getOutcome() == Match.ASSIGNED_BYE || match.getOutcome() == Match.RANDOM_BYE)) {
					filteredMatches.add(match);
				}
			}
			break;
		case SHOW_ALL_MATCHES:
		default:
			filteredMatches.addAll(matches);
			break;
		}

		fireTableDataChanged();
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(getRowCount() <= 0) {
			return "";
		}

		if(rowIndex < 0 || rowIndex >= getRowCount()) {
			return "";
		}

		Match match = filteredMatches.get(rowIndex);
		if(match == null) {
			return "";
		}

		Player player = null;

		// Player2 columns are shifted back by pivot-1 so both players share cases 1 to 6. For
		// example, with pivot 6, column 8 becomes 3, the last-name case. The last column maps to
		// -1 for the status.
		int newColumnIndex = columnIndex;
		if(newColumnIndex > 0 && newColumnIndex < pivotColumn) {
			player = match.getPlayer1();
		}
		else if(newColumnIndex >= pivotColumn && newColumnIndex < (columns.size()-1)) {
			player = match.getPlayer2();
			newColumnIndex -= (pivotColumn-1);
		}
		else if(columnIndex == (columns.size()-1)) {
			newColumnIndex = -1;
		}

		// The match record defaults to the tournament's default string and is replaced by the
		// player's score for this model's round when one exists.
		String sPlayersMR = "";
		if(player != null) {
			sPlayersMR = Score.getDefaultMatchRecordString(match.getRound().getPod().getTournament());

			Score PlayersScore = player.getScore(round);
			if(PlayersScore != null) {
				sPlayersMR = PlayersScore.getMatchRecordString();
			}
		}

		// The player cases dereference the player, so an empty player slot throws here and the
		// catch shows an empty cell.
		try {
			switch(newColumnIndex) {
			// A table number of zero or below is shown as blank.
			case 0:
				if(match.getTableNumber() <= 0) {
					return "";
				}

				return new Integer(match.getTableNumber());
			case 1:
				return new Integer(player.getPlayerData().getId());
			case 2:
				return player.getPlayerData().getFirstName();
			case 3:
				return player.getPlayerData().getLastName();
			case 4:
				return Utils.getCategoryName(player.getCategory(), true);
			// In sub-grouped tournaments case 5 holds the sub-group number and case 6 the record.
			// Otherwise each block has five columns and case 5 holds the record.
			case 5:
				if(match.getRound().getPod().getTournament().isSubGrouped()) {
					return new Integer(player.getSubGroup().getNumber());
				}
				return sPlayersMR;
			case 6:
				return sPlayersMR;
			case -1:
				return Utils.getMatchStatus(match);
			}
		}
		catch (Exception e) {
			return "";
		}

		return "";
	}
	/**
	 * Fires a change for the current rows, then rebuilds them with the current filter, which fires
	 * a second change.
	 */
	public void refresh() {
		fireTableDataChanged();

		applyFilter();
	}
	public int getPivotColumn() {
		return pivotColumn;
	}
	/**
	 * The pivot is half the column count: 12 columns give 6 and 14 give 7, which is the first
	 * player2 column in each layout.
	 */
	@Override
	public void setColumns(List<String> columns) {
		super.setColumns(columns);

		pivotColumn = columns.size()/2;
	}
}
