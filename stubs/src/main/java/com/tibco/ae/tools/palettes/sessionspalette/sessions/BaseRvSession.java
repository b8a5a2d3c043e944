// Stand-in for the host designer's API: the base of the Rendezvous session resources: service, network, daemon.
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class BaseRvSession extends AESession {
    public String getResourceType() {
        return "ae.sessions.rvBase";
    }

    public String getService() {
        return getValue("service");
    }

    public String getNetwork() {
        return getValue("network");
    }

    public String getDaemon() {
        return getValue("daemon");
    }
}
