package com.zaldetec.pokemon.op.tom.gui.core.comm;

import java.util.Date;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Builds notifications and posts them on the {@link Pipe}.
 */
public abstract class NotificationFactory {

    /**
     * Builds a notification.
     *
     * @param post when true, the notification is delivered to every handler of the pipe
     * @param asynchronous when true, delivery happens later on the Swing thread; when false, this
     *   returns only after every handler has run
     */
    public Notification createNotification(int id, String description, Date date, Map<String, Object> args,
            Object producer, boolean post, boolean asynchronous) {
        final Notification notification = new Notification(id, description, date, args, producer);
        if (post) {
            if (asynchronous) {
                SwingUtilities.invokeLater(() -> Pipe.getPipe().post(notification));
            } else {
                Pipe.getPipe().post(notification);
            }
        }
        return notification;
    }
}
