/*
 * Concrete base for ordinary actions. Every menu, toolbar and context component is taken from
 * ActionUIFactory, and each instance registers with the notification Pipe during construction so
 * it can reload its strings on notification 100. getInvoker finds the component that opened the
 * popup holding the clicked item.
 */
package com.zaldetec.pokemon.op.tom.gui.core.application.action;

import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class DefaultAction extends ApplicationAbstractAction {

	public DefaultAction() {
		super();
	}

	public DefaultAction(boolean menuUI, boolean toolbarUI, boolean contextUI) {
		super(menuUI, toolbarUI, contextUI);
	}

	protected void uninstallAction() {

	}

	public JComponent getMenuUI() {
		return ActionUIFactory.createMenuUI(this);
	}

	public JComponent getToolbarUI() {

		return ActionUIFactory.createToolbarUI(this);

	}

	public JComponent getContextUI() {
        return ActionUIFactory.createContextUI(this);
	}

	public void handleNotification(Notification n) {
		switch (n.getId()) {
		// language change: reload the localized strings
		case 100:
			loadI18NStrings();
			break;
		}
	}

	protected void installAction() {
		// Called from the base constructor, so each instance is registered before its subclass
		// constructor body runs.
		Pipe.getPipe().addHandler(this);
	}

	/**
	 * Returns null unless the event came from a JComponent whose direct parent is a JPopupMenu
	 * that has an invoker. For example, a menu item inside a DefaultActionButton popup yields that
	 * button.
	 */
	protected Component getInvoker(ActionEvent e) {
		if (e != null && e.getSource() instanceof JComponent) {
			JComponent source = (JComponent) e.getSource();
			if (source.getParent() != null
					&& source.getParent() instanceof JPopupMenu) {
				JPopupMenu popup = (JPopupMenu) source.getParent();
				if (popup.getInvoker() != null) {
					return popup.getInvoker();
				}
			}
		}
		return null;
	}

	/**
	 * The platform's menu shortcut modifier; Ctrl when there is no screen.
	 */
	protected int PreferredMetaKey() {
		try {
			return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		} catch (HeadlessException e) {
			return InputEvent.CTRL_DOWN_MASK;
		}
	}
}
