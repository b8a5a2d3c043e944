/*
 * Filters repository entries for migration: directories are rejected, object entries outside the
 * designer path are rejected, and the rest pass only as a process definition or as an entry with a
 * string type and an Assoc configuration; setMatchInit ignores its argument, so the matcher keeps
 * no state.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.tool.DirAssoc;
import com.tibco.objectrepo.tool.ObjAssoc;

public class BWStuffRepoMatcher implements RepoMatcher {   
    
    /**
     * @return true if it's a resource we care about
     */
    public boolean matches(Assoc aAssoc) {
        
        if (aAssoc instanceof DirAssoc) {
            return false;
        }

        if (aAssoc instanceof ObjAssoc) {
            ObjAssoc oassoc = (ObjAssoc)aAssoc;
            if (!oassoc.getName().toString().startsWith("/tibco/public/designer")) {
                return false;
            } 
        }
        
        // An entry that is neither a directory nor an object entry skips the path check and
        // reaches these attribute tests directly.
        Object resourceType = aAssoc.get("resourceType");
        if (resourceType instanceof String) {
            if (((String)resourceType).equals("ae.process.procdefn")) {
                return true;
            }
        }
        
        Object type = aAssoc.get("type");
        Object configuration = aAssoc.get("configuration");
        if ((type instanceof String) && (configuration instanceof Assoc)) {
            return true;
        }
        
        return false;
    }
    
    public void setMatchInit(Object aInit) {     
        
        // just do nothing
    }
}
