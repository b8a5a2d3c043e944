package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;

/**
 * Chooses the objects of the old repository that its mapper converts.
 */
public interface RepoMatcher {
    /**
     * True for the objects this matcher's mapper converts.
     */
    boolean matches(Assoc assoc);

    void setMatchInit(Object parameter);
}
