/*
 * Holds the players shown in a Swing table, one row per entry in the players list, and fires a
 * whole-table change event after each change. The constructor calls initModel before setColumns
 * and setPlayers because both write into the lists that initModel creates, so an override of
 * initModel must still create them.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.core.Player;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

public abstract class AbstractPlayersTableModel extends DefaultTableModel {

	protected List<Player>		players;
	protected List<Player>		filteredPlayers;

	public AbstractPlayersTableModel(List<Player> players, List<String> columns) {
		super();

		initModel();

		setColumns(columns);
		setPlayers(players);
	}

	protected void initModel() {
		players = new ArrayList<Player>();
		filteredPlayers = new ArrayList<Player>();
		columns = new ArrayList<String>();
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
		return players.size();
	}

	/**
	 * @param player
	 */
	protected void addPlayer(Player player) {

		// A player already in the list, judged by equals, is ignored and no event fires.
		if (players.contains(player))
			return;

		players.add(player);

		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * @param index
	 * @return the player at the given index
	 */
	protected Player getPlayerAt(int index) {
		return players.get(index);
	}

	/**
	 * @param index
	 */
	protected void removePlayerAt(int index) {

		if (players.remove(index) != null)
			fireTableChanged(new TableModelEvent(this));

	}

	/**
	 * @param player
	 */
	protected void removePlayer(Player player) {
		if (players.remove(player))
			fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * @param playersToRemove
	 */
	protected void removePlayers(List<Player> playersToRemove) {
		if (players.removeAll(playersToRemove))
			fireTableChanged(new TableModelEvent(this));

	}

	protected void clear() {
		players.clear();
		filteredPlayers.clear();

		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * @param players
	 *            the players to set
	 */
	protected void setPlayers(List<Player> players) {
		this.players.clear();
		// The argument's elements are copied into the model's own list, so later changes to the
		// caller's list do not reach the table.
		this.players.addAll(players);
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * @return the players
	 */
	public List<Player> getPlayers() {
		// Returns the live list, and changes made through it fire no table event.
		return players;
	}

}
