// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.persistence;

import com.tibco.as.space.SpaceDef;

/** The space definition changed. */
public class AlterAction extends Action {
    private final SpaceDef spaceDef;
    private final SpaceDef oldSpaceDef;

    public AlterAction(String metaspaceName, String spaceName, SpaceDef spaceDef, SpaceDef oldSpaceDef) {
        super(metaspaceName, spaceName);
        this.spaceDef = spaceDef;
        this.oldSpaceDef = oldSpaceDef;
    }

    public SpaceDef getSpaceDef() { return spaceDef; }
    public SpaceDef getOldSpaceDef() { return oldSpaceDef; }
}
