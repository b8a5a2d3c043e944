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

    /** A reply activity of the job answers the event with that data; an event that can't be answered fails. */
    public void reply(XiNode replyData) throws ActivityException {
        throw new ActivityException("the event of " + getClass().getName() + " can't be replied to");
    }

    /** Called when the event's job ends with its output. */
    public void finished(XiNode result) {
    }

    /** Called when the event's job ends with a fault. */
    public void failed(XiNode fault) {
    }
}
