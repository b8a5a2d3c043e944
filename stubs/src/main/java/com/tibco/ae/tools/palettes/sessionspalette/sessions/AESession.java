// Stand-in for the host designer's API: an adapter session resource (its settings are its properties).
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class AESession extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.sessions.session";
    }
}
