// Stand-in for the host designer's API: a Rendezvous agent session resource.
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class RvaSession extends BaseRvSession {
    public String getResourceType() {
        return "ae.sessions.rva";
    }
}
