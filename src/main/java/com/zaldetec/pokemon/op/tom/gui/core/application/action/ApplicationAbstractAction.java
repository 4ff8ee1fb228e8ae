/*
 * Base class for the application's actions: a Swing AbstractAction that also forms a tree of child
 * actions, records where it should appear (menu, toolbar, context menu) and tells registered
 * ActionChangeListeners about structural and visibility changes. The constructors fix the call
 * order defaultInit, then initAction, then installAction. Subclasses supply the strings, setup,
 * installation and their menu, toolbar and context components. Typed getters and setters wrap the
 * standard AbstractAction keys so callers need no casts.
 */
package com.zaldetec.pokemon.op.tom.gui.core.application.action;

import com.zaldetec.pokemon.op.tom.gui.core.application.event.ActionChangeEvent;
import com.zaldetec.pokemon.op.tom.gui.core.application.event.ActionChangeListener;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ApplicationAbstractAction extends AbstractAction implements
        NotificationHandler, Cloneable{

    private String actionId;

    /**
     * Cached components that subclasses may return from their UI getters; they are set through
     * setMenuUI and setToolbarUI or directly by subclasses.
     */
    protected JComponent menuUI;

    protected JComponent toolbarUI;

    private boolean menuVisible;

    private boolean toolbarVisible;

    private boolean contextVisible;

    private ApplicationAbstractAction parentAction;

    /**
     * Ordered children; ActionUIFactory lays out menus and popups in this order. Adding a child
     * does not set that child's parentAction.
     */
    private List<ApplicationAbstractAction> childActions;

    private List<ActionChangeListener> listeners;

    public ApplicationAbstractAction() {
        this(true, true, false);
    }

    /**
     * The abstract hooks run from this constructor before any subclass field initializer or
     * constructor body executes. Implementations of loadI18NStrings, initAction and installAction
     * therefore must not rely on subclass fields.
     */
    public ApplicationAbstractAction(boolean menuUI, boolean toolbarUI,
            boolean contextUI) {
        super();
        defaultInit(menuUI, toolbarUI, contextUI);
        initAction();
        installAction();
    }

    private void defaultInit(boolean menuUI, boolean toolbarUI,
            boolean contextUI) {
        // The lists must exist before the visibility setters below run, because each setter fires
        // an event over the listeners. At this point the list is still empty, so no listener hears
        // these initial events.
        childActions = new ArrayList<>();
        listeners = new ArrayList<>();
        setMenuVisible(menuUI);
        setToolbarVisible(toolbarUI);
        setContextVisible(contextUI);
        // Strings are loaded before initAction, so setup code can already use the localized name
        // and descriptions.
        loadI18NStrings();
    }

    protected abstract void loadI18NStrings();

    protected abstract void initAction();

    protected abstract void installAction();

    protected abstract void uninstallAction();

    public abstract JComponent getMenuUI();

    public abstract JComponent getToolbarUI();

    public abstract JComponent getContextUI();

    public void setMenuUI(JComponent menuUI) {
        this.menuUI = menuUI;
    }

    public void setToolbarUI(JComponent toolbarUI) {
        this.toolbarUI = toolbarUI;
    }

    /**
     * @return Returns the actionId.
     */
    public String getActionId() {
        return actionId;
    }

    /**
     * @param actionId The actionId to set.
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void addChangeListener(ActionChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ActionChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies listeners in registration order. A listener that adds or removes listeners on this
     * action during the call may make the ArrayList iteration throw
     * ConcurrentModificationException.
     */
    protected void fireChangeEvent(ChangeEvent e) {
        for (ChangeListener listener : listeners) {
            listener.stateChanged(e);
        }
    }

    // Event types: 1 child added, 2 child removed, 3 menu, 4 toolbar, 5 context visibility change
    public void addChildAction(ApplicationAbstractAction child) {
        childActions.add(child);
        fireChangeEvent(new ActionChangeEvent(this,
                1));
    }

    /**
     * The index may range from 0 to the current child count; any other value throws
     * IndexOutOfBoundsException, and no event fires.
     */
    public void addChildActionAt(ApplicationAbstractAction child, int index) {
        childActions.add(index, child);
        fireChangeEvent(new ActionChangeEvent(this,
                1));
    }

    /**
     * Uses equals to find the first matching child, and fires event 2 only if a child was actually
     * removed.
     */
    public void removeChildAction(ApplicationAbstractAction child) {
        if (childActions.remove(child)) {
            fireChangeEvent(new ActionChangeEvent(this,
                    2));
        }
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException. A stored null child is removed
     * without firing an event.
     */
    public void removeChildActionAt(int index) {
        if (childActions.remove(index) != null) {
            fireChangeEvent(new ActionChangeEvent(this,
                    2));
        }
    }

    public ApplicationAbstractAction getChildActionAt(int index) {
        return childActions.get(index);
    }

    public int getChildActionsCount() {
        return childActions.size();
    }

    public boolean hasChildActions() {
        return childActions.size() != 0;
    }

    public boolean isContextVisible() {
        return contextVisible;
    }

    /**
     * @return Returns the parentAction.
     */
    public ApplicationAbstractAction getParentAction() {
        return parentAction;
    }

    /**
     * @param parentAction The parentAction to set.
     */
    public void setParentAction(ApplicationAbstractAction parentAction) {
        this.parentAction = parentAction;
    }

    /**
     * Each visibility setter fires its event even when the value does not change.
     */
    public void setContextVisible(boolean contextAction) {
        this.contextVisible = contextAction;
        fireChangeEvent(new ActionChangeEvent(this,
                5));
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    public void setMenuVisible(boolean menuAction) {
        this.menuVisible = menuAction;
        fireChangeEvent(new ActionChangeEvent(this,
                3));
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean toolbarAction) {
        this.toolbarVisible = toolbarAction;
        fireChangeEvent(new ActionChangeEvent(this,
                4));
    }

    /**
     * Copies the fields declared here by reference, so the clone and the original share one child
     * list and one listener list. Adding a child to either one therefore changes both.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Each typed getter casts the stored value, so a value of another type under the key throws
     * ClassCastException; a key that was never set gives null.
     */
    public KeyStroke getAccelerator() {
        return (KeyStroke) getValue(AbstractAction.ACCELERATOR_KEY);
    }

    public void setAccelerator(KeyStroke keyStroke) {
        putValue(AbstractAction.ACCELERATOR_KEY, keyStroke);
    }

    public String getActionCommand() {
        return (String) getValue(AbstractAction.ACTION_COMMAND_KEY);
    }

    public void setActionCommand(String actionCommandKey) {
        putValue(AbstractAction.ACTION_COMMAND_KEY, actionCommandKey);
    }

    public String getLongDescription() {
        return (String) getValue(AbstractAction.LONG_DESCRIPTION);
    }

    public void setLongDescription(String longDescription) {
        putValue(AbstractAction.LONG_DESCRIPTION, longDescription);
    }

    public Integer getMnemonic() {
        return (Integer) getValue(AbstractAction.MNEMONIC_KEY);
    }

    public void setMnemonic(Integer mnemonic) {
        putValue(AbstractAction.MNEMONIC_KEY, mnemonic);
    }

    /**
     * Swing shows this label on menu items and buttons bound to the action; DefaultActionButton
     * watches this property.
     */
    public String getName() {
        return (String) getValue(AbstractAction.NAME);
    }

    public void setName(String name) {
        putValue(AbstractAction.NAME, name);
    }

    public String getShortDescription() {
        return (String) getValue(AbstractAction.SHORT_DESCRIPTION);
    }

    public void setShortDescription(String shortDescription) {
        putValue(AbstractAction.SHORT_DESCRIPTION, shortDescription);
    }

    public Icon getSmallIcon() {
        return (Icon) getValue(AbstractAction.SMALL_ICON);
    }

    public void setSmallIcon(Icon smallIcon) {
        putValue(AbstractAction.SMALL_ICON, smallIcon);
    }

    public abstract void actionPerformed(ActionEvent e);

}
