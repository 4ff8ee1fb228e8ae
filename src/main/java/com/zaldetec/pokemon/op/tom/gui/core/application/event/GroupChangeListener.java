package com.zaldetec.pokemon.op.tom.gui.core.application.event;

import javax.swing.event.ChangeListener;

/**
 * Listens to changes of the actions of a group.
 */
public interface GroupChangeListener extends ChangeListener {
}
