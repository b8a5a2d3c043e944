// Stand-in for the host designer's API: a distributed-queue Rendezvous session resource.
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class RvCmqSession extends RvSession {
    public String getResourceType() {
        return "ae.sessions.rvcmq";
    }

    public String getCmqName() {
        return getValue("cmqName");
    }

    public String getListenerWeightVal() {
        return getValue("listenerWeight");
    }

    public String getListenerTasksVal() {
        return getValue("listenerTasks");
    }

    public String getSchedulerWeightVal() {
        return getValue("schedulerWeight");
    }

    public String getSchedulerHeartbeatVal() {
        return getValue("schedulerHeartbeat");
    }

    public String getSchedulerActivationVal() {
        return getValue("schedulerActivation");
    }
}
