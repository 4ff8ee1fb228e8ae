package com.zaldetec.pokemon.op.tom.gui.widget;

import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Splash screen of play gui
 */
public abstract class JSplashScreen extends JFrame {

	// Defaults
	protected BufferedImage splashImage = null;
	protected JComponent splashPainter;
	protected String version;


	/**
	 * Create the splash screen
	 */
	public JSplashScreen(URL url, String message) {
		// The message becomes the frame title. init() runs from this constructor, so a subclass
		// override runs before the subclass constructor body and its field initialisers.
		super(message);
		
		// Create object and read
		try {
			// An IOException leaves splashImage null, and ImageIO.read also returns null when no
			// reader handles the format.
			splashImage = ImageIO.read(url);
		}
		catch (IOException e) {
			e.printStackTrace(System.out);
		}
		
		// Init
		this.init();
	}


	/**
	 * Init screen
	 */
	protected void init() {
		// Set version string
		this.version = 
			FormsConstants.formsI18N.getString("general.version") + ": " +
			GlobalI18N.globalI18N.getString("global.i18n.app.version") +
			GlobalI18N.globalI18N.getString("global.i18n.app.subversion"); 
		
		// Do not show frame around screen
		this.setUndecorated(true);
		// setUndecorated above only works while the frame is not yet displayable, so it must stay
		// before any setVisible or pack. The window close button does nothing, so closing is left
		// to code.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// Create layer pane
		this.splashPainter = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				
				// Paint image to component
				if(splashImage != null) {
					int width = splashImage.getWidth();
					int height = splashImage.getHeight();
					// The image is drawn at its natural size from the top left. The version text
					// is drawn over it with its baseline at (10, 20), and only when an image is
					// loaded.
					g.drawImage(splashImage, 0, 0, width, height, null);
					
					// Draw version
					g.drawChars(version.toCharArray(), 0, version.length(), 10, 20);
				}
				
				// Paint children
				this.paintChildren(g);
				
				// Done
				return;
			}
		};
		// Children added in updateLayout by subclasses are placed with GridBagLayout.
		this.splashPainter.setLayout(new GridBagLayout());
		
		// Size frame to image
		int width = (this.splashImage != null) ? this.splashImage.getWidth(this.splashPainter) : 0;
		int height = (this.splashImage != null) ? this.splashImage.getHeight(this.splashPainter) : 0;
		// The frame takes exactly the image size.
		this.setSize(width, height);

		// Load default layout
		this.updateLayout();

		// Place splash painter in content pane
		Container pane = this.getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(splashPainter, BorderLayout.CENTER);

		// Get screen dimensions
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize ();
		int screenWidth = screen.width;
		// Centres the frame. For example, a 1920 by 1080 screen and a 400 by 300 image give a
		// location of (760, 390).
		int screenHeight = screen.height;

		// Place in center of the screen
		this.setLocation((screenWidth - width) / 2, (screenHeight - height) / 2);
		
		// Done
		return;
	}


	/**
	 * Init layout and place components
	 */
	protected void updateLayout() {
		// Clears all children before a layout is rebuilt, and ignores any exception. Subclasses
		// override this to add their components.
		try {
			// Remove all
			this.splashPainter.removeAll();
		}
		catch(Exception exception) {}
	}
}
