// Stand-in for the host designer's API: the base of the Rendezvous session resources: service, network, daemon.
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class BaseRvSession extends AESession {
    public String getResourceType() {
        return "ae.sessions.rvBase";
    }

    private void set(String property, String value) {
        try {
            setValue(property, value);
        } catch (com.tibco.ae.designerapi.ContentException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setService(String service) {
        set("service", service);
    }

    public void setNetwork(String network) {
        set("network", network);
    }

    public void setDaemon(String daemon) {
        set("daemon", daemon);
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
