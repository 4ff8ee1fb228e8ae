package com.zaldetec.pokemon.op.tom.gui.core.comm;

/**
 * An object that posts notifications.
 */
public interface NotificationProducer {

    String getName();

    String getDescription();

    Object getProducer();
}
