package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * Rows are the matches of the current round; with no round the table has zero rows.
 */
public abstract class AbstractRoundTableModel extends DefaultTableModel {

	protected List<Match>	filteredMatches;
	protected Round				round;

	public AbstractRoundTableModel(Round round, List<String> columns) {
		super();
		initModel();

		setColumns(columns);
		setRound(round);
	}

	protected void initModel() {
		columns = new ArrayList<String>();
		filteredMatches = new ArrayList<Match>();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {

		if (round == null)
			return 0;

		return round.getMatches().size();
	}

	/**
	 * @param row
	 * @return the match at the given row, or null if there is no round
	 */
	protected Match getMatchAt(int row) {
		if (round == null)
			return null;

		return round.getMatches().get(row);
	}

	protected void clear() {

		round = null;
		filteredMatches.clear();

		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * @return true if the match outcome was recorded
	 */
	protected boolean setMatchOutcome(int modelRow, int outcome) {

		Match match = getMatchAt(modelRow);

		if (match != null) {

			// A completed match is changed only after the user confirms. A bye, or the same
			// outcome again, is left unchanged.
			if (match.isComplete()) {

				// if outcome is the same or the match is a bye, do nothing.
				if (match.getOutcome() == outcome || match.isBye())
					return false;

				if (!Utils.showConfirm(Utils.getActiveApplication()
						.getWindow(),
						FormsConstants.formsI18N.getString("forms.msg36"),
						FormsConstants.formsI18N.getString("general.confirmation")))
					return false;
			}

			// The round's pod records the outcome, and the table refreshes only when that
			// succeeds.
			boolean success = match.getRound().getPod().completeMatch(
					match.getRound(), match, outcome);

			if (success) {
				fireTableChanged(new TableModelEvent(this));
			}

			return success;
		}

		return false;
	}

	/**
	 * @param round
	 *            the round to set
	 */
	protected void setRound(Round round) {
		// A null round is ignored and the previous round stays shown; use clear() to empty the
		// table.
		if (round == null)
			return;

		// clear() fires a change event while round is still null, so listeners see an empty table
		// before the new round.
		clear();

		this.round = round;

		fireTableDataChanged();
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
