package com.zaldetec.pokemon.op.tom.gui.core.application.event;

import javax.swing.event.ChangeListener;

/**
 * Listens to changes of the groups of the action group manager.
 */
public interface GroupManagerChangeListener extends ChangeListener {
}
