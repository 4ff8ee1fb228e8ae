package com.zaldetec.pokemon.op.tom.gui.core.comm;

/**
 * Receives the notifications posted on the {@link Pipe}.
 */
public interface NotificationHandler {

    /**
     * Called for every notification posted while this handler is registered.
     */
    void handleNotification(Notification notification);
}
