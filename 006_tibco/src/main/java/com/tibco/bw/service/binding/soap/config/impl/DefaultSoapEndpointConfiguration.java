/*
 * Holds the SOAP settings of one endpoint: version, style, serialization flag and output
 * attachment style. Address questions are delegated to a separate transport configuration, so
 * setTransportConfiguration must run before getEndpointAddress, getAddressInChannel,
 * getEndpointAddressInChannel, getChannelAddress or getEndpointUri, or those throw
 * NullPointerException. reportErrors walks the whole configuration tree in order: the base checks,
 * then the transport, then the required SOAP fields, then every operation configuration, all
 * appending to one shared error list.
 */
package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultEndpointConfiguration;
import com.tibco.bw.service.config.errors.ErrorReporterContext;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

public class DefaultSoapEndpointConfiguration extends DefaultEndpointConfiguration implements SoapEndpointConfiguration {

	// Points to the transport associated with this Endpoint.
	EndpointConfiguration transportConfiguration;
	
	/* The address for the Endpoint. */
	String address;
	
	/* The address of the Endpoint within its channel. */
	String addressInChannel;
	
	/* The SOAP version. */
	String soapVersion;
	
	/* document, rpc */
	String style;
	
	// Indicates whether the old serialization style should be used.
	boolean usingOldSerializationStyle;

	/* The attachment style of the output messages. */
	String outputAttachmentStyle;

	public String getOutputAttachmentStyle() {
		return outputAttachmentStyle;
	}

	public void setOutputAttachmentStyle(String newStyle) {
		outputAttachmentStyle = newStyle;
	}
	
	public String getEndpointAddress() {
		return transportConfiguration.getEndpointAddress();
	}
	
	public String getAddressInChannel() {
		return transportConfiguration.getAddressInChannel();
	}
	
	public boolean isUsingOldSerializationStyle() {
		return usingOldSerializationStyle;
	}

	public void setUsingOldSerializationStyle(boolean newFlag) {
		usingOldSerializationStyle = newFlag;
	}

	public String getSoapVersion() {
		return soapVersion;
	}

	public void setSoapVersion(String newSoapVersion) {
		soapVersion = newSoapVersion;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String newStyle) {
		style = newStyle;
	}

	public EndpointConfiguration getTransportConfiguration() {
		return transportConfiguration;
	}

	public void setTransportConfiguration(EndpointConfiguration newTransportConfiguration) {
		transportConfiguration = newTransportConfiguration;
	}
	
	public String getEndpointAddressInChannel() {
		return transportConfiguration.getEndpointAddress();
	}
	
	/**
	 * Builds the URI from the transport's address; the declared MalformedURLException covers an
	 * address that TransportUri cannot parse.
	 */
	public TransportUri getEndpointUri() throws MalformedURLException {
		return new TransportUri(getEndpointAddress());
	}
	
	public WsWsdl write(String name) {
		return null;
	}
	
	public String getChannelAddress() {
		return transportConfiguration.getChannelAddress();
	}

	/**
	 * Problems are appended to errors rather than thrown. Each check adds one severity-20 error
	 * from the SOAP error bundle, with the service and endpoint names from ctx as its arguments.
	 */
	public void reportErrors(int rpLevel, List errors, ErrorReporterContext ctx) {
		super.reportErrors(rpLevel, errors, ctx);

		// A missing transport is reported by itself and its own checks are skipped. Otherwise the
		// transport is cast to DefaultEndpointConfiguration, so any other implementation throws
		// ClassCastException here.
		if (transportConfiguration == null) {
			errors.add(createError(20, "SC-SOAP-100003", new Object[] {ctx.getCurrentServiceName(), ctx.getCurrentEndpointName()}));			
		} else {
			((DefaultEndpointConfiguration)transportConfiguration).reportErrors(rpLevel, errors, ctx);
		}
	
		if (soapVersion == null) {
			errors.add(createError(20, "SC-SOAP-100001", new Object[] {ctx.getCurrentServiceName(), ctx.getCurrentEndpointName()}));			
		}
		
		if (style == null) {
			errors.add(createError(20, "SC-SOAP-100002", new Object[] {ctx.getCurrentServiceName(), ctx.getCurrentEndpointName()}));			
		}		
		
		// Each operation is cast to DefaultSoapOperationConfiguration, so an operation of another
		// class throws ClassCastException; each adds its own errors to the same list.
		for (Iterator operationIterator=getOperationConfigurations(); operationIterator.hasNext();) {
			DefaultSoapOperationConfiguration operationConfig = (DefaultSoapOperationConfiguration)operationIterator.next();
			operationConfig.reportErrors(rpLevel, errors, ctx);
		}		
	}
	
	/**
	 * Builds errors against the SoapConfigErrors resource bundle, where the SC-SOAP keys used
	 * above are looked up.
	 */
	protected ServiceConfigException createError(
			final int severity,
			final String key,
			final Object[] info) {
		return new ServiceConfigException(
				severity,
				"com.tibco.bw.service.binding.soap.config.errors.SoapConfigErrors",
				key,
				info);
	}
	
	/**
	 * The SOAP channel type is always registered with the base class; the name is passed through
	 * unchanged.
	 */
	public DefaultSoapEndpointConfiguration(ExpandedName name) {
		super(name, new DefaultSoapChannelType());
	}
}
