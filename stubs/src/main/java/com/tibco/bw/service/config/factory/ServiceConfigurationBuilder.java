// Stand-in for the host engine's API: a service's configuration read from its service definition's configuration (serviceNamespace, portType, interfaceImpl: per interface an "ep" tab listing the endpoint bindings, each with its epType and epName).
package com.tibco.bw.service.config.factory;

import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;

import java.util.Iterator;

public class ServiceConfigurationBuilder {
    private static final ExpandedName TAB = ExpandedName.makeName("tab");
    private static final ExpandedName CONFIG = ExpandedName.makeName("config");
    private static final ExpandedName DETAIL = ExpandedName.makeName("detail");
    private static final ExpandedName TAB_TYPE = ExpandedName.makeName("tabType");
    private static final ExpandedName BINDINGS = ExpandedName.makeName("epBindings");

    /** The service's interface (the port type, from the project's WSDL files) and an endpoint binding per endpoint; fails when the port type is unknown. */
    public static ServiceConfiguration createServiceConfiguration(String uri, String name, XiNode config, ImportRegistry imports,
            RepoAgent repoAgent) throws ServiceConfigException {
        String namespace = XiChild.getString(config, ExpandedName.makeName("serviceNamespace"));
        String portTypeName = XiChild.getString(config, ExpandedName.makeName("portType"));
        WsNamespace wsdl = repoAgent == null || repoAgent.getWsNamespaceProvider() == null ? null
                : repoAgent.getWsNamespaceProvider().getNamespace(namespace);
        WsPortType portType = wsdl == null || portTypeName == null ? null : wsdl.getPortType(portTypeName);
        if (portType == null) {
            throw new ServiceConfigException(20, "com.tibco.bw.service.config.errors.ServiceConfigErrors", "SC-100010",
                    new Object[] {namespace + "#" + portTypeName});
        }
        DefaultServiceConfiguration configuration = new DefaultServiceConfiguration();
        configuration.setName(ExpandedName.makeName(namespace, name));
        WsServiceInterface intf = new WsServiceInterface(portType.getName(), portType, uri);
        configuration.addInterface(intf);
        for (Iterator impls = XiChild.getIterator(XiChild.getChild(config, ExpandedName.makeName("interfaceImpl")), TAB); impls.hasNext();) {
            XiNode detail = XiChild.getChild(XiChild.getChild((XiNode) impls.next(), CONFIG), DETAIL);
            for (Iterator tabs = XiChild.getIterator(detail, TAB); tabs.hasNext();) {
                XiNode tab = (XiNode) tabs.next();
                if (!"ep".equals(XiChild.getString(tab, TAB_TYPE))) {
                    continue;
                }
                for (Iterator eps = XiChild.getIterator(XiChild.getChild(XiChild.getChild(tab, CONFIG), BINDINGS)); eps.hasNext();) {
                    XiNode ep = (XiNode) eps.next();
                    DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration(
                            ep.getAttributeStringValue(ExpandedName.makeName("epName")), intf,
                            ep.getAttributeStringValue(ExpandedName.makeName("epType")), null);
                    binding.setServiceConfiguration(configuration);
                    configuration.addEndpointBinding(binding);
                }
            }
        }
        return configuration;
    }
}
