/*
 * A Swing password field whose constructors each call init after the superclass setup; init
 * registers a focus listener, so every entry into the field selects its current contents.
 */
package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Extended JPasswordField
 */
@SuppressWarnings("serial")
public class JPasswordField extends javax.swing.JPasswordField {

	/**
	 * @see javax.swing.JPasswordField
	 */
	public JPasswordField(int columns) {
		super(columns);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JPasswordField
	 */
	public JPasswordField(String text, int columns) {
		super(text, columns);
		
		// Init
		this.init();
	}


	/**
	 * @see javax.swing.JPasswordField
	 */
	public JPasswordField(String text) {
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
				// Selecting everything means the next keystroke replaces the old password instead
				// of adding to it.
				selectAll();
			}
			public void focusLost(FocusEvent event) {}
		});
	}
}
