/*
 * Supplies the application's toolbar container, built on the shared ActionGroupManager instance;
 * initBuilder needs no setup and does nothing.
 */
package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractToolbarBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.ToolbarContainer;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;

public class ToolbarBuilder extends AbstractToolbarBuilder {

    @Override
    public ToolbarContainer buildToolbarContainer() {
        return new ToolbarContainer(ActionGroupManager.getManager());
    }

    @Override
    public void initBuilder() {
    }

}
