// Stand-in for the host engine's API: a partner a process definition declares: its name, its port type and where its configuration is ("resource#partner name").
package com.tibco.bwpd.configuration.impl;

import com.tibco.bw.service.config.pc.Partner;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsPortType;

public class DefaultBWPartner implements Partner {
    private final String name;
    private final ExpandedName portType;
    private final String configurationLocation;
    private final WsNamespaceProvider wsdls;

    public DefaultBWPartner(String name, ExpandedName portType, String configurationLocation) {
        this(name, portType, configurationLocation, null);
    }

    /** wsdls: the process's WSDLs, where the port type is found (may be null). */
    public DefaultBWPartner(String name, ExpandedName portType, String configurationLocation, WsNamespaceProvider wsdls) {
        this.name = name;
        this.portType = portType;
        this.configurationLocation = configurationLocation;
        this.wsdls = wsdls;
    }

    public String getLocalName() {
        return name;
    }

    public ExpandedName getName() {
        return ExpandedName.makeName(name);
    }

    /** The qualified name of the partner's port type. */
    public ExpandedName getPortTypeName() {
        return portType;
    }

    public WsPortType getPortType() {
        WsNamespace ns = wsdls == null || portType == null ? null : wsdls.getNamespace(portType.getNamespaceURI());
        return ns == null ? null : ns.getPortType(portType.getLocalName());
    }

    public String getConfigurationLocation() {
        return configurationLocation;
    }
}
