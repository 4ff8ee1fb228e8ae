/*
 * Builds the application's menu bar from the action groups held by the shared ActionGroupManager;
 * initBuilder prepares nothing, so buildMenu relies only on that manager.
 */
package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractMenuBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.MenuContainer;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;

import javax.swing.JMenuBar;

/**
 * Generates the application menu.
 */
public class MenuBuilder extends AbstractMenuBuilder {

    /**
     * @see com.zaldetec.pokemon.op.tom.gui.core.application.AbstractMenuBuilder#initBuilder()
     */
    @Override
    public void initBuilder() {
        // nothing to do
    }

    /**
     * @see com.zaldetec.pokemon.op.tom.gui.core.application.AbstractMenuBuilder#buildMenu()
     */
    @Override
    public JMenuBar buildMenu() {
        // A new MenuContainer is built on every call, so each call reflects the action groups the
        // manager holds at that moment.
        return new MenuContainer(ActionGroupManager.getManager()).getMenuBar();
    }
}
