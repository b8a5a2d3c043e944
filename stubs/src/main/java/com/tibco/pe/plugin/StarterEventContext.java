// Stand-in for the host engine's API: a starter's event context that the engine confirms (Confirm activity) or releases when the job ends.
package com.tibco.pe.plugin;

public class StarterEventContext extends EventContext {
    /** Called by the Confirm activity. */
    public void confirm() throws ActivityException {
    }

    /** Called when the job ends without a confirm. */
    public void release() throws ActivityException {
    }
}
