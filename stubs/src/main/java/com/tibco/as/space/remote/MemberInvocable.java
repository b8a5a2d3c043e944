// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.remote;

import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;

/** Code run on a chosen member. */
public interface MemberInvocable {
    Tuple invoke(Space space, Tuple context);
}
