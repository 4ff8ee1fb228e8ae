package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

/**
 * Splash screen of play gui
 */
public class AboutScreen extends JSplashScreen {


	/**
	 * Create the splash screen
	 */
	public AboutScreen(URL url, String message) {
		super(url, message);
		// The superclass constructor has already run init(), so the frame is visible before these
		// listeners are added.
		initListeners();
	}


	/**
	 * Inherited method
	 */
	protected void init() {
		super.init();
		// Shows the frame as soon as it is built. super.init() must come first, because it makes
		// the frame undecorated, and that only works before the frame is displayable.
		this.setVisible(true);
		
		// Done
		return;
	}


	/**
	 * Init listeners
	 */
	protected void initListeners() {
		// Add listener
		this.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}

			// Any mouse click or typed key closes and disposes the frame.
			public void mouseClicked(MouseEvent event) {
				close();
			}
		});
		this.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ke) {
				close();
			}
		});
		
		// Done
		return;
	}


	/**
	 * Close dialog
	 */
	protected void close() {
		// Hide
		this.setVisible(false);
		
		// Dispose
		this.dispose();
		
		// Done
		return;
	}
}
