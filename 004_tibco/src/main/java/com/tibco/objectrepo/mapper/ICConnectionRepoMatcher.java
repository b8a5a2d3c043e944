/*
 * Configures the basic matcher with the workflow-server connection type key.
 */
package com.tibco.objectrepo.mapper;

public class ICConnectionRepoMatcher extends BWBasicRepoMatcher {
    public ICConnectionRepoMatcher() {
        super ("ae.shared.inconcert.WorkflowServerConnection");
    }
}
