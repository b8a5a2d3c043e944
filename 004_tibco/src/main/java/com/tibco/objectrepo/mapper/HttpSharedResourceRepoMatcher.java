/*
 * Configures the basic matcher with the HTTP shared-connection type key.
 */
package com.tibco.objectrepo.mapper;

public class HttpSharedResourceRepoMatcher extends BWBasicRepoMatcher {
    public HttpSharedResourceRepoMatcher() {
        super ("httppalette.shared");
    }
}
