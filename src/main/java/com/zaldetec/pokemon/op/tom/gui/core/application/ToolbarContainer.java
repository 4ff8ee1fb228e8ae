/*
 * Shows one Swing toolbar per action group of an ActionGroupManager, laid out left to right in a
 * FlowLayout panel, and keeps those toolbars in step with the manager. The constructor builds a
 * toolbar for each existing group and then subscribes to the manager, so an added or removed group
 * inserts or drops a toolbar and every toolbar is re-added in list order. Each inner
 * ActionGroupToolBar listens to its own group, rebuilding its components when actions change and
 * renaming itself when the group's name changes. A right-click popup lists the non-empty toolbars
 * as check boxes that switch their visibility.
 */
package com.zaldetec.pokemon.op.tom.gui.core.application;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroup;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ApplicationAbstractAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.SeparatorAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupChangeListener;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupManagerChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupManagerChangeListener;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;

/**
 * <p>
 * ToolbarContainer holds the application toolbars of a GUI application.
 * </p>
 *
 */
public class ToolbarContainer extends JPanel implements GroupManagerChangeListener
{
	private ActionGroupManager actionGroupManager;
	/**
	 * Kept in the same order as the manager's groups, so the manager's group index can be reused
	 * as the insertion index when a group is added.
	 */
	private List<JToolBar> toolbars;

	/**
	 * initContainer must run before initListeners, because the event handler and the popup both
	 * read the toolbars list it creates.
	 */
	public ToolbarContainer(ActionGroupManager actionGroupManager) {
		this.actionGroupManager = actionGroupManager;
		initContainer();
		initListeners();
	}

	protected void initContainer() {
		setLayout(new FlowLayout(FlowLayout.LEFT,3,2));
		toolbars = new ArrayList<JToolBar>();

		// Load all the toolbars from the action group manager.
		int gcount = actionGroupManager.getGroupsCount();
		for(int i=0; i<gcount; i++) {
			ActionGroup g = actionGroupManager.getGroupAt(i);
			ActionGroupToolBar gtb = new ActionGroupToolBar(g);
			addToolbar(gtb);
		}
	}

