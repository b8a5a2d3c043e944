package com.tibco.plugin.share.security.context;

/**
 * A user name and password the sender gave.
 */
public interface UsernamePasswordToken extends SecurityToken {

    String getUsername();

    /**
     * The password as given. The default token's serialize leaves it out.
     */
    String getPassword();
}
