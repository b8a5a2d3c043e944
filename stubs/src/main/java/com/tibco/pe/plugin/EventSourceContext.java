// Stand-in for the host engine's API: where an event source hands its events to the engine.
package com.tibco.pe.plugin;

import com.tibco.xml.datamodel.XiNode;

public interface EventSourceContext extends ActivityContext {
    EngineContext getEngineContext();

    default String getProcessModelName() {
        return "";
    }

    void newEvent(XiNode eventData, Object eventContext);

    /** The starter's description; none by default. */
    default String getDescription() {
        return null;
    }
}
