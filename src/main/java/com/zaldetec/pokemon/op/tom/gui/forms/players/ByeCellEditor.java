/*
 * A table cell editor for the bye column that edits through the supplied combo box.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Editor la tabela pentru byes
 */
class ByeCellEditor extends DefaultCellEditor {

	public ByeCellEditor(JComboBox<String> combo) {
		super(combo);
	}
}
