/*
 * Supplies the ae.shared.JavaXSLTSharedResource type name to the basic matcher superclass.
 */
package com.tibco.objectrepo.mapper;

public class JavaCustomFunctionRepoMatcher extends BWBasicRepoMatcher {

    public JavaCustomFunctionRepoMatcher() {
        super("ae.shared.JavaXSLTSharedResource");
    }
}
