// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.router;

/** The router is stopped. */
public class RouterCloseAction {
    private final String metaspaceName;
    private final String spaceName;

    public RouterCloseAction(String metaspaceName, String spaceName) {
        this.metaspaceName = metaspaceName;
        this.spaceName = spaceName;
    }

    public String getMetaspaceName() { return metaspaceName; }
    public String getSpaceName() { return spaceName; }
}
