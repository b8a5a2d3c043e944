// Stand-in for the host engine's API: an in-process wait activity fed by an event source.
package com.tibco.pe.core;

import com.tibco.pe.plugin.EventSource;

public class SignalInActivity {
    private EventSource eventSource;

    public void setEventSource(EventSource eventSource) {
        this.eventSource = eventSource;
    }

    public EventSource getEventSource() {
        return eventSource;
    }

    /** The faults of the wait; none by default. */
    public com.tibco.xml.schema.SmElement[] getErrorClasses() {
        return new com.tibco.xml.schema.SmElement[0];
    }

    public boolean wantsOutputValidated() {
        return true;
    }

    /** Null when there are none. */
    public com.tibco.pe.plugin.ConfigError[] getConfigErrors() {
        return null;
    }
}
