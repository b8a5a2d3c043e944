/*
 * Registers matching for repository objects of type ae.process.procdefn, and extendedMatch accepts
 * every association offered to it.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;

public class ProcessDefinitionRepoMatcher extends BWBasicRepoMatcher {

    public ProcessDefinitionRepoMatcher() {
        super("ae.process.procdefn");
    }
    
    @Override
    public boolean extendedMatch(Assoc assoc) {
        return true;
    }
}
