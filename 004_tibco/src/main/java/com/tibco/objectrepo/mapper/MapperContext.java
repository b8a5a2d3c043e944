package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;

import java.util.Iterator;

/**
 * What a mapper sees of the conversion: the old repository's objects by global name, the
 * global variables, and the record of which objects are already mapped.
 */
public interface MapperContext {
    /** The object stored under the global name, or null. */
    Assoc get(GlobalName gn);

    /** Records that the assoc is mapped, so it is not offered again. */
    void markVisited(Assoc assoc);

    /** The global variable objects (ObjAssoc) of the repository. */
    Iterator getAllGSVs();
}
