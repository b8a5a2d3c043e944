package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.tool.ObjAssoc;

import java.io.InputStream;

/**
 * Maps objects of the old repository to files of the project and back.
 */
public interface BaseMapper {
    void clear();

    ObjAssoc getPrimaryObject(String uri, MapperContext ctx);

    /**
     * The uri the object of that global name is mapped to.
     */
    String globalNameToUri(GlobalName gn, MapperContext ctx);

    /** The uri of the assoc and the file's content; marks the assoc visited. */
    UriStreamWrapper map(Assoc assoc, MapperContext ctx) throws ObjectRepoException;

    /**
     * The reverse of map(Assoc, ...): reads the file at uri back into an assoc.
     */
    Assoc map(InputStream in, String uri, MapperContext ctx) throws ObjectRepoException;

    boolean topRepoNodeIsDir();

    String uriToGN(String uri, MapperContext ctx);
}
