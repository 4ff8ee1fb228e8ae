/*
 * Keeps a full list of players and a filtered view of it, and the Swing table shows the filtered
 * view. Every change to the full list (add, remove, replace) re-runs doFilter with the stored POP
 * id and name filters, so the view stays in step. Each filter pass fires a whole-table change
 * event. Row indices passed to getPlayerAt, removePlayerAt and getValueAt refer to the filtered
 * view, not the full list.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.model.AbstractPlayersTableModel;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * PlayersFormTableModel used by the PlayersForm
 */
class PlayersFormTableModel extends AbstractPlayersTableModel {

	/**
	 * POP id filter; zero or less means no id filtering.
	 */
	private int popId;
	
	/**
	 * Case-insensitive substring filters on the first and last name; an empty string means that
	 * name is not filtered.
	 */
	private String firstName;
	private String lastName;
		
	/**
	 * Constructor
	 * @param players
	 * @param columnNames
	 */
	public PlayersFormTableModel(List<Player> players, List<String> columnNames) {
		super(players, columnNames);
	}

	
	
    @Override
    protected void initModel() {    	
    	super.initModel();
		// Initializes the filter fields.
		this.popId = -1;
		this.firstName = "";
		this.lastName = "";						
	}



	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return filteredPlayers.size();
	}

	
		
	/* (non-Javadoc)
	 * @see com.zaldetec.pokemon.op.tom.gui.forms.model.AbstractPlayersTableModel#addPlayer(com.zaldetec.pokemon.op.tom.core.Player)
	 */
	protected void addPlayer(Player player) {
		// A player already in the list is ignored, judged by Player equality.
		if (players.contains(player)) 
			return;
		
		players.add(player);
		
		// Re-applies the current filters, so the new player appears in the table only if it
		// matches them.
		doFilter(this.popId, this.firstName, this.lastName);
	}
		
	
	
	/* (non-Javadoc)
	 * @see com.zaldetec.pokemon.op.tom.gui.forms.model.AbstractPlayersTableModel#getPlayerAt(int)
	 */
	protected Player getPlayerAt(int row) {
		return filteredPlayers.get(row);
	}



	protected void removePlayerAt(int row) {
		// The row indexes the filtered view, so the player is looked up there and then removed
		// from the full list; the refilter runs only if something was actually removed.
		Player player = filteredPlayers.get(row);
		if (players.remove(player)) {
			doFilter(this.popId, this.firstName, this.lastName);
		}
	}
	
	/**
	 * Deletes the given {@link Player} from this model
	 */	
	protected void removePlayer(Player p) {
		if (players.remove(p)) {
			doFilter(this.popId, this.firstName, this.lastName);			
		}
	}



	/**
	 * Removes all 
	 */
	protected void clear() {
		this.players.clear();
		this.filteredPlayers.clear();
		this.fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Set the Player's list of this TableModel
	 */
	protected void setPlayers(List<Player> players) {
		// Copies the given players into the model's own list rather than keeping the caller's
		// list.
		this.players.clear();
		
		for (int i = 0; i < players.size(); i++) {
			this.players.add(players.get(i));
		}
		
		doFilter(this.popId, this.firstName, this.lastName);
	}
	
	
	/**
	 * Returns the {@link List} of {@link Player}s used by this model 
	 * @return {@link List} of {@link Player}s
	 */
	public List<Player> getPlayers() {
		// Returns the full list itself, not the filtered view; changes made through it bypass the
		// refilter and the change event.
		return this.players;
	}
	
	
	
	
	/**
	 * Filters the list of {@link Player}s by POP id, first name and last name.
	 */
	public void doFilter(int popId, String firstName, String lastName) {
		filteredPlayers.clear();

		this.popId = popId;
		this.firstName = firstName;
		this.lastName = lastName;
		
		
		// With no active filter this falls back to resetFilter, so popId 0 with two empty names
		// shows every player.
		if (this.popId <= 0  && this.firstName.length() == 0 && this.lastName.length() == 0) { 
			resetFilter();
			return;
		}
				
		for (int i = 0; i < players.size(); i++) {
			boolean match = false;
			Player p = players.get(i);
			PlayerData d = p.getPlayerData();
			
			// Each active filter must pass or the player is skipped by continue, so the criteria
			// combine with AND. For example, popId 12 with first name "an" keeps only player 12,
			// and only if their first name contains "an" ignoring case.
			if (popId > 0) {
				if (p.getId() == this.popId) match = true;
				else continue;
			}				
			
			if (this.firstName != null && this.firstName.length() > 0) {
				if (d.getFirstName().toLowerCase().indexOf(this.firstName.toLowerCase()) >= 0) {
					match = true;
				}
				else continue;				
			}
			if (this.lastName != null && this.lastName.length() > 0) {
				if (d.getLastName().toLowerCase().indexOf(this.lastName.toLowerCase()) >= 0) {
					match = true;
				}
				else continue;				
			}

			
			if (match)
				filteredPlayers.add(p);
		}
		
		fireTableChanged(new TableModelEvent(this));
	}



	/**
	 * Delete all the filters on this model and show all the players added to it.
	 */
	public void resetFilter() {
		filteredPlayers.clear();
		
		this.popId = -1;
		this.firstName = "";
		this.lastName = "";
		
		for (int i = 0; i < players.size(); i++)
			filteredPlayers.add(players.get(i));
		
		fireTableChanged(new TableModelEvent(this));
	}

	
	public Object getValueAt(int row, int column) {
		// An empty table or an out-of-range row yields an empty string instead of throwing.
		if (getRowCount() <= 0) return "";
		
		// Exit if an invalid row number is passed
		if (row < 0 || (row >= 0 && row < getRowCount()) == false) return "";

		Player player = filteredPlayers.get(row);
		PlayerData playerData = player.getPlayerData();
		Tournament tournament = player.getTournament();
		switch(column) {
		case 0:
			return "" + tournament.getData().getTournamentId();
		case 1:
			// The table number comes from the player's match in the current round of the pod for
			// their category; with no such match the cell is null.
			Match match = player.getMatch(tournament.getPod(player.getCategory()).getCurrentRound());
			if (match == null) return null;
			return "" + match.getTableNumber(); 			
		case 2:
			return "" + playerData.getId();
		case 3:
			return playerData.getFirstName();
		case 4:
			return playerData.getLastName();
		case 5:
			return Utils.getDateFormatter().format(playerData.getBirthDate());
		case 6:
			// Dropped status: 2 = disqualified, 1 = dropped
			if (player.getDroppedData() != null && player.getDroppedData().getStatus() == PlayerDroppedData.DISQUALIFIED) {
				return "DQ";
			}
			else if (player.getDroppedData() != null && player.getDroppedData().getStatus() == PlayerDroppedData.DROPPED) {
				return "Drop";
			}
			// A player who is neither dropped nor disqualified falls through to an empty cell.
			break;
		}		
		return "";
	}
}
