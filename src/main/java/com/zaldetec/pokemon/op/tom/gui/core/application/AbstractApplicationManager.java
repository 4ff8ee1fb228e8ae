package com.zaldetec.pokemon.op.tom.gui.core.application;

import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer;

import java.util.List;
import java.util.Timer;

/**
 * Creates, tracks and closes the application windows. One manager is installed as the default.
 */
public abstract class AbstractApplicationManager implements NotificationProducer {
    private static AbstractApplicationManager defaultManager;

    protected Timer timer;

    /**
     * The installed manager, or null before one is installed.
     */
    public static AbstractApplicationManager getDefaultManager() {
        return defaultManager;
    }

    /**
     * Installs the default manager and runs its {@link #init()}.
     */
    public static void setDefaultManager(AbstractApplicationManager manager) {
        defaultManager = manager;
        manager.init();
    }

    protected abstract void init();

    /**
     * Builds the first window and logs the user in; null when the login is cancelled.
     */
    public abstract AbstractApplication createInstance();

    /**
     * Builds a further window; the caller sizes and shows it.
     */
    public abstract AbstractApplication createInternalInstance();

    public abstract AbstractApplication getInstance(String id);

    public abstract AbstractApplication getActiveInstance();

    public abstract void setActiveInstance(AbstractApplication app);

    public abstract List getRunningInstances();

    public abstract void closeInstance(String id, boolean force);

    public abstract void closeInstance(AbstractApplication app, boolean force);

    public abstract Timer getTimer();
}
