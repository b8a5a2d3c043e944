// Stand-in for the host engine's API: what an event source hands along with an event, for its own use later.
package com.tibco.pe.plugin;

import com.tibco.xml.datamodel.XiNode;

public class EventContext {
    /** Called by the engine on the event's data before the job starts; the data passes unchanged by default. */
    public XiNode postProcess(XiNode eventData) throws ActivityException {
        return eventData;
    }

    /** Called next, in the new job; returns the starter's output. */
    public XiNode postPostProcessing(XiNode eventData, ProcessContext context) throws ActivityException {
        return eventData;
    }
}
