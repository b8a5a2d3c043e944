// Stand-in for the old repository's API: a named object of the repository (an assoc with its global name).
package com.tibco.objectrepo.tool;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;

public class ObjAssoc extends Assoc {
    private final GlobalName name;

    public ObjAssoc(GlobalName name) {
        this.name = name;
    }

    public GlobalName getName() {
        return name;
    }
}
