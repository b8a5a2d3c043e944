// Stand-in for the host engine's API: makes a binding type's endpoint configuration from its configuration node.
package com.tibco.bw.service.config.factory;

import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

public interface EndpointConfigurationFactory {
    EndpointConfiguration createEndpointConfiguration(String serviceName, XiNode config, ServiceInterface intf, RepoAgent repoAgent);
}
