package com.tibco.plugin.share.security.context;

import java.util.Iterator;

/**
 * The security tokens that came with one request, in the order they were added.
 */
public interface SecurityContext {

    /**
     * Tokens are kept in the order added.
     */
    void addToken(SecurityToken token);

    /**
     * The iterator gives the tokens in the order they were added.
     */
    Iterator getTokens();
}
