package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.RoundTableModel;
import com.zaldetec.pokemon.op.tom.gui.widget.JSortedTable;
import com.zaldetec.pokemon.op.tom.gui.widget.SortedTableModel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ListSelectionModel;

@SuppressWarnings("serial")
public class RoundTable extends JSortedTable {

	private AbstractRoundTableModel roundModel;

	public RoundTable(AbstractRoundTableModel model) {
		super();
		roundModel = model;
		setModel(roundModel);
		initListeners();
		// Selects the first player's half of row 0, then sorts. With no rows, selectPlayer does
		// nothing.
		selectPlayer(0, 0);
		sort();
	}

	protected void initListeners() {
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		setColumnSelectionAllowed(true);
		setRowSelectionAllowed(true);

		addKeyListener(new KeyAdapter() {

			// Counts shift and tab presses between tab releases. The counts are compared on
			// release to pick a direction.
			protected int shiftCount = 0;
			protected int tabCount = 0;

			@Override
			public void keyPressed(KeyEvent ke) {
				switch (ke.getKeyCode()) {
				case KeyEvent.VK_SHIFT:
					// in java, when the user presses shift+tab, we get the
					// following events: KEY_PRESS, KEY_PRESS, KEY_RELEASE,
					// KEY_RELEASE
					// that means that the key is first pressed, and then
					// shift is pressed; however, when we
					// release the keys, they are done in reverse order, with
					// the exception that the events are
					// paired; which means, in our case, we will recieve a
					// KEY_RELEASE_SHIFT followed by a
					// KEY_RELEASE_TAB
					// to solve this, our solution is to keep track of how many
					// tab-shift vs tab events we are
					// getting
					// whichever one is greater indicates whether we need to
					// move left or right.
					// we use >= instead of > because when the two are equal, we
					// will be releasing tab; if the
					// last variable was a tab, then it will already be at its
					// incremented value, so the fact
					// that it is equal means that it is greater+1, so we will
					// obtain the same result either
					// way.
					// however, if the key that was pressed was the shift key,
					// the shift key will be pressed to
					// its current value before we release the tab variable, and
					// the relation will only be true
					// if they're equal
					shiftCount++;
					break;
				case KeyEvent.VK_TAB:
					tabCount++;
					break;
				default:
					break;
				}

			}

			@Override
			public void keyReleased(KeyEvent ke) {
				int pivot = ((RoundTableModel) roundModel).getPivotColumn();
				int row = getSelectedRow();
				int column = getSelectedColumn();
				int code = ke.getKeyCode();

				// Tab first steps one column right, then becomes a right or left move. It counts
				// as shift+tab only when both counts are non-zero and shift presses are at least
				// tab presses. shiftCount resets in that case, or when shift is released with no
				// tab pending; tabCount resets on every tab release.
				if (code == KeyEvent.VK_SHIFT && tabCount == 0) {
					shiftCount = 0;
				}
				if (code == KeyEvent.VK_TAB) {
					column++;
					if (shiftCount >= tabCount && shiftCount != 0
							&& tabCount != 0) {
						code = KeyEvent.VK_LEFT;
						shiftCount = 0;
					} else {
						code = KeyEvent.VK_RIGHT;
					}
					tabCount = 0;
				}

				switch (code) {
				// 227 and 226 below are KeyEvent's keypad right and left arrow codes.
				case KeyEvent.VK_RIGHT:
				case 227:
					// move selection to the other player, or go to the next row
					// and to the first player
					if (column > pivot) {
						column -= pivot;
						row++;
					} else {
						column += pivot;
					}
					break;
				case KeyEvent.VK_LEFT:
				case 226:
					// move selection to the other player, or go to the previous
					// row to the second player
					if (column > pivot) {
						column -= pivot;
					} else {
						column += pivot;
						row--;
					}
				}
				// Every other key also lands here, so the selection snaps back to a whole player
				// half. A row past either end is clamped by selectPlayer.
				selectPlayer(row, column);
			}
		});

		addMouseListener(new TableMouseAdapter(this));
	}

