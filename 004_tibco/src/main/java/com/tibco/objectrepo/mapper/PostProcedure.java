package com.tibco.objectrepo.mapper;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFileFactory;

/**
 * A step run on the project folder once every object is mapped.
 */
public interface PostProcedure {
    /**
     * Runs after every object is mapped, so all mapped files exist.
     */
    void doWork(VFileFactory factory) throws ObjectRepoException;
}
