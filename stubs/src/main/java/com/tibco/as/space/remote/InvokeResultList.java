// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.remote;

import java.util.ArrayList;

/** The outcomes of an invocation on several members. */
public class InvokeResultList extends ArrayList<InvokeResult> {
    private static final long serialVersionUID = 1L;

    public boolean hasError() {
        for (InvokeResult r : this) {
            if (r.hasError()) {
                return true;
            }
        }
        return false;
    }
}
