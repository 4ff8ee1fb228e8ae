package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Floating Border painter
 */
public class FloatingBorder extends AbstractBorder implements UIResource {

	/** Defaults **/
	private Color 
		innerShadow, middleShadow, outerShadow;


	/**
	 * Create a floating border painter with the default colours
	 */
	public FloatingBorder() {
		// Default greys go from darkest on the inside to lightest on the outside, which gives the
		// raised look.
		this(new Color(0x5B,0x5B,0x5B), new Color(0x82,0x82,0x82), new Color(0xB9,0xB9,0xB9));
		
		// Done
		return;
	}


	/**
	 * Create a floating border painter with the given colours
	 *
	 * @param innerShadow inner shadow colour
	 * @param middleShadow middle shadow colour
	 * @param outerShadow outer shadow colour
	 */
	public FloatingBorder(Color innerShadow, Color middleShadow, Color outerShadow) {
		// Create object
		this.innerShadow = innerShadow;
		this.middleShadow = middleShadow;
		this.outerShadow = outerShadow;
		
		// Done
		return;
	}


	/**
	 * Inherited method
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Translate
		g.translate(x,y);

		// Draw inner frame
		g.setColor(innerShadow);
		// The inner rectangle leaves the last two columns and rows free for the two shadow lines.
		// For example, with width 20 the rectangle covers x 0 to 17, the middle shadow is at x 18
		// and the outer shadow at x 19.
		g.drawRect(0, 0, width - 3, height - 3);
		
		// Draw middle frame
		g.setColor(middleShadow);
		g.drawLine(width - 2, 1, width - 2, height - 2);
		g.drawLine(0x01,height - 2,width - 2,height - 2);
		
		// Draw outer frame
		g.setColor(outerShadow);
		// The outer lines start two pixels in, so the shadow steps back from the top right and
		// bottom left corners.
		g.drawLine(width - 1, 2, width - 1, height - 2);
		g.drawLine(2, height - 1, width - 2, height - 1);
		
		// Translate back
		g.translate(-x,-y);
		
		// Done
		return;
	}


	/**
	 * Inherited method
	 */
	public Insets getBorderInsets(Component c) {
		// These values must stay equal to the ones set in the two-argument overload.
		return new Insets(1, 1, 3, 3);
	}


	/**
	 * Inherited method
	 */  
	public Insets getBorderInsets(Component c, Insets ins) {
		// Set insets
		ins.top = 1;
		ins.bottom = 3;
		// Keep these in step with the one-argument getBorderInsets.
		ins.left = 1;
		ins.right = 3;
		
		// Done
		return ins;
	}


	/**
	 * Inherited method
	 */
	public boolean isBorderOpaque() { 
		return true;
	}


	/**
	 * Accessor method
	 *
	 * @return the innerShadow
	 */
	public Color getInnerShadow() {
		return innerShadow;
	}


	/**
	 * Accessor method
	 *
	 * @param innerShadow the innerShadow to set
	 */
	public void setInnerShadow(Color innerShadow) {
		this.innerShadow = innerShadow;
	}


	/**
	 * Accessor method
	 *
	 * @return the middleShadow
	 */
	public Color getMiddleShadow() {
		return middleShadow;
	}


	/**
	 * Accessor method
	 *
	 * @param middleShadow the middleShadow to set
	 */
	public void setMiddleShadow(Color middleShadow) {
		this.middleShadow = middleShadow;
	}


	/**
	 * Accessor method
	 *
	 * @return the outerShadow
	 */
	public Color getOuterShadow() {
		return outerShadow;
	}


	/**
	 * Accessor method
	 *
	 * @param outerShadow the outerShadow to set
	 */
	public void setOuterShadow(Color outerShadow) {
		this.outerShadow = outerShadow;
	}
}
