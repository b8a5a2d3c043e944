// Stand-in for the host engine's API: the base of a shared service agent the engine starts once and activities use by name.
package com.tibco.pe.plugin;

import com.tibco.sdk.MTrackingInfo;
import com.tibco.xml.datamodel.XiNode;

public abstract class ServiceAgentBaseClass {
    protected AgentContext context;
    /** The configuration root init was handed. */
    protected XiNode configParms;

    /** The engine hands the agent its resource's configuration root and its context. */
    public void init(XiNode rootNode, AgentContext context) throws ActivityException {
        this.context = context;
        this.configParms = rootNode;
    }

    public abstract void activate() throws ActivityException;

    public abstract void deactivate();

    public abstract void destroy();

    public abstract boolean isActive();

    /** What the agent needs to restart a job from a checkpoint; none unless it says (the runners take no checkpoints). */
    public ServiceAgentRestartInfo onRestart(long jobId, MTrackingInfo tracking) {
        return null;
    }
}
