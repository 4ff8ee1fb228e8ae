package com.zaldetec.pokemon.op.tom.gui.core.application.action;

import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupChangeListener;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupManagerChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupManagerChangeListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * The ActionGroupManager is a singleton manager for all the existing ActionGroup managed by
 * the running application.
 * </p>
 *
 * <p>
 * Once an action group is added to the manager, the ActionGroupManager will broadcast appropriate
 * event to the registered listener
 * </p>
 */
public class ActionGroupManager implements GroupChangeListener
{
	/**
	 * Created on the first getManager call and reused by every later caller.
	 */
	private static ActionGroupManager manager = null;

	private List<ActionGroup> actionGroups;
	private List<ChangeListener> listeners;

	private ActionGroupManager() {
		initGroupManager();
	}

	protected void initGroupManager() {
		actionGroups = new ArrayList<ActionGroup>();
		listeners = new ArrayList<ChangeListener>();
	}

	//----------------------------------------------------
	// Event Handling
	//----------------------------------------------------
	public void addChangeListener(GroupManagerChangeListener gcl) {
		// Only GroupManagerChangeListener instances are accepted, even though the list is typed as
		// ChangeListener.
		listeners.add(gcl);
	}

	public void removeChangeListener(GroupManagerChangeListener gcl) {
		listeners.remove(gcl);
	}

	protected void fireChangeEvent(ChangeEvent event) {
		for(ChangeListener cl : listeners) {
			cl.stateChanged(event);
		}
	}

	//----------------------------------------------------
	// Methods
	//----------------------------------------------------
	public void addGroup(ActionGroup g) {
		actionGroups.add(g);
		// Subscribing to each group lets its content changes reach manager listeners as id 3.
		g.addChangeListener(this);
		// Fired after the list change, so handlers already see the group at its new index.
		fireChangeEvent(createChangeEvent(g, 1));
	}

	public void addGroupAt(ActionGroup g, int ndx) {
		actionGroups.add(ndx, g);
		g.addChangeListener(this);
		fireChangeEvent(createChangeEvent(g, 1));
	}

	public void removeGroup(ActionGroup g) {
		// An event fires only if the group was actually present.
		if (actionGroups.remove(g)) {
			g.removeChangeListener(this);
			fireChangeEvent(createChangeEvent(g, 2));
		}
	}

	public void removeGroupAt(int ndx) {
		// An out-of-range ndx throws before any event.
		ActionGroup g = actionGroups.remove(ndx);
		if (g != null) {
			g.removeChangeListener(this);
			fireChangeEvent(createChangeEvent(g, 2));
		}
	}

	protected GroupManagerChangeEvent createChangeEvent(ActionGroup ag, int anAction) {
		return new GroupManagerChangeEvent(this,ag, anAction);
	}

	public ActionGroup getGroupAt(int ndx) {
		return actionGroups.get(ndx);
	}

	/**
	 * Gets the index of a given action group.
	 * @param g - the target action group.
	 * @return the index of the group if found or -1 if not found.
	 */
	public int getGroupIndex(ActionGroup g) {
		// Matching is by group id, not identity; groups sharing an id, ignoring case, resolve to
		// the first one.
		String targetId = g.getGroupId();
		return getGroupIndex(targetId);
	}

	/**
	 * Gets the index of a given group with the specified group id.
	 * @param groupId - the group id.
	 * @return the index of the group whose id matches or -1 if no group with the requested group id
	 * is found.
	 */
	public int getGroupIndex(String groupId) {
		int gcount = getGroupsCount();

		// Every stored group must have a group id, since each one is dereferenced.
		for(int i=0; i<gcount; i++) {
			ActionGroup group = actionGroups.get(i);
			if (group.getGroupId().equalsIgnoreCase(groupId)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an action group with the specified action group id.
	 * @param actionGroupId - the target action group id.
	 * @return the action group matching the actionGroupId or null if not matches has been found.
	 */
	public ActionGroup locateActionGroup(String actionGroupId) {
		int gcount = getGroupsCount();
		for(int i=0; i<gcount; i++) {
			ActionGroup group = actionGroups.get(i);
			if (group.getGroupId().equalsIgnoreCase(actionGroupId)) {
				return group;
			}
		}

		return null;
	}

	public int getGroupsCount() {
		return actionGroups.size();
	}

	//----------------------------------------------------
	// Events Handling
	//----------------------------------------------------
	public void stateChanged(ChangeEvent e) {
		GroupChangeEvent gc = (GroupChangeEvent) e;
		GroupManagerChangeEvent gme = null;

		// Group ids 1 to 3 all collapse into manager id 3 carrying the source group; other ids are
		// dropped.
		switch(gc.getId()) {
			case 1:
			case 2:
			case 3:
				gme = new GroupManagerChangeEvent(this, 3);
				gme.setGroup( (ActionGroup) gc.getSource());
				break;
		}

		if (gme != null) {
			fireChangeEvent(gme);
		}
	}

	//----------------------------------------------------
	// Singleton Access
	//----------------------------------------------------
	public static ActionGroupManager getManager() {
		if (manager == null) {
			manager = new ActionGroupManager();
		}
		return manager;
	}
}
