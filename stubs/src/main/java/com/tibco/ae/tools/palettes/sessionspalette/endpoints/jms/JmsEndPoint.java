// Stand-in for the host designer's API: a JMS endpoint resource: its destination.
package com.tibco.ae.tools.palettes.sessionspalette.endpoints.jms;

public class JmsEndPoint extends com.tibco.ae.tools.palettes.sessionspalette.endpoints.EndPoint {
    public String getResourceType() {
        return "ae.endpoints.jms";
    }

    public String getDestination() {
        return getValue("destination");
    }
}
