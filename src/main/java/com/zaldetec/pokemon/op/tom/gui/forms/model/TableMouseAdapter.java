/*
 * Turns every mouse press, release and click on a table into a setSelectedCell call with the row
 * and column under the pointer, so each table's own setSelectedCell decides what becomes selected.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.gui.widget.JTable;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseAdapter extends MouseAdapter {

	protected JTable table;
	
	public TableMouseAdapter(JTable table) {
		this.table = table;
	}
	
	@Override
	public void mouseClicked(MouseEvent me) {
		Point p = me.getPoint();
		select(p);
	}
	
	@Override
	public void mousePressed(MouseEvent me) {
		Point p = me.getPoint();
		select(p);
	}
	
	@Override
	public void mouseReleased(MouseEvent me) {
		Point p = me.getPoint();
		select(p);
	}

	protected void select(Point p) {
		// An adapter built with a null table ignores all mouse events.
		if(table != null) {
			table.setSelectedCell(table.rowAtPoint(p), table.columnAtPoint(p));
		}
	}
}
