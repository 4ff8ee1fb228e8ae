package com.zaldetec.pokemon.op.tom.core;

/**
 * Represents an instance of scanned data from a round's match slip
 * Container class with generic getters and setters
 */
public class BarcodeMatchSlipData {

	/**
	 * Pod number
	 */
	private int pod;

	/**
	 * Subgroup number
	 */
	private int subgroup;

	/**
	 * Round number
	 */
	private int round;

	/**
	 * Table number
	 */
	private int table;

	/**
	 * Outcome, replicates Outcome objects
	 */
	private int outcome;

	/**
	 * Constructor for a Barcode Match Slip object instance
	 * @param pod Pod number
	 * @param subgroup Subgroup number
	 * @param round Round number
	 * @param table Table number
	 * @param outcome Match result (player or draw wins)
	 */
	public BarcodeMatchSlipData (int pod, int subgroup, int round, int table, int outcome) {

		// Values go through the setters, so a subclass that overrides a setter also changes
		// construction. No range is checked; any int is stored as given.
		this.setPod(pod);
		this.setSubgroup(subgroup);
		this.setRound(round);
		this.setTable(table);
		this.setOutcome(outcome);
	}

	/**
	 * Multi-line, tab-indented listing with no trailing newline, so a caller can append its own
	 * separator.
	 */
	@Override
	public String toString() {

		return "\tPod - \t\t" + this.getPod() + "\n"
				+ "\tSubgroup - \t" + this.getSubgroup() + "\n"
				+ "\tRound - \t" + this.getRound() + "\n"
				+ "\tTable -\t\t" + this.getTable() + "\n"
				+ "\tOutcome -\t" + this.getOutcome();
	}

	/**
	 * Sets the pod number
	 * @param pod Pod number
	 */
	public void setPod(int pod) {
		this.pod = pod;
	}

	/**
	 * Sets the subgroup number
	 * @param subgroup Subgroup number
	 */
	public void setSubgroup(int subgroup) {
		this.subgroup = subgroup;
	}

	/**
	 * Sets the round number
	 * @param round Round number
	 */
	public void setRound(int round) {
		this.round = round;
	}

	/**
	 * Sets the table number
	 * @param table Table number
	 */
	public void setTable(int table) {
		this.table = table;
	}

	/**
	 * Sets the match result from the data
	 * @param outcome Match result (player or draw wins)
	 */
	public void setOutcome(int outcome) {
		// Stored as a plain int with no check against the known result codes.
		this.outcome = outcome;
	}

	/**
	 * Returns the stored pod
	 * @return Pod number
	 */
	public int getPod() {
		return pod;
	}

	/**
	 * Returns the stored subgroup
	 * @return Subgroup number
	 */
	public int getSubgroup() {
		return subgroup;
	}

	/**
	 * Returns the stored round number
	 * @return Round number
	 */
	public int getRound() {
		return round;
	}

	/**
	 * Returns the stored table number
	 * @return Table number
	 */
	public int getTable() {
		return table;
	}

	/**
	 * Returns the stored match outcome
	 * @return Match outcome
	 */
	public int getOutcome() {
		return outcome;
	}
}
