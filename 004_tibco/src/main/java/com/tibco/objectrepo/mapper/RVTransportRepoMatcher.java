package com.tibco.objectrepo.mapper;

/**
 * Object Repository Matcher for RVTransportResource
 *
 */
public class RVTransportRepoMatcher extends BWBasicRepoMatcher {

    public RVTransportRepoMatcher(){
        // Repository resource type name this matcher is built for.
        super("ae.shared.RVTransportResource"); //$NON-NLS-1$
    }
    
}
