/*
 * Renders each cell as a new centred check box. The box is ticked only when the value's string
 * form is "true" in any case, so null or any other text shows as unticked.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class LateCellRenderer extends DefaultTableCellRenderer {
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		JCheckBox jCb = new JCheckBox();
		jCb.setSelected(Boolean.valueOf(String.valueOf(value)));
		jCb.setEnabled(true);
		jCb.setHorizontalAlignment(SwingConstants.CENTER);
		return jCb;
		
	}
	
}
