/*
 * A JMS event context that turns a received SOAP text message into an XML document shaped like the
 * output message of the configured operation. postProcess parses the text as a SOAP envelope,
 * attaches a JMS transport context and extracts the body data. Extraction uses the multi-operation
 * config and the operation context given at construction. It then finds the port type and the
 * operation in the WSDL resources. Finally it rebuilds the body under an element named after the
 * operation's first output message.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.binding.soap.impl.XDataSoapHelper;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.wssdk.JmsReplyTransportDriver;
import com.tibco.plugin.share.soap.errors.InternalException;
import com.tibco.plugin.share.soap.transport.jms.JmsTransportContext;
import com.tibco.spin.config.impl.SoapMultipleOpRequestConfig;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.utils.SoapMessageUtils;
import com.tibco.spin.utils.TNSCacheUtils;
import com.tibco.util.Pair;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * 
 * This class is extended to provide a way of processing a received
 * message. 
 */
public class ReceiveNotificationJmsEventContext extends JMSEventContext {
	
    /**
     * Supplies the SOAP engine config, resource provider, WSDL and binding port type that
     * postProcess uses.
     */
    private SoapMultipleOpRequestConfig mConfig;
	/**
	 * Supplies the operation name and is paired with the parsed message for data extraction.
	 */
	private OperationContext opContext;

	public ReceiveNotificationJmsEventContext(Message message, Session session, MessageProducer messageProducer,
                                              JMSReceiver receiver, EventContextProcessor processor, SoapMultipleOpRequestConfig mConfig,
                                              OperationContext opContext) throws Exception {
        super(message, session, messageProducer, receiver, processor);
        this.mConfig = mConfig;
        this.opContext = opContext;
    }

    public ReceiveNotificationJmsEventContext(Message message, JMSReceiver.SessionController sessionController,
                                              JMSReceiver receiver, EventContextProcessor processor, SoapMultipleOpRequestConfig mConfig,
                                              OperationContext opContext) throws Exception {
        super(message, sessionController, receiver, processor);
        this.mConfig = mConfig;
        this.opContext = opContext;
    }

	@Override
	public XiNode postProcess(XiNode node) throws ActivityException {
		try {
			XiNode root = null;
			try {
				// Only TextMessage bodies are handled; any other message type yields null without
				// an error.
				if (!(message instanceof TextMessage)) return null;
				String string = ((TextMessage) message).getText();
				// This reply driver, built with null arguments, serves only to construct the
				// transport context for the parsed message.
				JmsReplyTransportDriver transportDriver = new JmsReplyTransportDriver(null, null, null);
				JmsTransportContext trans = new JmsTransportContext(message, transportDriver, this);
				Object soapMessage = SoapMessageUtils.parseHeldSoapMessageFromString(string);
				((SoapMessage) soapMessage).setTransportContext(trans);

				Object result = XDataSoapHelper.extractXData(new Pair(soapMessage, opContext),
                        mConfig.getSoapEngineConfig(), mConfig.getSoapEngineConfig().getResourceProvider(), false);
				// The first element of the returned pair is the extracted body node.
				XiNode body = (XiNode) ((Pair) result).getFirst();
				// Get the output part of the operation
				XiFactory factory = XiFactoryFactory.newInstance();
				root = factory.createDocument();
				String wsdlLocation = null;
				WsWsdl wsdl = mConfig.getWsdl();
				// Without a WSDL, the port type lookup runs with a null location.
				if(wsdl != null) wsdlLocation = wsdl.getLocation();
				WsPortType portType = TNSCacheUtils.getWsPortTypeFromResource(
						mConfig.getSoapEngineConfig().getResourceProvider().getTnsDocumentProvider(), mConfig
								.getSoapEngineConfig().getResourceProvider().getTargetNamespaceProvider(), mConfig
								.getBindingConfig().getPortType().getName(), wsdlLocation);
				// The operation is looked up by name in the port type's namespace, and only the
				// first OUTPUT message is used.
				WsOperationMessage[] output = portType.getOperation(ExpandedName.makeName(portType.getName()
						.getNamespaceURI(), opContext.getOperationName())).getMessages(WsMessageKind.OUTPUT);
				XiNode operationNodeParent = factory.createElement(output[0].getName());

				// The body's first child is taken as the operation element, and its namespace, if
				// any, is copied onto the new parent.
				XiNode opElem = body.getFirstChild();
				XiNode ns = opElem.getFirstNamespace();
				if (ns != null) {
					operationNodeParent.setNamespace(ns);
				}
				XiNode opPart = opElem.getFirstChild();
				Iterator parts = output[0].getMessage().getMessageParts();

				// Walks the output parts in order alongside the operation element's children,
				// pairing each part with the current child. A "fault" part is skipped without
				// advancing to the next child. A child whose local name matches the part is copied
				// as is, and any other child is wrapped in a new element named after the part. For
				// example, parts a and b with children a and x give a, then b wrapping x.
				while (parts.hasNext()) {
					WsMessagePart element = (WsMessagePart) parts.next();
					if (element.getLocalName().equals("fault")) continue;
					if (opPart.getName().getLocalName().equals(element.getLocalName())) operationNodeParent
							.appendChild(opPart.copy());
					else {
						XiNode newNode = factory.createElement(ExpandedName.makeName(element.getName()
								.getLocalName()));
						operationNodeParent.appendChild(newNode);
						newNode.appendChild(opPart.copy());
					}
					opPart = opPart.getNextSibling();
				}
				root.appendChild(operationNodeParent);

			} catch (JMSException e) {
				// JMS errors pass through unchanged here, and any other failure becomes an
				// InternalException with code SOAPPLUGIN-100048.
				throw e;
			} catch (Exception e) {
				throw (new InternalException("SOAPPLUGIN-100048", e.getMessage(), e));
			}

			return root;
		} catch (Exception e) {
			// Every failure, JMS errors and the InternalException included, finally surfaces as a
			// JMSReceiveException with code BW-JMS-100043.
			throw new JMSReceiveException(e, "BW-JMS-100043");
		}
	}

	
}
