/*
 * Configures the basic matcher with the workflow-schema type key.
 */
package com.tibco.objectrepo.mapper;

public class ICSharedResourceRepoMatcher extends BWBasicRepoMatcher {
    public ICSharedResourceRepoMatcher() {
        super ("ae.shared.inconcert.WorkflowSchema");
    }
}
