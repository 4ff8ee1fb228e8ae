/*
 * Draws a bye cell as a fresh combo box that lists the same items as the template box and selects
 * the cell's value.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Randare celula cu combo cu byes
 */
class ByeCellRenderer extends DefaultTableCellRenderer {

	private JComboBox<String> box;

	public ByeCellRenderer(JComboBox<String> comboBox) {
		this.box = comboBox;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A new combo is built and filled on every paint, so the template box's own selection is
		// never changed.
		JComboBox<String> combo = new JComboBox<String>();
		for (int i = 0; i < box.getItemCount(); i++) {
			combo.addItem(box.getItemAt(i));
		}
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			super.setBackground(table.getBackground());
		}
		combo.setSelectedItem(value);
		return combo;
	}

}
