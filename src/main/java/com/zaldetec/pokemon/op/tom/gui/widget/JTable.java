package com.zaldetec.pokemon.op.tom.gui.widget;

import javax.swing.table.TableModel;

/**
 * Extended JTable
 */
public class JTable extends javax.swing.JTable {

	/**
	 * @see javax.swing.JTable
	 */
	public JTable() {
		super();
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JTable
	 */
	public JTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.table.DefaultTableModel
	 */
	public JTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.table.DefaultTableModel
	 */
	public JTable(TableModel dm) {
		// init is private, so subclasses such as JSortedTable cannot replace it, and it runs for
		// every constructor.
		super(dm);
		
		// Init
		this.init();
	}


	/**
	 * Init
	 */
	private void init() {
		// Set presentation for table header
		this.getTableHeader().setReorderingAllowed(false);
		// Column order is fixed, widths can be dragged, and extra width goes to the last column.
		this.getTableHeader().setResizingAllowed(true);
		this.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
	}


	/**
	 * Set cell selected
	 * 
	 * @param row Row to select
	 * @param column Column to select
	 */
	public void setSelectedCell(int row, int column) {
		// With both flags false, the selection is replaced by this single cell, and the table
		// scrolls to it when autoscrolls is on.
		this.changeSelection(row, column, false, false);
		
		// Done
		return;
	}
}
