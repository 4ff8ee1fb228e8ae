package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Extended TextField
 */
@SuppressWarnings("serial")
public class JNumericField extends javax.swing.JTextField {

	/**
	 * Create an empty JTextField.
	 */
	public JNumericField() {
		super();
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JTextField
	 */
	public JNumericField(int columns) {
		super(columns);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JTextField
	 */
	public JNumericField(String text, int columns) {
		super(text, columns);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JTextField
	 */
	public JNumericField(String text) {
		super(text);
		
		// Init
		this.init();
	}


	/**
	 * Override document
	 */
	protected Document createDefaultModel() {
		// The JTextField constructors call createDefaultModel, so every constructor gets the
		// digit-only document.
		return new NumericDocument();
	}


	/**
	 * Init
	 */
	protected void init() {
		// Register listener(s)
		this.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				// Selecting all on focus means typing replaces the whole value.
				selectAll();
			}
			public void focusLost(FocusEvent event) {}
		});
	}

	//////////////////////////////////////////////////////////////////////
	// Substitute (numeric) document
	private static class NumericDocument extends PlainDocument {
		// Defaults
		private static final Pattern DIGITS = Pattern.compile("\\d*");
		
		/**
		 * Insert the string only if it consists of digits
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			// The whole string must be digits, or nothing is inserted. "12a" is dropped whole, not
			// filtered to "12". Signs and decimal points are rejected, so only non-negative
			// integers can be entered. Null is ignored, and an empty string matches.
			if ((str != null) && DIGITS.matcher(str).matches()) {
				super.insertString(offs, str, a);
			}
		}
	}
}
