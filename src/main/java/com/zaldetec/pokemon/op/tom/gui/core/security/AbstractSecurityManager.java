package com.zaldetec.pokemon.op.tom.gui.core.security;

import com.zaldetec.pokemon.op.tom.BaseException;

import java.io.File;

/**
 * Base of the security manager: logs users in and keeps their profiles. One manager is installed
 * for the whole process.
 */
public abstract class AbstractSecurityManager {

    private static AbstractSecurityManager installedManager;

    protected AbstractSecurityManager() {
    }

    /**
     * Install the process-wide manager.
     */
    public static void installManager(AbstractSecurityManager manager) {
        installedManager = manager;
    }

    /**
     * The installed manager, or null.
     */
    public static AbstractSecurityManager getInstalledManager() {
        return installedManager;
    }

    /**
     * Log in with the credential; true if it matches a profile, which becomes current.
     */
    public abstract boolean authenticate(Credential credential);

    /**
     * The profile of the logged-in user, or null.
     */
    public abstract Profile getCurrentProfile();

    /**
     * True if the credential is authenticated.
     */
    public abstract boolean isAuthenticated(Credential credential);

    /**
     * Check that a new profile clashes with no known one.
     */
    public abstract boolean isValidProfile(Profile profile) throws SecurityException;

    /**
     * Add or update a profile and store the profiles.
     */
    public abstract void registerProfile(Profile profile, boolean isCurrentProfile);

    /**
     * Read a profile from an exported file.
     */
    public abstract Profile importProfile(File profileFile) throws BaseException;

    /**
     * Write the current profile to a file.
     */
    public abstract void exportProfile(File profileFile) throws BaseException;
}
