/*
 * Gives the base matcher the ae.shared.JDBCSharedResource type key.
 */
package com.tibco.objectrepo.mapper;

public class JDBCConnectionRepoMatcher extends BWBasicRepoMatcher {

    public JDBCConnectionRepoMatcher() {
        super("ae.shared.JDBCSharedResource");
    }
}
