/*
 * Matches repository objects of type ae.shared.proxyConnection through BWBasicRepoMatcher.
 */
package com.tibco.objectrepo.mapper;

public class ProxySharedResourceRepoMatcher extends BWBasicRepoMatcher {

    public ProxySharedResourceRepoMatcher() {
        super("ae.shared.proxyConnection");
    }
}
