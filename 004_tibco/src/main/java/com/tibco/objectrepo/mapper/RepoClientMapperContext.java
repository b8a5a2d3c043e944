package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;

/**
 * A mapper context over a repository client: it also reads single values of an object and knows
 * the mappers, so one mapper can ask for the uri another gives an object.
 */
public interface RepoClientMapperContext extends MapperContext {
    /** The value stored under key in the object named gn, or null. */
    Object get(GlobalName gn, String key);

    /**
     * The registry's globalNameToUri gives null when no mapper takes the object, so callers must
     * check for it.
     */
    MapperRegistry getMapperRegistry();

    /** The matchers and their mappers. */
    interface MapperRegistry {
        /** The uri the mapper of the named object gives it, or null when no mapper takes it. */
        String globalNameToUri(GlobalName gn, MapperContext ctx);
    }
}
