package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.tool.DirAssoc;
import com.tibco.objectrepo.tool.ObjAssoc;

/**
 * Base matcher: selects non-directory assocs under the designer tree whose "resourceType" equals
 * the value given at construction.
 */
abstract public class BWBasicRepoMatcher implements RepoMatcher {
    // Used for matching an Assoc that matches resourceType
    private String resourceType;

    protected BWBasicRepoMatcher(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * I return true if this Assoc matches
     * our parsing requirements.
     */
    public boolean matches(Assoc assoc) {

        // I'm only worried about FILES - no Directories
        if ((Object) assoc instanceof DirAssoc) {
            return false;
        }
        // Only ObjAssocs are checked for the designer path; other assoc kinds skip this test.
        if ((Object) assoc instanceof ObjAssoc) {
            String objLoc = ((ObjAssoc) (Object) assoc).getName().toString();
            if (!objLoc.startsWith("/tibco/public/designer")) {
                return false;
            }
        }

        // Grab the resourceType...
        Object obj = assoc.get("resourceType");
        // Also rejects a missing or non-String resourceType, so null never matches.
        if (!(obj instanceof String) || !((String) obj).equals(this.resourceType)) {
            // No match - not what we're looking for
            return false;
        } else if (!this.extendedMatch(assoc)) {
            return false;
        }
        // Keep parsering...
        return true;
    }

    /**
     * Hook for subclasses to narrow a match; it runs only after resourceType has matched.
     */
    public boolean extendedMatch(Assoc assoc) {
        return true;
    }

    public void setMatchInit(Object parameter) {
        // nothing to do
    }
}
