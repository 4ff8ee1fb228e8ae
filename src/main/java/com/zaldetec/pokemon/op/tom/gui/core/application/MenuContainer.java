package com.zaldetec.pokemon.op.tom.gui.core.application;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroup;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ApplicationAbstractAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.SeparatorAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupManagerChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.GroupManagerChangeListener;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.ChangeEvent;

/**
 * Class in charge of controlling the container of menus for an application.
 *
 */
public class MenuContainer
  implements GroupManagerChangeListener
{
  // Native Menu bar
  private JMenuBar menuBar;
  // Menus collection
  private List<JMenu> menus;
  // Activity manager
  private ActionGroupManager actionGroupManager;

  /**
   * Constructor ...
   */
  public MenuContainer()
  {
    // No manager is set here, so no menus are built and the bar stays empty until
    // setActionGroupManager is called.
    this(null);
  }

  /**
   * Constructor ...
   * @param agm The activity group manager for this menu container
   */
  public MenuContainer(ActionGroupManager agm)
  {
    super();
    
    // The list and bar are created before the manager check so they exist even without a manager;
    // setActionGroupManager clears both and relies on that.
    initContainer();
    
    if (agm != null)
    {
      actionGroupManager = agm;
      // Listens to changes in the action manager
      actionGroupManager.addChangeListener(this);
      // Builds the menus using action groups
      createMenus();
    }
  }
  
  protected void initContainer()
  {
    menus = new ArrayList<>();
    menuBar = new JMenuBar();
  }
  
  /**
   * Sets the action group manager for this menu container.
   * @param agm The activity group manager for this menu container
   */
  public void setActionGroupManager(ActionGroupManager agm)
  {
    // Detaches from the previous manager so its events no longer reach this container.
    if (actionGroupManager != null)
      actionGroupManager.removeChangeListener(this);
    
    actionGroupManager = agm;
    // agm must not be null; it is dereferenced at once.
    actionGroupManager.addChangeListener(this);
    
    // Reset everything
    menus.clear();
    menuBar.removeAll();
    
    createMenus();
  }
  
  /**
   * Gets this container's menu bar.
   * @return The menu container menu bar
   */
  public JMenuBar getMenuBar()
  {
    return menuBar;
  }
  
  /**
   * Get the menus in this container.
   * @return The menus collection.
   */
  public List<JMenu> getMenus()
  {
    // Returns the live list, so changes made by a caller show up in the next createMenuBar.
    return menus;
  }
  
  /**
   * Create menus for every group in the action group manager
   */
  protected void createMenus()
  {
    // Clearing first lets this run again as a full rebuild instead of appending duplicates.
    menus.clear();
    
    int gCount = actionGroupManager.getGroupsCount();
    
    for (int i = 0; i < gCount; i++)
    {
      ActionGroup group = actionGroupManager.getGroupAt(i);
    
      // One menu per group in manager order, so index i in menus matches group index i; the insert
      // in stateChanged depends on this.
      JMenu menu = loadMenu(group);
      menus.add(menu);
    }
    
    createMenuBar();
  }
  
  /**
   * True only when at least one action is menu-visible and is not a separator.
   */
  protected boolean hasMenuActions(ActionGroup group)
  {
    boolean hasMenuActions = false;
    
    int aCount = group.getActionsCount();
    
    for (int i = 0; i < aCount; i++)
    {
      ApplicationAbstractAction action = group.getActionAt(i);
      
      if (action.isMenuVisible() && !(action instanceof SeparatorAction))
      {
        hasMenuActions = true;
        break;
      }
    }
    
    return hasMenuActions; 
  }
  
  /**
   * Creates the menu bar
   */
  protected void createMenuBar()
  {
    // Clears the menu bar
    menuBar.removeAll();
    
    // Empty menus stay in the list, so locateGroupMenu still finds them, but only this method
    // decides what appears on the bar.
    for (JMenu menu : menus)
    {
      // Not adds menus which have no menu items 
      if (menu.getItemCount() == 0)
        continue;
      
      menuBar.add(menu);
    }
    
    menuBar.updateUI();
  }
  
  /**
   * Loads a menu from an action group.
   * @param group The action group 
   * @return The menu for the action group
   */
  protected JMenu loadMenu(ActionGroup group)
  {
    // The group becomes the menu's Action; locateGroupMenu reads it back through getAction.
    JMenu menu = new JMenu(group);

    // Mnemonic
    Integer mnemonic = group.getMnemonic();
    if (mnemonic != null)
      menu.setMnemonic(KeyEvent.getKeyText(mnemonic).charAt(0));
    
    loadMenu(group, menu);
    
    return menu;
  }
  
  protected void loadMenu(ActionGroup group, JMenu menu)
  {
    // Clearing lets the same menu be refilled after its group changes.
    menu.removeAll();
    
    int aCount = group.getActionsCount();
    
    for (int i = 0; i < aCount; i++)
    {
      ApplicationAbstractAction action = group.getActionAt(i);
      
      if (action.isMenuVisible())
      {
        if (action instanceof SeparatorAction)
          menu.addSeparator();
        else
          menu.add(action.getMenuUI());        
      }
    }
    
    menu.setVisible(true);
  }
  
  /**
   * Locates the menu that belongs to an action group.
   * @param groupId The action group id
   * @return The JMenu which belongs to the action group here defined
   */
  public JMenu locateGroupMenu(String groupId)
  {
    // Ids match ignoring case and the first match wins; null when none matches.
    for (int i = 0; i < menus.size(); i++)
    {
      JMenu menu = menus.get(i);
      ActionGroup group =
        (ActionGroup)menu.getAction();
      
      if (group.getGroupId().equalsIgnoreCase(groupId))
        return menu;
    }
    
    return null;
  }

  /**
   * @see GroupManagerChangeListener#stateChanged(ChangeEvent)
   */
  @Override
  public void stateChanged(ChangeEvent e)
  {
    GroupManagerChangeEvent gmce = (GroupManagerChangeEvent)e;
    ActionGroup group = gmce.getGroup();
    String groupId = group.getGroupId();
    JMenu aMenu = null;

    // 1 inserts a menu for a new group, 2 removes one, 3 and 4 refill one in place; other ids are
    // ignored.
    switch (gmce.getId())
    {
      case 1:
        // Adds the menu from the group to the proper collection
        int idx = actionGroupManager.getGroupIndex(group);
        aMenu = loadMenu(group);
        menus.add(idx, aMenu);
        createMenuBar();
      break;
      case 2:
        // Removes the menu from the menu bar
        aMenu = locateGroupMenu(groupId);
        aMenu.removeAll();
        menus.remove(aMenu);
        aMenu = null;
        System.gc();
        createMenuBar();
      break;
      case 3:
        // Only the items are reloaded; the bar is not rebuilt here.
        aMenu = locateGroupMenu(groupId);
        loadMenu(group, aMenu);
      break;
      case 4:
        aMenu = locateGroupMenu(groupId);
        loadMenu(group, aMenu);
      break;
    }
    
    
  }

}
