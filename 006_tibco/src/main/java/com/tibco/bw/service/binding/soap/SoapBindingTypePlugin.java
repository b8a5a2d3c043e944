/*
 * Registers the SOAP binding type by returning its name, its version and the factory classes that
 * build endpoint configurations, channels, WSDL output and error reporter contexts. No service
 * partner configuration factory is supplied. The service partner factory is looked up among
 * palette-path extensions each time it is requested.
 */
package com.tibco.bw.service.binding.soap;

import com.tibco.bw.service.binding.soap.config.errors.SoapErrorReporterContextFactory;
import com.tibco.bw.service.binding.soap.config.factory.SoapEndpointConfigurationFactory;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapChannelFactory;
import com.tibco.bw.service.plugin.BindingTypePlugin;
import com.tibco.util.ExtensionLoader;

public class SoapBindingTypePlugin implements BindingTypePlugin {

    public String getBindingTypeName() {
        return "soap";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public Class getBindingTypeConfigFactoryClass() {
        return SoapEndpointConfigurationFactory.class;
    }

    @Override
    public Class getBindingTypeFactoryClass() {
        return DefaultSoapChannelFactory.class;
    }

    @Override
    public Class getWsBindingFactoryClass() {
        return SoapWsBindingFactory.class;
    }

    @Override
    public Class getServicePartnerConfigFactoryClass() {
    	return null;
    }

    /**
     * Load service partner plugin for this binding type
     */
    @Override
    public Class getServicePartnerFactoryClass() throws ClassNotFoundException {
        // Each call creates a new palette-path loader and looks up the servicePartner extension;
        // if several classes come back only the first is used, and if none come back the result is
        // null.
        Class[] classes = loadExtensionClasses(ExtensionLoader.createWithPalettePath(), "servicePartner");
        if (classes.length == 0) {
            return null;
        }
        return classes[0];
    }

    @Override
    public Class getErrorReporterContextFactoryClass() {
        return SoapErrorReporterContextFactory.class;
    }

    protected Class[] loadExtensionClasses(ExtensionLoader extLoader, String serviceExtID) {
		Class[] classes = new Class[0];

		// Any loading failure is rethrown unchecked with the extension id in its message, so
		// callers see a RuntimeException rather than a ClassNotFoundException.
		try {
			classes = extLoader.loadExtensions(serviceExtID);
		} catch (Exception e) {
			throw new RuntimeException(
			    "Exception caught while initializing the Service extensions [" + serviceExtID + "]", e);
		}

		return classes;
	}

}