	protected void initListeners() {
		actionGroupManager.addChangeListener(this);

		addMouseListener(new MouseAdapter() {
			// Press, release and click are all checked because platforms differ in which mouse
			// event reports the popup trigger.
			public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }
			public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }
			public void mouseClicked(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }
			protected void showPopup(MouseEvent e) {
				JPopupMenu popup = new JPopupMenu();
				String popupLabel = GlobalI18N.globalI18N.getString("global.i18n.core.toolbar_container.popup_lbl");
				popup.setLabel(popupLabel);

				for(int i=0; i<toolbars.size(); i++) {
					final JToolBar toolbar = toolbars.get(i);
					int ccount = toolbar.getComponentCount();
					// Toolbars with no components, such as those whose group has no
					// toolbar-visible actions, are left out of the popup.
					if (ccount > 0) {
						String tbname = toolbar.getName();
						final JCheckBoxMenuItem cmi = new JCheckBoxMenuItem(tbname, toolbar.isVisible());
						cmi.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Ticking or unticking the item shows or hides that toolbar.
								toolbar.setVisible(cmi.isSelected());
							}
						});
						popup.add(cmi);
					}
				}
				popup.show(ToolbarContainer.this, e.getX(), e.getY());
			}
		});
	}

	public void reloadContainer() {
		// Any exception from clearing the panel is ignored so the toolbars are still re-added in
		// list order.
		try { removeAll(); } catch (Exception e) {}
		for(JToolBar tb : toolbars) {
			add(tb);
		}
		// Refreshes the look of the panel after its children were replaced.
		updateUI();
	}

	public void addToolbar(JToolBar tb) {
		String name = tb.getName();
		// An unnamed toolbar gets the localized title plus the current count, so with two toolbars
		// already present the new one is named title + "2".
		if (name == null || name.length() == 0) {
			name = GlobalI18N.globalI18N.getString("global.i18n.core.toolbar_container.title") + toolbars.size();
		}
		tb.setName(name);
		toolbars.add(tb);
		add(tb);
	}

	public JToolBar getToolbar(String tbName) {
		for(int i=0; i<toolbars.size(); i++) {
			JToolBar tb = toolbars.get(i);
			// Names are matched ignoring case, the first match wins, and null is returned when no
			// toolbar has that name.
			if (tb.getName().equalsIgnoreCase(tbName)) {
				return tb;
			}
		}
		return null;
	}

	public int getToolbarsCount() {
		return toolbars.size();
	}

	public JToolBar getToolbarAt(int ndx) {
		return toolbars.get(ndx);
	}

	public void invalidate() {
		super.invalidate();
		// Lays out the children at once so their bounds are current when getPreferredSize reads
		// them.
		doLayout();
	}

	public Dimension getPreferredSize() {
		Component[] comps = getComponents();
		// The size never drops below 100 by 10 and grows to the furthest right and bottom edge of
		// any visible child; a toolbar at x=3, width=150, y=2, height=30 gives 153 by 32.
		int startX = 100;
		int startY = 10;
		for(int i=0; i<comps.length; i++) {
			if (comps[i].isVisible()) {
				Rectangle b = comps[i].getBounds();
				if (startX < b.x + b.width) { startX = b.x + b.width; }
				if (startY < b.y + b.height) { startY = b.y + b.height; }
			}
		}
		return new Dimension(startX,startY);
	}

	//----------------------------------------------------
	// Event Handling
	//----------------------------------------------------
	public void stateChanged(ChangeEvent e) {
		GroupManagerChangeEvent gcEvt = (GroupManagerChangeEvent) e;
		ActionGroup g = gcEvt.getGroup();
		ActionGroupToolBar gtb = null;

		// Only ids 1 and 2 change the toolbar list here; the id 3 the manager sends for changes
		// inside a group is left to each ActionGroupToolBar, which listens to its group directly.
		switch(gcEvt.getId()) {
			case 1: // group added
				// The index is looked up by group id, matched ignoring case.
				int ndx = actionGroupManager.getGroupIndex(g);

				gtb = new ActionGroupToolBar(g);
				toolbars.add(ndx, gtb);
				reloadContainer();
				break;

			case 2: // group removed
				// The toolbar is found by the group's name, which ActionGroupToolBar copies into
				// its own name.
				JToolBar tb = getToolbar(g.getName());
				tb.removeAll();

				toolbars.remove(tb);
				tb = null; System.gc();

				reloadContainer();
				break;
		}
	}

	//--------------------------------------------------------------------------------------------
	// Inner Definitions
	//--------------------------------------------------------------------------------------------
	class ActionGroupToolBar extends JToolBar
		implements GroupChangeListener, PropertyChangeListener
	{
		private ActionGroup g;
		/**
		 * Largest preferred height of any component added by loadGroup, kept across reloads.
		 */
		private int prefferedHeight;

		public ActionGroupToolBar() {
			this(null);
		}

		public ActionGroupToolBar(ActionGroup g) {
			initToolbar();
			setGroup(g);
		}

		protected void initToolbar() {
			setRollover(true);
			setFloatable(true);
			// A one-pixel light gray line around padding of 2, 5, 1 and 2 pixels on top, left,
			// bottom and right.
			setBorder(BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.lightGray,1 ), BorderFactory.createEmptyBorder(2,5,1,2)));
		}

		public ActionGroup getGroup() { return g; }
		public void setGroup(ActionGroup g) {
			// Detaches from the old group before attaching to the new one so this toolbar stops
			// reacting to the old group's action changes.
			if (this.g != null) {
				this.g.removeChangeListener(this);
			}
			this.g = g;
			if (this.g != null) {
				this.g.addChangeListener(this);
				this.g.addPropertyChangeListener(this);
			}

			loadGroup();
		}

		private boolean hasToolbarableActions() {
			boolean hasActions = false;

			// True only if at least one action is toolbar-visible and not a SeparatorAction, so a
			// group holding only separators yields a hidden toolbar.
			if (g != null && g.getActionsCount() != 0) {
				int acount = g.getActionsCount();
				for(int i=0; i< acount; i++) {
					ApplicationAbstractAction aa = g.getActionAt(i);
					if (aa.isToolbarVisible() && ! (aa instanceof SeparatorAction) ) {
						hasActions = true;
						break;
					}
				}
			}

			return hasActions;
		}

		public void setToolbarName(String nname) {
			setName( nname );
			setToolTipText( nname );
		}

		protected void loadGroup() {
			if (g == null) {
				setVisible(false);
				return;
			}

			// Clears the old components before reading the group so a reload never shows
			// duplicates.
			removeAll();
			setToolbarName(g.getName());

			if (!hasToolbarableActions()) {
				setVisible(false);
				return;
			}

			// Load actions if any.
			int acount = g.getActionsCount();
			for(int i=0; i<acount; i++) {
				ApplicationAbstractAction a = g.getActionAt(i);
				if (a.isToolbarVisible()) {
					try {
						JComponent jc = a.getToolbarUI();
						prefferedHeight = (prefferedHeight < jc.getPreferredSize().height) ? (jc.getPreferredSize().height) : prefferedHeight;
						add(jc);
					} catch(Exception err) {
						err.printStackTrace();
					}
				}
			}
		}

		//----------------------------------------------------
		// Event Handling
		//----------------------------------------------------
		public void stateChanged(ChangeEvent e) {
			int id = ((GroupChangeEvent)e).getId();
			// Ids 1, 2 and 3 come from ActionGroup for an added, removed or changed action; each
			// rebuilds the whole toolbar.
			switch(id) {
				case 1:
				case 2:
				case 3:
					loadGroup();
					break;
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			// ActionGroup.setName stores its value under Action.NAME, whose key is "Name", so
			// renaming the group renames this toolbar and its tooltip.
			if (e.getPropertyName().equalsIgnoreCase("Name")) {
				setToolbarName(e.getNewValue().toString());
			}
		}
	}
}
