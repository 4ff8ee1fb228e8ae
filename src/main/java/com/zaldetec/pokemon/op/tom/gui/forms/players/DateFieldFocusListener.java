/*
 * Uses the date pattern as placeholder text: it is cleared when the field gains focus and restored
 * when the field is left blank.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Listener pentru textele de data
 */
class DateFieldFocusListener implements FocusListener {
	JTextField field;
	private String pattern;

	public DateFieldFocusListener(JTextField field, String pattern) {
		this.field = field;
		this.pattern = pattern;
	}

	@Override
	public void focusGained(FocusEvent paramFocusEvent) {
		// The match ignores case, so text that differs from the pattern only in letter case is
		// cleared too.
		if (field.getText().equalsIgnoreCase(pattern)) {
			field.setText(""); //$NON-NLS-1$
		}
	}

	@Override
	public void focusLost(FocusEvent arg0) {
		String text = field.getText();
		// Text made only of whitespace counts as blank and is replaced by the pattern.
		if (text == null || text.trim().length() == 0) {
			field.setText(pattern);
		}
	}
}
