// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.browser;

/** How an event browser browses. */
public class EventBrowserDef {
    public enum TimeScope { ALL, NEW }
}
