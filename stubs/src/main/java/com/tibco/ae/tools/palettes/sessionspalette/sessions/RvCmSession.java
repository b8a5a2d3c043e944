// Stand-in for the host designer's API: a certified Rendezvous session resource.
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class RvCmSession extends RvSession {
    public String getResourceType() {
        return "ae.sessions.rvcm";
    }

    public void setCmName(String cmName) {
        try {
            setValue("cmName", cmName);
        } catch (com.tibco.ae.designerapi.ContentException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCmName() {
        return getValue("cmName");
    }

    public String getLedgerFile() {
        return getValue("ledgerFile");
    }

    public String getRelayAgent() {
        return getValue("relayAgent");
    }

    public String getSyncLedger() {
        return getValue("syncLedger");
    }

    public String getRequireOldMessages() {
        return getValue("requireOldMessages");
    }

    public String getDefaultTimeLimitVal() {
        return getValue("defaultTimeLimit");
    }
}
