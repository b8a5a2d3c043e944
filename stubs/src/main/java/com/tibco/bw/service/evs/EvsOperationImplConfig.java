// Stand-in for the host engine's API: an operation implemented by an event source (named by its URI).
package com.tibco.bw.service.evs;

import com.tibco.bw.service.config.OperationImplConfig;

public class EvsOperationImplConfig implements OperationImplConfig {
    private String eventSourceName;

    public void setEventSourceName(String name) {
        eventSourceName = name;
    }

    public String getEventSourceName() {
        return eventSourceName;
    }
}
