// Stand-in for the host designer's API: a Rendezvous request-response client endpoint.
package com.tibco.ae.tools.palettes.sessionspalette.endpoints;

public class RvRpcClient extends EndPoint {
    public String getResourceType() {
        return "ae.endpoints.rvRpcClient";
    }
}
