// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.router;

import com.tibco.as.space.SpaceDef;

/** The routed space's definition changed. */
public class RouterAlterAction {
    private final SpaceDef spaceDef;
    private final SpaceDef oldSpaceDef;

    public RouterAlterAction(SpaceDef spaceDef, SpaceDef oldSpaceDef) {
        this.spaceDef = spaceDef;
        this.oldSpaceDef = oldSpaceDef;
    }

    public SpaceDef getSpaceDef() { return spaceDef; }
    public SpaceDef getOldSpaceDef() { return oldSpaceDef; }
}
