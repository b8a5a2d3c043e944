/*
 * Holds the SOAP settings of one operation (action, style and transport link) and validates them
 * together with its input, output and fault message configurations. reportErrors appends problems
 * to a shared list. For document-style operations it also looks the operation up in the current
 * port type from the error context and checks the parts of each literal message with
 * reportMultiplePartsError. The name given to the two-argument constructor is used both as an
 * error argument and for that port-type lookup.
 */
package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultOperationConfiguration;
import com.tibco.bw.service.config.errors.ErrorReporterContext;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.plugin.share.soap.wsdl.WsMessagePartHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsPortType;

import java.util.Iterator;
import java.util.List;

public class DefaultSoapOperationConfiguration extends DefaultOperationConfiguration implements SoapOperationConfiguration {

	// Indicates the SOAP Action for this operation.
	protected String soapAction;
	
	// Indicates whether this operation supports RPC or Document style.
	protected String style;
	
	// Points to the associated transport configuration.
	protected OperationConfiguration transportConfiguration;
	
	// Points to the associated endpoint configuration.
	protected EndpointConfiguration endpointConfiguration;
	
	/**
	 * Set only by the two-argument constructor, so it stays null after the no-argument one.
	 */
	protected String operationName;
	
	public String getSoapAction() {
		return soapAction;
	}

	public OperationConfiguration getTransportConfiguration() {
		return transportConfiguration;
	}

	public void setTransportConfiguration(
			OperationConfiguration newTransportConfiguration) {
		transportConfiguration = newTransportConfiguration;
	}

	public void setSoapAction(String newSoapAction) {
		soapAction = newSoapAction;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String newStyle) {
		// Only the exact lowercase strings document and rpc are accepted; a null argument throws
		// NullPointerException from equals, not IllegalArgumentException.
		if ((!newStyle.equals("document")) && (!newStyle.equals("rpc"))) {
			throw new IllegalArgumentException("Soap operation style not supported: " + newStyle);
		}
		style = newStyle;
	}
	
	public void reportErrors(int rpLevel, List errors, ErrorReporterContext ctx) {
		super.reportErrors(rpLevel, errors, ctx);

		// A missing action or style each adds a severity-20 error whose arguments are the service,
		// endpoint and operation names.
		if (soapAction == null) {
			errors.add(createError(20, "SC-SOAP-100004", new Object[] {ctx.getCurrentServiceName(), ctx.getCurrentEndpointName(), operationName}));			
		}
		
		if (style == null) {
			errors.add(createError(20, "SC-SOAP-100005", new Object[] {ctx.getCurrentServiceName(), ctx.getCurrentEndpointName(), operationName}));			
		}
		
		// Message configurations must be DefaultSoapMessageConfiguration instances. Absent ones
		// are skipped here and count as not encoded in the part check below.
		DefaultSoapMessageConfiguration soapInputMessageConfiguration = (DefaultSoapMessageConfiguration) getInputConfiguration();		
		
		if(soapInputMessageConfiguration != null) {
			soapInputMessageConfiguration.reportErrors(rpLevel, errors, ctx);	
		}

		DefaultSoapMessageConfiguration soapOuputMessageConfiguration = (DefaultSoapMessageConfiguration) getOutputConfiguration();
		
		if(soapOuputMessageConfiguration != null) {
			soapOuputMessageConfiguration.reportErrors(rpLevel, errors, ctx);	
		}
		
		DefaultSoapMessageConfiguration soapFaultMessageConfiguration = (DefaultSoapMessageConfiguration) getFaultConfiguration();
		
		if(soapFaultMessageConfiguration != null) {
			soapFaultMessageConfiguration.reportErrors(rpLevel, errors, ctx);	
		}
		
		// Check for illegal multiple/non-type parts.
		WsPortType portType = ctx.getCurrentPortType();
		// The part check runs only when ctx supplies a port type and the style is exactly
		// document; rpc or an unset style skips it.
		if (portType != null && isDocumentStyle()) {
			WsOperation wsoperation = findOperation(portType, operationName);
			if (wsoperation != null) {
				// Each message is checked only when the configuration for its own kind is not
				// encoded. For example, an INPUT message whose input encoding is literal or null
				// is checked, while one with another encoding value is not.
				for (Iterator msgItr = wsoperation.getMessages(); msgItr.hasNext();) {
					WsOperationMessage wsomsg = (WsOperationMessage) msgItr.next();
					// Entries that carry no WsMessage are skipped.
					if (wsomsg == null || wsomsg.getMessage() == null)
						continue;
					
					// validate the parts of literal messages
					if (wsomsg.getMessageKind() == WsMessageKind.INPUT && !isEncoded(soapInputMessageConfiguration)) {
						reportMultiplePartsError(errors, wsomsg.getMessage(), ctx);
					} else if (wsomsg.getMessageKind() == WsMessageKind.OUTPUT && !isEncoded(soapOuputMessageConfiguration)) {
						reportMultiplePartsError(errors, wsomsg.getMessage(), ctx);
					} else if (wsomsg.getMessageKind() == WsMessageKind.FAULT && !isEncoded(soapFaultMessageConfiguration)) {
						reportMultiplePartsError(errors, wsomsg.getMessage(), ctx);
					}					
				}
			}
		}		
	}

