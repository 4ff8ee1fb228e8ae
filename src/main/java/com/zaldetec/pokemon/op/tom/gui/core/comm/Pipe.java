package com.zaldetec.pokemon.op.tom.gui.core.comm;

import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification bus shared by the whole program.
 */
public class Pipe {
    private static final Pipe pipe = new Pipe();

    private final List<NotificationHandler> handlers = new ArrayList<>();

    private Pipe() {
    }

    public static Pipe getPipe() {
        return pipe;
    }

    /**
     * Registers a handler; a handler already registered is not added twice.
     */
    public synchronized void addHandler(NotificationHandler handler) {
        for (NotificationHandler h : handlers) {
            if (h == handler) {
                return;
            }
        }
        handlers.add(handler);
    }

    public synchronized void removeHandler(NotificationHandler handler) {
        handlers.removeIf(h -> h == handler);
    }

    /**
     * Delivers the notification to the handlers registered when it is posted. Handlers may add
     * or remove handlers meanwhile; a failing handler is logged and the others still run.
     */
    public void post(Notification notification) {
        List<NotificationHandler> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(handlers);
        }
        for (NotificationHandler h : snapshot) {
            try {
                h.handleNotification(notification);
            } catch (RuntimeException e) {
                Logger.getLogger().error("Notification " + notification.getId() + " failed in " + h.getClass().getName());
                Logger.getLogger().throwing(e);
            }
        }
    }
}
