/*
 * Keeps one notification factory, built eagerly in a static field and returned by getFactory typed
 * as its NotificationFactory base.
 */
package com.zaldetec.pokemon.op.tom.gui.comm;

import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationFactory;

/**
 * The program's notification factory.
 */
public class ApplicationNotificationFactory extends NotificationFactory {
    private static final ApplicationNotificationFactory factory = new ApplicationNotificationFactory();

    /**
     * Private, so no other class can create a second factory.
     */
    private ApplicationNotificationFactory() {
    }

    public static NotificationFactory getFactory() {
        return factory;
    }
}
