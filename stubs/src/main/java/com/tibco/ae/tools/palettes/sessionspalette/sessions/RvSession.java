// Stand-in for the host designer's API: a Rendezvous session resource.
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class RvSession extends BaseRvSession {
    public String getResourceType() {
        return "ae.sessions.rv";
    }
}
