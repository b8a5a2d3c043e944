/*
 * Presents a SOAP endpoint configuration and its WSDL service interface through the
 * ISoapServiceConfig view, building new adapter objects on each call instead of caching them.
 * getOperations walks the interface's operations through getOperation, which builds a binding
 * through getBindingConfig, whose name in turn comes from the transport-specific address from
 * getAddress. The namespace providers, resolver and repo agent are supplied through setters after
 * construction and passed into every adapter built, so they need to be set before operations or
 * bindings are read. Equality uses the name plus, when both sides carry one, the operation's SOAP
 * action.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpPortConfiguration;
import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.common.context.ContextBinding;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.spin.SpinRepoAgent;
import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.IOperationConfig;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.impl.DefaultConfigItem;
import com.tibco.spin.config.impl.DefaultLocalItem;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapts the SOAP endpoint configuration to the ISoapServiceConfig interface.
 */
@SuppressWarnings("rawtypes")
public class SoapServiceConfigAdapter extends DefaultConfigItem implements
		ISoapServiceConfig {


	protected SmNamespaceProvider smNsProvider;
	protected WsNamespaceProvider wsNsProvider;
	
	protected PrefixToNamespaceResolver resolver;

	protected WsServiceInterface endpointInterface;
	protected SoapEndpointConfiguration endpointConfig;
	
	protected SoapEngineConfig soapEngineConfig;
	protected RepoAgent repoAgent;
	
	protected ExpandedName endpointName;

	protected String serviceDesc;

	
	/**
	 * Set only by the five-argument constructor; while it is null, equals compares names alone.
	 */
	protected SoapOperationConfiguration soapOperationConfig;

	/**
	 * The binding's local name is the address name with "Binding" appended, so an address named
	 * "OrderService" yields "OrderServiceBinding"; this relies on getAddress returning an address.
	 */
	public IBindingConfig getBindingConfig() {
		String localName = getAddress().getName() + "Binding";
		ExpandedName bindingName = ExpandedName.makeName(localName);
		
		return new BindingConfigAdapter(bindingName, endpointInterface, endpointConfig, wsNsProvider, resolver);
	}

	public String getAttachmentStyle() {
		return endpointConfig.getOutputAttachmentStyle();
	}

	/**
	 * Chooses the address adapter by transport type name: "BW-HTTP" gives an HTTP adapter and
	 * "JMS" a JMS adapter, both given the endpoint's local name, while any other name throws. The
	 * result is null when there is no transport configuration, or when building the JMS adapter
	 * throws JMSPluginException, which is only printed.
	 */
	public IServiceAddress getAddress() {
		DefaultLocalItem result = null;
		EndpointConfiguration config2 = endpointConfig
				.getTransportConfiguration();
		if (config2 != null) {
			if (config2.getType().getName().equals("BW-HTTP"))
				result = new HttpServiceAddressAdapter(
						(BwHttpPortConfiguration) config2,
						endpointName.getLocalName());
			else if (config2.getType().getName().equals("JMS")) {
				try {
					result = new JmsServiceAddressAdapter(
							(JmsEndpointConfiguration) config2,
							endpointName.getLocalName());
				} catch (JMSPluginException e) {
					e.printStackTrace();
				}
			} else
				throw new RuntimeException("Unrecognized transport for SOAP: "
						+ config2.getType().getName());
		}
		return (IServiceAddress) result;
	}

	public String getSOAPVersion() {
		return ConstantsTranslator.translateSoapVersion(endpointConfig
				.getSoapVersion());
	}

	public boolean isService() {
		return true;
	}

	/**
	 * Returns no policy in this form; per-operation policies come from the overload taking an
	 * operation name.
	 */
	public SecurityContextPolicy getSecurityContextPolicy() {
		return null;
	}
	
	
	/**
	 * Combines three flags into the policy. The expose flag comes from the context binding of the
	 * named operation's input message, and stays false when the operation, a SOAP input
	 * configuration or a context binding is missing. Lookups count as supported only for a
	 * DefaultBwHttpPortConfiguration transport, whose enable-lookups setting is then copied; a JMS
	 * transport therefore always yields supported and enabled both false.
	 */
	public SecurityContextPolicy getSecurityContextPolicy(String opName) {
		boolean exposeSecurityContext = false;
		// bw-http may have lookups depending on its "enable lookups" 
		boolean httpLookupsSupported = true;
		// lookups default to false unless the bw-http configuration enables them
		boolean httpLookupsEnabled = false;
		
		EndpointConfiguration config = endpointConfig.getTransportConfiguration();
		
		OperationConfiguration om = endpointConfig.getOperationConfiguration(opName);
		
		if (null != om) {
			MessageConfiguration mc = om.getInputConfiguration();
			
			if (mc instanceof SoapMessageConfiguration) {
				ContextBinding contextBinding = ((SoapMessageConfiguration) mc).getContextBinding();
				if(null == contextBinding)
					exposeSecurityContext = false;
				else
					exposeSecurityContext = contextBinding.isExposeSecurityContextEnabled();
			}
		}
		
		if (config instanceof DefaultBwHttpPortConfiguration) {
			httpLookupsEnabled = ((DefaultBwHttpPortConfiguration)config).isEnableLookups();
		} else httpLookupsSupported = false;
			
		return new SecurityContextPolicy(exposeSecurityContext, httpLookupsSupported, httpLookupsEnabled);
	}

	public IOperationConfig getOperation(String opName) {
		// The operation is looked up by a qualified name made of the port type's namespace URI and
		// the given operation name.
		ExpandedName qn = ExpandedName.makeName(endpointInterface
				.getPortTypeQn().getNamespaceURI(), opName);
		WsOperation operation = endpointInterface.getPortType().getOperation(
				qn);

		OperationConfigAdapter result = null;

		// The cast requires any operation configuration for this endpoint to be a SOAP one.
		SoapOperationConfiguration operationConfiguration = (SoapOperationConfiguration) endpointConfig
				.getOperationConfiguration(opName);

		// Without an operation configuration the method returns null, which getOperations treats
		// as an operation to skip.
		if (null != operationConfiguration) {
			
			ISoapBindingConfig soapBink = getBindingConfig()
					.getSoapBinding();
			OperationBindingConfigAdapter opBinding = new OperationBindingConfigAdapter(
					operation, operationConfiguration, soapBink, wsNsProvider,
					resolver);

			// A fresh repo agent and binding are built for every operation, so values set through
			// the setters are picked up on the next call.
			IRepoAgent repoAgent = this.getResourceProvider();
			
			result = new OperationConfigAdapter(operation, opBinding,
					wsNsProvider, resolver, repoAgent);

		}

		return result;
	}

	/**
	 * Wraps the current repo agent, both namespace providers and the resolver in a new
	 * SpinRepoAgent on each call.
	 */
	public IRepoAgent getResourceProvider() {
		return new SpinRepoAgent(repoAgent, wsNsProvider, smNsProvider, resolver);
	}
	

	/**
	 * Builds a snapshot list, so the iterator does not reflect later changes and can hold fewer
	 * entries than the interface has operations when some lack configuration.
	 */
	public Iterator getOperations() {
		List<IOperationConfig> result = new ArrayList<IOperationConfig>();

		Iterator i = endpointInterface.getOperations();
		while (i.hasNext()) {
			OperationDefinition o = (OperationDefinition) i.next();
			IOperationConfig opConfig = getOperation(o.getName());
			if (opConfig != null)
				result.add(opConfig);
		}

		return result.iterator();
	}

	public String getServiceDescriptionVersion() {
		return "WSDL 1.1";
	}
	
	
	public String getDescription() {
		return serviceDesc;
	}
	
	
	public void setDescription(String description) {
		this.serviceDesc = description;
	}


	public WsNamespaceProvider getWsNsProvider() {
		return wsNsProvider;
	}

	public void setWsNsProvider(WsNamespaceProvider wsNsProvider) {
		this.wsNsProvider = wsNsProvider;
	}
	
	public SmNamespaceProvider getSmNsProvider() {
		return smNsProvider;
	}

	public void setSmNsProvider(SmNamespaceProvider smNsProvider) {
		this.smNsProvider = smNsProvider;
	}

	public RepoAgent getRepoAgent() {
		return repoAgent;
	}

	public void setRepoAgent(RepoAgent repoAgent) {
		this.repoAgent = repoAgent;
	}

	public PrefixToNamespaceResolver getResolver() {
		return resolver;
	}

	public void setResolver(PrefixToNamespaceResolver resolver) {
		this.resolver = resolver;
	}

	public void setSoapEngineConfig(SoapEngineConfig soapEngineConfig) {
		this.soapEngineConfig = soapEngineConfig;
	}
	
	public SoapEngineConfig getSoapEngineConfig() {
		return this.soapEngineConfig;
	}

	public SoapEndpointConfiguration getEndpointConfig() {
		return endpointConfig;
	}
	
	
	/**
	 * Two adapters compare by name, and also by SOAP action when both carry an operation
	 * configuration. The receiver's SOAP action must then be non-null.
	 */
	public boolean equals(Object that) {
		// Identity is checked only after the type check; any other type falls through to the
		// superclass comparison.
		if (that instanceof SoapServiceConfigAdapter) {
			if (this == that)
				return true;
			
			SoapServiceConfigAdapter aThat = (SoapServiceConfigAdapter) that;
			
			// If either side lacks an operation configuration only names are compared; for example
			// two adapters with the same name, one of them built without an operation, are equal.
			if(aThat.soapOperationConfig == null || this.soapOperationConfig == null){
				return this.getName().equals(aThat.getName());
			}else{
				// When both carry operations, equal names with different SOAP actions make them
				// unequal.
				return this.getName().equals(aThat.getName()) && 
					this.soapOperationConfig.getSoapAction().equals(aThat.soapOperationConfig.getSoapAction());
			}
		}
		return super.equals(that);
	}
	
	
	/**
	 * The hashCode method must always be overridden whenever equals is
	 * overridden.
	 */
	public final int hashCode() {
		// Uses only the name's hash, the one part that equals always compares.
		int result = getName().hashCode();
		
		return result;
	}
	
	/**
	 * Leaves the operation configuration null, and the providers, resolver, repo agent and engine
	 * configuration stay null until their setters are called.
	 */
	public SoapServiceConfigAdapter(ExpandedName _serviceName,
			ExpandedName _endpointName,
			WsServiceInterface _eiConfig,
			SoapEndpointConfiguration _endpointConfig) {
		super(_serviceName);
		this.endpointConfig = _endpointConfig;
		this.endpointInterface = _eiConfig;
		this.endpointName = _endpointName;
	}
	
	
	/**
	 * Used when the adapter stands for a single operation; its SOAP action then takes part in
	 * equals.
	 */
	public SoapServiceConfigAdapter(ExpandedName _serviceName,
			ExpandedName _endpointName,
			WsServiceInterface _eiConfig,
			SoapEndpointConfiguration _endpointConfig,
			SoapOperationConfiguration _soapOperationConfig) {		
		super(_serviceName);
		this.endpointConfig = _endpointConfig;
		this.endpointInterface = _eiConfig;
		this.endpointName = _endpointName;
		this.soapOperationConfig = _soapOperationConfig;
	}
}
