/*
 * Puts a sortable table over a players model and passes every player change or lookup straight to
 * that model. Methods that take a table index first map the view row, which follows the current
 * sort order, to the model row. A TableMouseAdapter is attached so that presses, releases and
 * clicks select the cell under the pointer.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.widget.JSortedTable;
import com.zaldetec.pokemon.op.tom.gui.widget.SortedTableModel;

import java.util.List;

@SuppressWarnings("serial")
public class PlayersTable extends JSortedTable {

	/**
	 * The constructor's model, used for all player operations; getModel() is used only to map view
	 * rows to model rows.
	 */
	private AbstractPlayersTableModel playersModel;

	/**
	 * @param model cannot be null
	 */
	public PlayersTable(AbstractPlayersTableModel model) {
		super();
		playersModel = model;
		setModel(playersModel);
		initListeners();
	}

	protected void initListeners() {
		addMouseListener(new TableMouseAdapter(this));
	}

	public void addPlayer(Player player) {
		playersModel.addPlayer(player);
	}

	/**
	 * 
	 * @param index table index
	 */
	public void removePlayerAt(int index) {
		// A negative index, such as the -1 a table reports when nothing is selected, is ignored
		// and never reaches row mapping.
		if (index < 0) {
			return;
		}
		
		SortedTableModel sortedModel = (SortedTableModel) getModel();
		// Once the rows are sorted, view row 0 may be model row 3, so mapping the index removes
		// the row the user actually sees.
		index = sortedModel.viewToModelRow(index);
		playersModel.removePlayerAt(index);
	}

	public void removePlayer(Player player) {
		playersModel.removePlayer(player);
	}

	public void removePlayers(List<Player> players) {
		playersModel.removePlayers(players);
	}

	public void clear() {
		playersModel.clear();
	}

	/**
	 * 
	 * @param index table index
	 */
	public Player getPlayerAt(int index) {
		if (index < 0) {
			return null;
		}
		
		SortedTableModel sortedModel = (SortedTableModel) getModel();
		index = sortedModel.viewToModelRow(index);
		return playersModel.getPlayerAt(index);
	}

	public Player getSelectedPlayer() {
		int index = getSelectedRow();
		if (index < 0) {
			return null;
		}
		
		SortedTableModel sortedModel = (SortedTableModel) getModel();
		index = sortedModel.viewToModelRow(index);
		return playersModel.getPlayerAt(index);
	}

	public void setPlayers(List<Player> players) {
		playersModel.setPlayers(players);
	}

	public List<Player> getPlayers() {
		return playersModel.getPlayers();
	}

	public void setColumns(List<String> columns) {
		playersModel.setColumns(columns);
	}

}