	private WsOperation findOperation(WsPortType portType, String operationName) {
		if (portType != null ) {
			// The operation is looked up under the port type's own namespace with operationName as
			// the local name; if nothing matches, the result is null and the part check is
			// skipped.
			ExpandedName operationQn = ExpandedName.makeName(portType.getName().getNamespaceURI(), operationName);
			WsOperation op = portType.getOperation(operationQn); 
			return op;
		}
		return null;
	}
	
	private boolean isEncoded(SoapMessageConfiguration smc) {
		String encoding = (smc != null) ? smc.getEncoding() : null;
		// Only a non-null encoding other than literal counts as encoded; a null configuration, a
		// null encoding or literal all give false, so the message is validated.
		boolean isEncoded = (encoding != null && !encoding.equals("literal")) ? true : false;
		
		return isEncoded;
	}

	private boolean isDocumentStyle() {
		return "document".equals(this.style) ? true : false;
	}

	// Reports an error when the message has more than one type part,
	// or a type part together with other parts.
	public void reportMultiplePartsError(List errors, WsMessage message, ErrorReporterContext ctx) {
		// Tallies type parts and other parts over the whole message before deciding.
		int numTypeParts = 0;
		int numNonTypeParts = 0;
		WsMessagePart firstPart = null;
		
		for (Iterator partItr = message.getMessageParts(); partItr.hasNext();) {
			WsMessagePart currPart = (WsMessagePart) partItr.next();
			if (WsMessagePartHelper.isType(currPart)) {
				numTypeParts++;
			} else {
				numNonTypeParts++;
			}
		}
		
		// Because && binds before ||, this fires on two or more type parts, or on one type part
		// alongside any other part. For example, 1 type part with 2 others is an error, while 0
		// type parts with 3 others is not.
		if (numTypeParts > 1 || numTypeParts >= 1 && numNonTypeParts > 0) {
			errors.add(createError(20, 
					"SC-SOAP-100008", new Object[] {ctx.getCurrentServiceName(), ctx.getCurrentEndpointName(), operationName, message.getName()}));
		}
	}
	
	/*
	 * Creates a service configuration exception that uses the
	 * SoapConfigErrors resource bundle.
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
	 * operationName must equal the operation's local name in the port type for the document-style
	 * part check to find it.
	 */
	public DefaultSoapOperationConfiguration(EndpointConfiguration ec, String operationName) {
		super();
		endpointConfiguration = ec;
		this.operationName = operationName;
	}

	public DefaultSoapOperationConfiguration() {
		super();
	}
}
