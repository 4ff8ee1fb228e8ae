/*
 * Keeps a master player list and a filtered list, and the table displays only the filtered one.
 * Every change to the players or the predicates runs applyFilter, which rebuilds the filtered list
 * and fires a table-changed event. Row indexes in getValueAt, setValueAt and getPlayerAt therefore
 * point into the filtered list. The bye and late columns can be removed or put back at runtime.
 * When byes are off, the late column moves to index 5, so editing and reading treat column 5 as
 * the late flag in that case. An optional table registered through setTable is refreshed on the
 * event thread after an edit.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Predicate;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

@SuppressWarnings("serial")
public class PlayersTableModel extends DefaultTableModel {

	/**
	 * These indexes assume both optional columns are shown; with the bye column hidden, the late
	 * column takes BYE_COLUMN's index.
	 */
	public static final int BYE_COLUMN = 5;
	public static final int IS_LATE_COLUMN = 6;
	
	private JTable table;
	private List<Player> players;
	/**
	 * Derived from players on every applyFilter, so anything written into it directly is lost on
	 * the next refilter.
	 */
	private List<Player> filteredPlayers;
	/**
	 * A null or empty list means no filtering; otherwise a player is shown only if every predicate
	 * accepts it.
	 */
	private List<Predicate<Player>> predicates;
	private boolean allowByes;
	private boolean allowLates;

	private String byeColumnName;
	private String lateColumnName;
	
	public PlayersTableModel() {
		super();
		initModel();
	}

	public PlayersTableModel(List<Player> players) {
		this();
		setPlayers(players);
		setFilter(null);
	}

	protected void initModel() {
		table = null;
		players = new LinkedList<Player>();
		filteredPlayers = new LinkedList<Player>();
		columns = new ArrayList<String>();

		allowByes = true;
		allowLates = true;
		ArrayList<String> columnNames = new ArrayList<String>();
		columnNames.add(FormsConstants.formsI18N
				.getString("forms.wizard.tournament.page2.tbl.tplayers.c1"));
		columnNames.add(FormsConstants.formsI18N
				.getString("forms.wizard.tournament.page2.tbl.tplayers.c2"));
		columnNames.add(FormsConstants.formsI18N
				.getString("forms.wizard.tournament.page2.tbl.tplayers.c3"));
		columnNames.add(FormsConstants.formsI18N
				.getString("forms.wizard.tournament.page2.tbl.tplayers.c4"));
		columnNames.add(FormsConstants.formsI18N
				.getString("forms.wizard.tournament.page2.tbl.tplayers.c5"));
		byeColumnName = FormsConstants.formsI18N
				.getString("forms.wizard.tournament.page2.tbl.tplayers.c6");
		lateColumnName = FormsConstants.formsI18N
				.getString("forms.wizard.tournament.page2.tbl.tplayers.c7");
		columnNames.add(byeColumnName);
		columnNames.add(lateColumnName);

		setColumns(columnNames);
	}

	/**
	 * Only the first table is kept; any later call returns false and leaves it unchanged.
	 */
	public boolean setTable(JTable table) {
		if (this.table == null) {
			this.table = table;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public int getRowCount() {
		return filteredPlayers.size();
	}
	
	public void addPlayer(Player player) {
		addPlayer(player, true);
	}

	/**
	 * A player already in the list is ignored, and a new one goes to the front. With doUpdate
	 * false nothing is refiltered, so the player stays hidden until applyFilter runs.
	 */
	public void addPlayer(Player player, boolean doUpdate) {
		if (players.contains(player)) {
			return;
		}
		players.add(0, player);
		if (doUpdate) {
			fireTableDataChanged();
			applyFilter();
		}
	}

	/**
	 * An index past the end of the filtered list gives null.
	 */
	public Player getPlayerAt(int player) {
		if (filteredPlayers.size() <= player) {
			return null;
		}
		return filteredPlayers.get(player);
	}

	/**
	 * Returns the live master list; changes made through it are not shown until applyFilter runs.
	 */
	public List<Player> getPlayers() {
		return players;
	}
	
	public List<Player> getFilteredPlayers() {
		return filteredPlayers;
	}

	public void removePlayer(Player player) {
		if (!players.contains(player)) {
			return;
		}
		if (players.remove(player)) {
			applyFilter();
		}
	}

	/**
	 * Appends to the current players instead of replacing them, and unlike addPlayer it skips the
	 * duplicate check and adds at the end.
	 */
	public void setPlayers(List<Player> players) {
		for (int i = 0; i < players.size(); i++) {
			this.players.add(players.get(i));
		}
		applyFilter();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// With both flags on, columns 5 and 6 are editable. With byes off and lates on, only
		// column 5, now the late column, is editable. With both off, no column is editable.
		return (allowByes && column == BYE_COLUMN)
				|| (allowLates && column == IS_LATE_COLUMN)
				|| (!allowByes && allowLates && column == BYE_COLUMN);
	}

	public void setFilter(List<Predicate<Player>> filters) {
		this.predicates = filters;
		applyFilter();
	}

	/**
	 * Applies the filter(s) to the current player list, and displays the
	 * resulting players that generate a true once each filter has been applied
	 */
	public void applyFilter() {
		filteredPlayers.clear();
		if (predicates == null || predicates.isEmpty()) {
			filteredPlayers.addAll(players);
		} else {
			for (Player player : players) {
				boolean valid = true;
				for (Predicate<Player> filter : predicates) {
					// Stops at the first predicate that fails; with [a, b] and a false, b is never
					// called.
					valid = valid && filter.apply(player);
					if (!valid) {
						break;
					}
				}
				if (valid) {
					filteredPlayers.add(player);
				}
			}
		}

		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Counts over the full list, not the filtered one, so filters do not change the result.
	 */
	public int getCategorySize(int category) {
		List<Player> players = Utility.filterCategory(this.players, category);
		return players.size();
	}

	@Override
	public void setValueAt(Object value, final int row, int column) {
		// Writes to cells that cannot be edited are ignored silently.
		if (isCellEditable(row, column)) {
			Player player = filteredPlayers.get(row);
			boolean changed = false;
			if (allowByes && column == BYE_COLUMN) {
				// The value must be integer text; Integer.parseInt throws NumberFormatException
				// for anything else.
				int byes = Integer.parseInt(value.toString());
				player.assignInitialByes(byes);
				// Giving byes to a player already marked late also calls useForcedLoss on that
				// player's late data.
				if (byes > 0 && player.wasLate()) {
					player.getLateData().useForcedLoss();
				}
				changed = true;
			} else if ((allowLates && column == IS_LATE_COLUMN)
					|| (!allowByes && allowLates && column == BYE_COLUMN)) {
				// Boolean.valueOf treats only "true", in any case, as true; any other text clears
				// the late flag.
				boolean isLate = Boolean.valueOf(value.toString());
				if (isLate) {
					// Marking a player late clears remaining byes. The pod's current round (null
					// without a pod) and the confirmation dialog's answer are then passed to
					// setLate.
					if (player.hasByesLeft()) {
						player.assignInitialByes(0);
					}
					Round round = null;
					if (player.getPod() != null) {
						round = player.getPod().getCurrentRound();
					}
					player.setLate(round,
							Utils.showConfirm(FormsConstants.formsI18N
									.getString(
											"forms.players.add.confirm2.text",
											player.getName()),
									GlobalI18N.globalI18N
											.getString("global.i18n.core.dialog.confirm")));
				} else {
					player.setLate(null);
				}
				changed = true;
			}
			// The refresh is posted with invokeLater so it runs on the event thread after this
			// edit finishes.
			if (changed && table != null) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.updateUI();
					}
				});
			}
		}
	}

	@Override
	public Object getValueAt(int row, int column) {

		// An empty model or an out-of-range row gives an empty string instead of throwing.
		if (getRowCount() <= 0) {
			return "";
		}
		if (row < 0 || row >= getRowCount()) {
			return "";
		}
		Player player = filteredPlayers.get(row);
		PlayerData data = player.getPlayerData();
		switch (column) {
		case 0:
			// pokemon id
			return "" + data.getId();
		case 1:
			// first name
			return data.getFirstName();
		case 2:
			// last name
			return data.getLastName();
		case 3:
			// date of birth
			return Utils.getDateFormatter().format(data.getBirthDate());
		case 4:
			// category
			return Utils.getCategoryName(player.getCategory());
		case 5:
			// With both flags off, control falls through into case 6, whose check also fails, so
			// the result is "".
			if (allowByes) {
				return player.getByesLeft() + "";
			} else if (allowLates) {
				return String.valueOf(player.wasLate(false));
			}
		case 6:
			// was late
			if (allowLates) {
				return String.valueOf(player.wasLate(false));
			}
		}

		return "";
	}

	public void setAllowByes(boolean allowByes) {
		this.allowByes = allowByes;
		// The column list changes only when the flag and the columns disagree. Turning byes back
		// on reinserts the column at index 5, pushing the late column to 6.
		if (!this.allowByes && columns.contains(byeColumnName)) {
			columns.remove(byeColumnName);
			fireTableStructureChanged();
		} else if (this.allowByes && !columns.contains(byeColumnName)) {
			columns.add(BYE_COLUMN, byeColumnName);
			fireTableStructureChanged();
		}
	}

	public void setAllowLates(boolean allowLates) {
		this.allowLates = allowLates;
		if (!this.allowLates && columns.contains(lateColumnName)) {
			columns.remove(lateColumnName);
			fireTableStructureChanged();
		} else if (this.allowLates && !columns.contains(lateColumnName)) {
			// The late column goes to index 6 after the bye column, or to 5 when there is none,
			// which matches isCellEditable.
			if (allowByes) {
				columns.add(IS_LATE_COLUMN, lateColumnName);
			} else {
				columns.add(BYE_COLUMN, lateColumnName);
			}
			fireTableStructureChanged();
		}
	}

	public boolean allowByes() {
		return allowByes;
	}

	public boolean allowLates() {
		return allowLates;
	}
}
