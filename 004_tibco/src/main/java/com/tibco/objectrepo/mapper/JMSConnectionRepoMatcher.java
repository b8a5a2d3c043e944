/*
 * Gives the base matcher the ae.shared.JMSConnectionKey type key.
 */
package com.tibco.objectrepo.mapper;

public class JMSConnectionRepoMatcher extends BWBasicRepoMatcher {

    public JMSConnectionRepoMatcher() {
        super("ae.shared.JMSConnectionKey");
    }
}
