/*
 * Adapts one SOAP message configuration, together with its WSDL message, to the
 * IMessageBindingConfig view. The direction comes from the configuration's numeric type: 0 is
 * input, 1 is output and 2 is fault. The body, header and attachment views are rebuilt on each
 * call from the same stored configuration. The class extends HashMap, but its constructor adds no
 * entries.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.spin.config.IAttachmentBindingConfig;
import com.tibco.spin.config.IBodyBindingConfig;
import com.tibco.spin.config.IMessageBindingConfig;
import com.tibco.spin.config.impl.XiMessageBindingConfig;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public class MessageBindingConfigAdapter extends HashMap implements
		IMessageBindingConfig {

	/**
	 * Held as the concrete class because the header lookup needs its XiNode accessor; every other
	 * member reads from it.
	 */
	protected DefaultSoapMessageConfiguration config;
	protected WsMessage message;
	protected WsNamespaceProvider wsNsProvider;
	protected PrefixToNamespaceResolver resolver;
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IMessageBindingConfig#isInputMessage()
	 */
	@Override
	public boolean isInputMessage() {
		// A type code outside 0, 1 and 2 makes all three direction checks return false.
		return (config.getType() == 0);
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IMessageBindingConfig#isOutputMessage()
	 */
	@Override
	public boolean isOutputMessage() {
		return config.getType() == 1;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IMessageBindingConfig#isFaultMessage()
	 */
	@Override
	public boolean isFaultMessage() {
		return config.getType() == 2;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IMessageBindingConfig#getBodyBinding()
	 */
	@Override
	public IBodyBindingConfig getBodyBinding() {
		// Creates a new body adapter on every call, so callers never share an instance; each one
		// reads the same message and configuration.
		return new BodyBindingConfigAdapter(message, config);
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IMessageBindingConfig#getHeaderBindingConfig()
	 */
	@Override
	public Iterator getHeaderBindingConfig() {
		List headers = new ArrayList();
		// The helper fills the supplied list rather than returning one, which is why an empty list
		// is created first. The three flags come from one type code, so at most one of them is
		// true.
		XiMessageBindingConfig.getHeadersModel(
				config.getHeadersBindingsAsXiNode(),
				config.getType() == 0, 
				config.getType() == 1, 
				config.getType() == 2, 
				wsNsProvider, 
				resolver, 
				headers,
				config.getSoapVersion());
		return headers.iterator();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IMessageBindingConfig#getAttachmentBindingConfig()
	 */
	@Override
	public IAttachmentBindingConfig getAttachmentBindingConfig() {
		return new AttachmentBindingConfigAdapter(config);
	}

	

	public MessageBindingConfigAdapter(WsMessage message,
			SoapMessageConfiguration config2, WsNamespaceProvider wsNsProvider,
			PrefixToNamespaceResolver resolver) {
		super();
		this.message = message;
		// The caller must pass a DefaultSoapMessageConfiguration or a subclass of it; any other
		// implementation throws ClassCastException here.
		this.config = (DefaultSoapMessageConfiguration) config2;
		this.wsNsProvider = wsNsProvider;
		this.resolver = resolver;
	}

}
