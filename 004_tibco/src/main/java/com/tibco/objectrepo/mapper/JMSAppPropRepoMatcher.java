/*
 * Gives the base matcher the ae.shared.JMSAppPropResource type key.
 */
package com.tibco.objectrepo.mapper;

public class JMSAppPropRepoMatcher extends BWBasicRepoMatcher {

    public JMSAppPropRepoMatcher() {
        super("ae.shared.JMSAppPropResource");
    }
}
