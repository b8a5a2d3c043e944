/*
 * Supplies the ae.shared.ParseSharedResource type name to the basic matcher superclass.
 */
package com.tibco.objectrepo.mapper;

public class ParseSharedResourceRepoMatcher extends BWBasicRepoMatcher {

    public ParseSharedResourceRepoMatcher() {
        super("ae.shared.ParseSharedResource");
    }
}
