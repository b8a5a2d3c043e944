// Stand-in for the host engine's API: the designer side of a process starter.
package com.tibco.ae.processapi;

public abstract class BasicEventSourceResource extends BWActivityResource {
    public BasicEventSourceResource(boolean deferredStreamLoading) {
        super(deferredStreamLoading);
    }

    public BasicEventSourceResource() {
        this(false);
    }

    private com.tibco.pe.plugin.EventSource eventSource;

    /** The runtime starter the resource configures. */
    public void setEventSource(com.tibco.pe.plugin.EventSource eventSource) {
        this.eventSource = eventSource;
    }

    public com.tibco.pe.plugin.EventSource getEventSource() {
        return eventSource;
    }

    /** Whether the resource may start a process; a resource that is a signal-in only says false. */
    public boolean canBeProcessStarter() {
        return true;
    }

    /** Whether the resource may wait inside a process (a signal-in). */
    public boolean canBeSignalIn() {
        return false;
    }
}
