/*
 * Tokens go into an ArrayList in the order added, and getTokens iterates that live list, so adding
 * during iteration throws ConcurrentModificationException.
 */
package com.tibco.plugin.share.security.context.impl;

import com.tibco.plugin.share.security.context.SecurityContext;
import com.tibco.plugin.share.security.context.SecurityToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultSecurityContext implements SecurityContext {

    private final List tokens = new ArrayList();

    public void addToken(SecurityToken token) {
        tokens.add(token);
    }

    public Iterator getTokens() {
        return tokens.iterator();
    }
}