	public void clear() {
		roundModel.clear();
	}

	/**
	 * 
	 * @param index table index
	 */
	public Match getMatchAt(int index) {
		if (index < 0) {
			return null;
		}
		
		SortedTableModel sortedModel = (SortedTableModel) getModel();
		index = sortedModel.viewToModelRow(index);
		return roundModel.getMatchAt(index);
	}

	public Match getSelectedMatch() {
		int i = getSelectedRow();
		if (i < 0) {
			return null;
		}
		// Any failure while mapping or looking up the row yields null, just as with no selection.
		try {
			i = ((SortedTableModel) getModel()).viewToModelRow(i);
			return roundModel.getMatchAt(i);
		} catch (Exception e) {
			return null;
		}
	}

	public Player getSelectedPlayer() {
		Match match = getSelectedMatch();
		if (match == null) {
			return null;
		}
		int column = getSelectedColumn();
		// Columns left of the pivot belong to player 1; the pivot and beyond belong to player 2.
		if (column < ((RoundTableModel) roundModel).getPivotColumn()) {
			return match.getPlayer1();
		}
		return match.getPlayer2();
	}

	public void setSelectedPlayer(Player player) {
		int row = 0;
		Match m;
		int column = 0;
		int total = roundModel.getRowCount();
		// Scans model rows. If the player is in no match, row 0 column 0 is selected. The found
		// model row is mapped to its sorted view row afterwards.
		for (int i = 0; i < total; i++) {
			m = roundModel.getMatchAt(i);
			if (m.isPlayer1(player)) {
				row = i;
				column = 0;
				break;
			} else if (m.isPlayer2(player)) {
				row = i;
				column = getPivotColumn();
				break;
			}
		}

		row = ((SortedTableModel) getModel()).modelToViewRow(row);

		selectPlayer(row, column);
	}

	public boolean setMatchOutcome(int outcome) {
		return setMatchOutcome(getSelectedRow(), outcome);
	}

	public boolean setMatchOutcome(int realRow, int outcome) {
		// The incoming row is a view row; the outcome is set on the mapped model row.
		realRow = ((SortedTableModel) getModel()).viewToModelRow(realRow);
		boolean rc = roundModel.setMatchOutcome(realRow, outcome);
		setSelectedRow(((SortedTableModel) getModel()).modelToViewRow(realRow));
		return rc;
	}

	@Override
	public void setSelectedCell(int row, int column) {
		selectPlayer(row, column);
	}

	public void setSelectedRow(int row) {
		selectPlayer(row, getSelectedColumn());
	}

	public void setSelectedColumn(int column) {
		selectPlayer(getSelectedRow(), column);
	}

	public void setRound(Round round) {
		roundModel.setRound(round);
		sort();
	}

	protected int getPivotColumn() {
		return ((RoundTableModel) roundModel).getPivotColumn();
	}

	protected void selectPlayer(int row, int column) {
		if (getRowCount() == 0) {
			return;
		}

		// Player halves leave out the first and last columns. Example: with 10 columns and pivot
		// 5, this selects 1–4 or 5–8.
		int col1 = 1;
		int col2 = getColumnCount() - 2;
		// Row and column are clamped into range, so -1 or oversized input selects the nearest
		// cell.
		if (row < 0) {
			row = 0;
		}
		if (row >= getRowCount()) {
			row = getRowCount() - 1;
		}
		if (column < 0) {
			column = 0;
		}
		if (column >= getColumnCount()) {
			column = getColumnCount() - 1;
		}

		// Ends with cell, row and column selection all enabled, whatever their state on entry.
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		int pivot = ((RoundTableModel) roundModel).getPivotColumn();
		clearSelection();
		setRowSelectionInterval(row, row);
		if (column < pivot) {
			setColumnSelectionInterval(col1, pivot - 1);
		} else {
			setColumnSelectionInterval(pivot, col2);
		}
		setCellSelectionEnabled(true);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
	}
}
