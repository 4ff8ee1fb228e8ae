/*
 * Cell editor that edits through the given check box, centring it horizontally within the cell.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

class LateCellEditor extends DefaultCellEditor {
	
	public LateCellEditor(JCheckBox jCb) {
		super(jCb);
		jCb.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
}
