// Stand-in for the host designer's API: a Rendezvous request-response server endpoint.
package com.tibco.ae.tools.palettes.sessionspalette.endpoints;

public class RvRpcServer extends EndPoint {
    public String getResourceType() {
        return "ae.endpoints.rvRpcServer";
    }
}
