package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Extended JTextField
 */
@SuppressWarnings("serial")
public class JTextField extends javax.swing.JTextField {

	/**
	 * Create an empty JTextField.
	 */
	public JTextField() {
		super();
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JTextField
	 */
	public JTextField(int columns) {
		super(columns);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JTextField
	 */
	public JTextField(String text, int columns) {
		super(text, columns);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JTextField
	 */
	public JTextField(String text) {
		super(text);
		
		// Init
		this.init();
	}
	

	/**
	 * Init
	 */
	protected void init() {
		// Register listener(s)
		this.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				// Selecting all on focus means typing replaces the existing text. init is called
				// from every constructor, so an override runs before subclass fields are set.
				selectAll();
			}
			public void focusLost(FocusEvent event) {}
		});
	}
}
