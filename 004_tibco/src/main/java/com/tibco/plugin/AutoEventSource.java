/*
 * Event source that fires exactly one event as soon as it is activated, using an empty
 * EventContext subclass.
 */
package com.tibco.plugin;

import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.xml.schema.SmElement;

public class AutoEventSource extends EventSource {
    public AutoEventSource() {
        super();
    }

    public SmElement getOutputClass() {
        throw new RuntimeException("broker");
    }

    public SmElement getConfigClass() {
        return null;
    }

    boolean active = false;

    public boolean isActive() {
        return this.active;
    }

    public void activate() {
        active = true;
        // Posts one event through the inherited context and configuration parameters; the flag is
        // set first.
        context.newEvent(configParms, new AutoEventContext());
    }

    public void deactivate() {
        this.active = false;
    }

    private class AutoEventContext extends EventContext {
    }
}
