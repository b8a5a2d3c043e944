/*
 * Creates the endpoint configuration for the local binding. It ignores its service name,
 * configuration node, interface and repository arguments and always returns a configuration with
 * no port type name and no address.
 */
package com.tibco.bw.service.binding.local.config.factory;

import com.tibco.bw.service.binding.local.config.impl.DefaultLocalEndpointConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.factory.EndpointConfigurationFactory;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

public class LocalEndpointConfigurationFactory implements EndpointConfigurationFactory {

	@Override
	public EndpointConfiguration createEndpointConfiguration(String sn, XiNode config, ServiceInterface intf, RepoAgent repoProxy) {
		return new DefaultLocalEndpointConfiguration(null, null);
	}
}
