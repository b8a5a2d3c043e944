// Stand-in for the old repository's API: a folder of the repository.
package com.tibco.objectrepo.tool;

import com.tibco.infra.base.GlobalName;

public class DirAssoc extends ObjAssoc {
    public DirAssoc(GlobalName name) {
        super(name);
    }
}
