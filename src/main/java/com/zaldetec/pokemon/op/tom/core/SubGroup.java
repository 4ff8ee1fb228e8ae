package com.zaldetec.pokemon.op.tom.core;

import java.util.LinkedList;
import java.util.List;

/**
 * Used to separate players into separate "bins". This allows us to have separate swiss flights within the same pod.
 */
public class SubGroup implements Categorizable {
	/**
	 * The minimum number of players in a flight.
	 */
	public static final int MINIMUM_FLIGHT_SIZE = 32;
	/**
	 * The maximum number of flights.
	 */
	public static final int MAXIMUM_NUMBER_FLIGHTS = 16;
	
	protected Pod pod;
	/** Players in this subpod. */
	protected List<Player> players;
	/** Number of this sub grouping. */
	protected int number;

	/**
	 * Creates a new group of players numbered after the pod's existing sub groups.
	 * 
	 * @param pod the pod this group belongs to.
	 */
	public SubGroup(Pod pod) {
		this.pod = pod;
		this.players = new LinkedList<Player>();
		// Numbered one past the pod's current group count, which assumes this group is not yet in
		// that list. With 2 groups it becomes 3.
		this.number = pod.getSubGroups().size() + 1;
	}
	
	/**
	 * Creates a Sub group from the given group. Players, number and pod are taken from the given group.
	 * 
	 * @param group the group to copy.
	 */
	public SubGroup(SubGroup group) {
		this(group.getPod());
		// This constructor does not call setSubGroup, so the copied players still point at their
		// previous group.
		for(Player p : group.getPlayers()) {
			this.players.add(p);
		}
		// Overrides the number computed from the pod's group count.
		number = group.getNumber();
	}
	
	private Pod getPod() {
		return pod;
	}

	public void addPlayer(Player p) {
		// Null and duplicate players are ignored. Added players get this group as their sub group.
		if(p != null && !players.contains(p)) {
			players.add(p);
			p.setSubGroup(this);
		}
	}
	
	/**
	 * Returns the category of the pod this group belongs to.
	 */
	public int getCategory() {
		return pod.getCategory();
	}
	
	public int getPlayerCount() {
		return players.size();
	}
	
	/**
	 * Returns the live list, so adding to it directly skips setSubGroup.
	 */
	public List<Player> getPlayers() {
		return players;
	}
	
	public int getNumber() {
		return number;
	}
	
	/**
	 * Can only be set while the group has no players or no positive number.
	 * @param number the new number.
	 * @return true if the number was set.
	 */
	public boolean setNumber(int number) {
		// Renumbering is refused only when the group has players and already has a positive
		// number.
		if(!players.isEmpty() && this.number > 0) {
			return false;
		}
		this.number = number;
		return true;
	}

}
