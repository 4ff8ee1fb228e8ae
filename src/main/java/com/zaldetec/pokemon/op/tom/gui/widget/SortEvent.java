package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.event.ActionEvent;

/**
 * Sorting event
 */
public class SortEvent extends ActionEvent {

	// Constants
	public static final int TYPE_NONE = 0;
	/**
	 * These values are shared by SortArrowIcon and the header renderer. Unknown values are drawn
	 * like TYPE_NONE.
	 */
	public static final int TYPE_ASCENDING = 1;
	public static final int TYPE_DESCENDING = 2;
	
	// Defaults
	protected int sortColumn, sortType;


	/**
	 * Create a new event for sorting.
	 *
	 * @param sortColumn Column to sort
	 * @param sortType Type of the sort
	 */
	public SortEvent(int sortColumn, int sortType) {
		// Instantiate
		super(new Object(), 1, "");
		
		// Set defaults
		this.sortColumn = sortColumn;
		// Column and type are stored as given, without range checks. The event source is a new
		// Object, so getSource() does not identify a table.
		this.sortType = sortType;
	}


	/**
	 * Get sort column
	 * 
	 * @return the sortColumn
	 */
	public int getSortColumn() {
		return sortColumn;
	}


	/**
	 * Get sort type
	 * 
	 * @return the sortType
	 */
	public int getSortType() {
		return sortType;
	}
	
	
	
}
