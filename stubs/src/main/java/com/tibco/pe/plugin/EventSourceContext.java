// Stand-in for the host engine's API: where an event source hands its events to the engine.
package com.tibco.pe.plugin;

import com.tibco.xml.datamodel.XiNode;

public interface EventSourceContext extends ActivityContext {
    EngineContext getEngineContext();

    default String getProcessModelName() {
        return "";
    }

    void newEvent(XiNode eventData, Object eventContext);

    /** The most jobs the starter may have running at once (the engine's flow limit); 0: no limit. */
    default int getFlowLimit() {
        return 0;
    }

    /** The starter's description; none by default. */
    default String getDescription() {
        return null;
    }
}
