/*
 * Groups ApplicationAbstractAction objects under one named Swing action and republishes their
 * changes to group listeners. Adding or removing an action subscribes or unsubscribes the group
 * and fires a GroupChangeEvent with id 1 or 2, and action change events with ids 3 or 4 are
 * forwarded as id 3. locateAction finds an action by id, ignoring case, searching each top-level
 * action and its children depth first. The remaining accessors read and write the standard Action
 * keys, so Swing components bound to the group see them.
 */
package com.zaldetec.pokemon.op.tom.gui.core.application.action;

import com.zaldetec.pokemon.op.tom.gui.core.application.event.ActionChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.ActionChangeListener;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupChangeListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionGroup extends AbstractAction implements ActionChangeListener
{
	private String groupId;
	/**
	 * Filled only by addAction and addActionAt, which take ApplicationAbstractAction, so the casts
	 * in getActionAt and locateAction hold.
	 */
	private List<Action> groupActions;
	private List<ChangeListener> changeListeners;

	public ActionGroup() {
		// A group created without a name is named "GroupX".
		this("GroupX");
	}

	public ActionGroup(String groupName) {
		setName(groupName);
		initGroup();
	}

	/**
	 * Must run before any add or listener call, since both lists start out null.
	 */
	protected void initGroup() {
		groupActions = new ArrayList<Action>();
		changeListeners = new ArrayList<ChangeListener>();
	}

	/**
	 * Triggering the group itself does nothing; only its actions carry behaviour.
	 */
	public void actionPerformed(ActionEvent evt) {
	}

	//--------------------------------------------------------
	// Event Handling
	//--------------------------------------------------------
	public void addChangeListener(GroupChangeListener cl) {
		// Listeners sit in a plain list, so one added twice is notified twice.
		changeListeners.add(cl);
	}

	public void removeChangeListener(GroupChangeListener cl) {
		changeListeners.remove(cl);
	}

	protected void fireChangeEvent(ChangeEvent e) {
		// Listeners run in registration order on the calling thread.
		for(ChangeListener cl : changeListeners) {
			cl.stateChanged(e);
		}
	}

	//--------------------------------------------------------
	// Action management
	//--------------------------------------------------------
	public void addAction(ApplicationAbstractAction aa) {
		groupActions.add(aa);
		aa.addChangeListener(this);
		// Fired only after the action is stored and subscribed, so a listener that reloads the
		// group already sees it.
		fireChangeEvent(new GroupChangeEvent(this, 1));
	}

	public void addActionAt(ApplicationAbstractAction aa, int ndx) {
		// The index may run from 0 to the current count; ArrayList throws outside that range.
		groupActions.add(ndx, aa);
		aa.addChangeListener(this);
		fireChangeEvent(new GroupChangeEvent(this, 1));
	}

	public void removeAction(ApplicationAbstractAction aa) {
		// Nothing is fired when the action was not in the group.
		if (groupActions.remove(aa)) {
			aa.removeChangeListener(this);
			fireChangeEvent(new GroupChangeEvent(this, 2));
		}
	}

	public void removeActionAt(int ndx) {
		ApplicationAbstractAction aa = (ApplicationAbstractAction) groupActions.remove(ndx);
		if (aa != null) {
			aa.removeChangeListener(this);
			fireChangeEvent(new GroupChangeEvent(this, 2));
		}
	}

	public ApplicationAbstractAction getActionAt(int ndx) {
		return (ApplicationAbstractAction) groupActions.get(ndx);
	}

	public ApplicationAbstractAction locateAction(String actionId) {
		int count = getActionsCount();
		ApplicationAbstractAction found = null;

		// Top-level actions are searched in order and the first match anywhere in a subtree wins.
		for(int i=0; i<count; i++) {
			ApplicationAbstractAction currAction = (ApplicationAbstractAction) groupActions.get(i);
			if ((found = locateAction(currAction, actionId)) != null) {
				return found;
			}
		}

		return null;
	}

	/**
	 * Locates an action within a root action.
	 * @param rootAction - the root action.
	 * @param actionId - the search action id.
	 * @return the action corresponding to the actionId if found or null.
	 */
	public ApplicationAbstractAction locateAction(ApplicationAbstractAction rootAction, String actionId) {
		// Check the current root.
		if (rootAction.getActionId().equalsIgnoreCase(actionId)) {
			return rootAction;
		} else {
			int count = rootAction.getChildActionsCount();
			ApplicationAbstractAction found = null;
			ApplicationAbstractAction child = null;

			for(int i=0; i<count; i++) {
				child = rootAction.getChildActionAt(i);
				if (child.getActionId().equalsIgnoreCase(actionId)) {
					return child;
				}

				// Depth first: for root A with children B (which holds C) and D, a search for "d"
				// checks A, B, then C by recursion, and only then D.
				if (child.hasChildActions()) {
					found = locateAction(child, actionId);
					if (found != null) {
						return found;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Gets the number of actions contained within this group.
	 * @return the number of actions.
	 */
	public int getActionsCount() {
		return groupActions.size();
	}

	//--------------------------------------------------------
	// Parameters
	//--------------------------------------------------------
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	//--------------------------------------------------------
	// Event Handling
	//--------------------------------------------------------
	/**
	 * Translates action change events into group change events and forwards them
	 * to the registered listeners.
	 */
	public void stateChanged(ChangeEvent e) {
		int id = ((ActionChangeEvent)e).getId();
		GroupChangeEvent ge = null;

		// Action ids 3 and 4 both map to group id 3; any other id produces no event.
		switch(id) {
			case 1:
				ge = new GroupChangeEvent(this, 1);
				break;

			case 2:
				ge = new GroupChangeEvent(this, 2);
				break;

			case 3:
			case 4:
				ge = new GroupChangeEvent(this, 3);
				break;
		}

		if (ge != null) {
			fireChangeEvent(ge);
		}
	}

	// Action functionalities.
	public KeyStroke getAccelerator() { return (KeyStroke) getValue(Action.ACCELERATOR_KEY); }
	public void setAccelerator(KeyStroke ks) { putValue(Action.ACCELERATOR_KEY,ks); }
	public String getActionCommand() { return (String) getValue(Action.ACTION_COMMAND_KEY); }
	public void setActionCommand(String ac) { putValue(Action.ACTION_COMMAND_KEY, ac); }
	public String getLongDescription() { return (String) getValue(Action.LONG_DESCRIPTION); }
	public void setLongDescription(String ld) { putValue(Action.LONG_DESCRIPTION, ld); }
	public Integer getMnemonic() { return (Integer) getValue(Action.MNEMONIC_KEY); }
	public void setMnemonic(Integer mnemK) { putValue(Action.MNEMONIC_KEY, mnemK); }
	public String getName() { return (String) getValue(Action.NAME); }
	/**
	 * Setting the name fires a "Name" property change, which ActionGroupToolBar uses to rename its
	 * toolbar.
	 */
	public void setName(String nn) { putValue(Action.NAME, nn ); }

	public String getShortDescription() { return (String) getValue(Action.SHORT_DESCRIPTION); }
	public void setShortDescription(String sd) { putValue(Action.SHORT_DESCRIPTION, sd ); }

	public Icon getSmallIcon() { return (Icon) getValue(Action.SMALL_ICON); }
	public void setSmallIcon(Icon ic ) { putValue(Action.SMALL_ICON, ic); }
}
