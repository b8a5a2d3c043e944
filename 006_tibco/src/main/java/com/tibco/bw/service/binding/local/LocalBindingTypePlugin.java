/*
 * Declares the "local" binding type at version "1.0" and gives the framework the classes it
 * instantiates for this binding: the endpoint configuration factory, the channel factory, the WSDL
 * writer and the service partner factory. No class is given for service partner configuration or
 * the error reporter context, so both are null.
 */
package com.tibco.bw.service.binding.local;

import com.tibco.bw.service.binding.local.client.LocalServicePartnerFactory;
import com.tibco.bw.service.binding.local.config.factory.LocalEndpointConfigurationFactory;
import com.tibco.bw.service.plugin.BindingTypePlugin;
import com.tibco.plugin.share.siapiplugin.internal.impl.DefaultChannelFactory;

public class LocalBindingTypePlugin implements BindingTypePlugin {

	public String getBindingTypeName() {
		// This string matches the endpoint reference type that LocalServicePartner requires before
		// it loads operations.
		return "local";
	}

	public String getVersion() {
		return "1.0";
	}

	public Class getBindingTypeConfigFactoryClass() {
		return LocalEndpointConfigurationFactory.class;
	}

	public Class getBindingTypeFactoryClass() {
		return DefaultChannelFactory.class;
	}

	public Class getWsBindingFactoryClass() {
		return LocalWsBindingFactory.class;
	}

	public Class getServicePartnerConfigFactoryClass() {
		return null;
	}

	public Class getServicePartnerFactoryClass() {
		return LocalServicePartnerFactory.class;
	}

	public Class getErrorReporterContextFactoryClass() {
		return null;
	}

}
