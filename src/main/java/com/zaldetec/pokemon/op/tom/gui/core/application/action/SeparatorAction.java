/*
 * An action that marks a break between items. ActionUIFactory and the popup builders test for it
 * and insert their own separators; otherwise it supplies a JSeparator for menus and context menus
 * or a JToolBar.Separator for toolbars. Orientation and size are optional, and all lifecycle hooks
 * and actionPerformed do nothing.
 */
package com.zaldetec.pokemon.op.tom.gui.core.application.action;

import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class SeparatorAction extends ApplicationAbstractAction {

	/**
	 * -1 means no orientation has been chosen, in which case getMenuUI uses JSeparator's default
	 * horizontal orientation.
	 */
	private int orientation = -1;
	private Dimension dimension = null;

	/**
	 * The inherited constructor has already made this action visible in menus and toolbars but not
	 * in context menus. Unlike the two-argument form, it sets no action id.
	 */
	public SeparatorAction() {
		setName("Separator");
	}

	public SeparatorAction(boolean menuUI, boolean toolbarUI) {
		setName("Separator");
		setMenuVisible(menuUI);
		setToolbarVisible(toolbarUI);
		setActionId("action.separator");
	}

	public void actionPerformed(ActionEvent e) {
	}

	public void setOrientation(int orientation) {
		if (orientation == JSeparator.HORIZONTAL ||
				orientation == JSeparator.VERTICAL) {
			this.orientation = orientation;
		} else {
			throw new IllegalArgumentException(
					"The orientation value should be one of SwingConstants.HORIZONTAL or SwingConstants.VERTICAL!");
		}
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Also caches a toolbar separator of this size, so getToolbarUI returns that same instance
	 * from then on instead of building a new one per call.
	 */
	public void setDimension(Dimension d) {
		this.dimension = d;
		this.toolbarUI = new JToolBar.Separator(dimension);
	}

	public Dimension getDimension() {
		return dimension;
	}

	public JComponent getMenuUI() {
		if (this.menuUI == null) {
			// Without a stored menuUI, every call builds a fresh separator, so each menu that asks
			// gets its own component.
			if (orientation < 0) {
				return new JSeparator();
			} else {
				return new JSeparator(orientation);
			}
		} else {
			return this.menuUI;
		}

	}


	public JComponent getToolbarUI() {
		if (this.toolbarUI == null) {
			if (dimension == null) {
				return new JToolBar.Separator();
			} else {
				return new JToolBar.Separator(dimension);
			}
		} else {
			return this.toolbarUI;
		}

	}

	public JComponent getContextUI() {
		return getMenuUI();
	}

	/**
	 * @see com.zaldetec.pokemon.op.tom.gui.core.application.action.ApplicationAbstractAction#initAction()
	 */
	protected void initAction() {

	}

	/**
	 * @see com.zaldetec.pokemon.op.tom.gui.core.application.action.ApplicationAbstractAction#installAction()
	 */
	protected void installAction() {

	}

	/**
	 * @see com.zaldetec.pokemon.op.tom.gui.core.application.action.ApplicationAbstractAction#uninstallAction()
	 */
	protected void uninstallAction() {

	}

	/**
	 * @see com.zaldetec.pokemon.op.tom.gui.core.application.action.ApplicationAbstractAction#loadI18NStrings()
	 */
	protected void loadI18NStrings() {

	}

	public String getUID() {
		return "action.separator";
	}

	/**
	 * @see com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler#handleNotification(com.zaldetec.pokemon.op.tom.gui.core.comm.Notification)
	 */
	public void handleNotification(Notification n) {

	}

}
