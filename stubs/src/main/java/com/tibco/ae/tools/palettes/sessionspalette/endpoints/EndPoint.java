// Stand-in for the host designer's API: an adapter endpoint resource: its kind, subject, wire format and its session (its parent).
package com.tibco.ae.tools.palettes.sessionspalette.endpoints;

import com.tibco.ae.tools.palettes.adapteradministrator.adapterutils.EndPointType;

public class EndPoint extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.endpoints.endpoint";
    }

    /** The session the endpoint belongs to (its session property names the session's resource). */
    public com.tibco.ae.designerapi.AEResource getParent() {
        String session = getValue("session");
        return session == null ? super.getParent()
                : com.tibco.ae.designerapi.AEResourceOperations.resolveResourceReferenceFor(this, session, true);
    }

    public EndPointType getEndpointType() {
        return EndPointType.of(getValue("endpointType"));
    }

    public String getSubject() {
        return getValue("subject");
    }

    public String getWireFormat() {
        return getValue("wireFormat");
    }

    public String getConnectionFactoryType() {
        return getValue("connectionFactoryType");
    }
}
