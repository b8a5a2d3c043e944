/*
 * Presents a SOAP endpoint configuration and its WSDL service interface as an IBindingConfig. The
 * transport type of the endpoint's configuration selects between an HTTP and a JMS binding
 * adapter, both for the port-level SOAP binding and for each operation's binding. A missing
 * transport configuration is treated as HTTP, and a transport with another name throws a
 * RuntimeException.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;

import java.util.HashMap;

public class BindingConfigAdapter extends HashMap implements IBindingConfig {
    protected WsNamespaceProvider wsNsProvider;
    protected PrefixToNamespaceResolver resolver;
    protected ExpandedName bindingName;
    protected WsServiceInterface intf;
	protected SoapEndpointConfiguration endpointConfig;
	
	public WsPortType getPortType() {
		return intf.getPortType();
	}

	public ExpandedName getName() {
		return bindingName;
	}

	public void setName(ExpandedName name) {
		bindingName = name;		
	}

	/**
	 * Returns 101 for a "BW-HTTP" transport, 102 for "JMS", and -1 when there is no transport or
	 * its name is neither.
	 */
	public int getTransportType() {
		int transportType = -1;
		EndpointConfiguration transportConfig = endpointConfig.getTransportConfiguration();
		if (transportConfig!=null) {
			if (transportConfig.getType().getName().equals("BW-HTTP")) {
				transportType=101;
			} else if (transportConfig.getType().getName().equals("JMS")) {
				transportType=102;
			}
		}
		return transportType;
	}
	
	/** 
	 * Returns the soap version as an int value.
	 * 11=Soap 1.1, 12=Soap 1.2
	 */
	public int getSoapVersion() {
		// Only "SOAP 1.2" maps to 12; any other version string maps to 11.
		return ConstantsTranslator.translateSoapVersionAsInt(endpointConfig.getSoapVersion());
	}

	/**
	 * A new adapter is made on each call, so callers do not share binding state.
	 */
	public ISoapBindingConfig getSoapBinding() {
		ISoapBindingConfig soapBinding=null;
		EndpointConfiguration transportConfig = endpointConfig.getTransportConfiguration();
		if (transportConfig!=null) {
			if (transportConfig.getType().getName().equals("BW-HTTP")) {
				soapBinding=new SoapHttpEndpointBindingConfigAdapter(endpointConfig);
			} else if (transportConfig.getType().getName().equals("JMS")) {
				soapBinding=new SoapJmsEndpointBindingConfigAdapter(endpointConfig);
			} else {
				throw new RuntimeException("Unrecognized transport for SOAP: "+transportConfig.getType().getName());
			}
		} else {
			// no transport configured: default to HTTP
			soapBinding=new SoapHttpEndpointBindingConfigAdapter(endpointConfig);
		}
		return soapBinding;
	}
	
	/**
	 * Returns null when the port type is missing. Like getSoapBinding, a missing transport
	 * configuration falls back to HTTP. The operation binding is built from a fresh getSoapBinding result.
	 */
	public IOperationBindingConfig getOperation(String opName) {
		OperationBindingConfigAdapter opConfig=null;
		EndpointConfiguration transportConfig = endpointConfig.getTransportConfiguration();
		// The endpoint's operation configuration is cast to SoapOperationConfiguration, which
		// fails if it is another kind.
		SoapOperationConfiguration opEndpointConfig = (SoapOperationConfiguration) endpointConfig.getOperationConfiguration(opName);
		WsPortType pt = getPortType();		
		if (pt!=null) {
			// The operation is looked up by a name built from opName alone, with no namespace.
			WsOperation op = pt.getOperation(ExpandedName.makeName(opName));
			// The transport choice here follows getSoapBinding: null or "BW-HTTP" gives the HTTP
			// operation adapter, "JMS" the JMS one.
			if (transportConfig==null || transportConfig.getType().getName().equals("BW-HTTP")) {
				opConfig=new SoapHttpOperationBindingConfigAdapter(op,opEndpointConfig,getSoapBinding(),wsNsProvider,resolver);
			} else if (transportConfig.getType().getName().equals("JMS")) {
				opConfig=new SoapJmsOperationBindingConfigAdapter(op,opEndpointConfig,getSoapBinding(),wsNsProvider,resolver);
			} else {
				throw new RuntimeException("Unrecognized transport for SOAP: "+transportConfig.getType().getName());
			}
		}
		return opConfig;
	}

	/**
	 * Description is not kept; the getter always returns null and the setter ignores its argument.
	 */
	public String getDescription() {
		// n/a
		return null;
	}

	public void setDescription(String description) {
		// n/a
		
	}

	public BindingConfigAdapter(ExpandedName bindingName, WsServiceInterface intf, SoapEndpointConfiguration endpointConfig,WsNamespaceProvider wsNsProvider,PrefixToNamespaceResolver resolver) {
		this.wsNsProvider=wsNsProvider;
		this.resolver=resolver;
		// The binding name goes through setName, the same path later renames take.
		setName(bindingName);
		this.intf=intf;
		this.endpointConfig=endpointConfig;
	}
}
