/*
 * Immutable pair of user name and password, the form in which the security manager's authenticate
 * and isAuthenticated methods receive a login.
 */
package com.zaldetec.pokemon.op.tom.gui.core.security;

/**
 * User name and password typed at login.
 */
public class Credential {

    private final String userName;
    private final String password;

    public Credential(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
