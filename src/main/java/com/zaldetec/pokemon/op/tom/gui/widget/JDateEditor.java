package com.zaldetec.pokemon.op.tom.gui.widget;

/**
 * Extended TextField to enter dates.
 */
public class JDateEditor extends JTextField {

	// Defaults
	protected String pattern = "";
	
	
}
