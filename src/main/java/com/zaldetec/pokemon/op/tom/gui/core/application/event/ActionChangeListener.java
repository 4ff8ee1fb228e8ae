package com.zaldetec.pokemon.op.tom.gui.core.application.event;

import javax.swing.event.ChangeListener;

/**
 * Listens to changes of an action's state.
 */
public interface ActionChangeListener extends ChangeListener {
}
