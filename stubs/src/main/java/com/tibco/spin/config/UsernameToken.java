// Stand-in for the host engine's API: a user name and password a SOAP message carries (WS-Security UsernameToken).
package com.tibco.spin.config;

public class UsernameToken {
    private final String username;
    private final String password;

    public UsernameToken(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
