// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.ArrayList;

/** The results of a batch operation, one per tuple, in order. */
public class SpaceResultList extends ArrayList<SpaceResult> {
    private static final long serialVersionUID = 1L;

    public boolean hasError() {
        for (SpaceResult r : this) {
            if (r.hasError()) {
                return true;
            }
        }
        return false;
    }
}
