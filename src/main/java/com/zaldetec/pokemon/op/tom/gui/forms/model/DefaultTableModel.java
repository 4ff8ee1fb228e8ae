/*
 * Base for table models that keep their column headers in a list. setColumns replaces the headers,
 * creating the list when a subclass has not, and fires a whole-table change.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class DefaultTableModel extends AbstractTableModel {

	protected List<String>		columns;
	
	public void setColumns(List<String> columns) {
	    if (this.columns == null)
	        this.columns = new LinkedList<String>();
	    
	    this.columns.clear();
	    
		if (columns != null)
		    this.columns.addAll(columns);
		
		fireTableChanged();
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public final String getColumnName(int columnIndex) {
		// Indexes outside the list, and a model with no columns set, give an empty header.
		if (columns == null || columnIndex < 0 || columnIndex >= columns.size())
			return "";
		
		return columns.get(columnIndex).toString();
	}

	protected void fireTableChanged() {
	    fireTableChanged(new TableModelEvent(this));
	}
}
