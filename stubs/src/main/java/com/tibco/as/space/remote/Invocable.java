// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.remote;

import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;

/** Code run on the member that seeds a key. */
public interface Invocable {
    Tuple invoke(Space space, Tuple key, Tuple context);
}
