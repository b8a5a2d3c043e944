// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.persistence;

/** What a persister is asked to do, in a space of a metaspace. */
public class Action {
    private final String metaspaceName;
    private final String spaceName;

    public Action(String metaspaceName, String spaceName) {
        this.metaspaceName = metaspaceName;
        this.spaceName = spaceName;
    }

    public String getMetaspaceName() { return metaspaceName; }
    public String getSpaceName() { return spaceName; }
}
