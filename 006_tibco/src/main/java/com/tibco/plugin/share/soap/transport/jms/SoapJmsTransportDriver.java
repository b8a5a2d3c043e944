/*
 * Sends SOAP requests over JMS on the outbound side. sendMessage wraps each TransportMessage as a
 * SoapJmsRequestMessage and hands it to the JMSSender, either one-way or as a request whose reply
 * comes back through a SoapJmsResponseMessageFactory. The process and activity contexts the sender
 * needs travel inside the message's transport-context field map under the SYNTHETIC_* keys, so
 * callers must store them there before sending. Reply contexts wrap the request context, and
 * isInReplyTo matches a reply to its request by that wrapped reference.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.impl.JMSRequestReply;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.spin.transport.JMSIOException;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportContext;

import java.io.IOException;
import java.net.URL;

public class SoapJmsTransportDriver implements TransportDriver, PluginConstants {

	/**
	 * Prefix shared by every key below; the keys name entries in a transport context's field map,
	 * e.g. SYNTHETIC_PROCESS_CONTEXT is "jms:processContext".
	 */
	public static final String SYNTHETIC = "jms:";

	public static final String SYNTHETIC_PROCESS_CONTEXT = SYNTHETIC
			+ "processContext";
	public static final String SYNTHETIC_ACTIVITY_CONTEXT = SYNTHETIC
			+ "activityContext";

	public static final String SYNTHETIC_CUSTOM_JMS_PROPERTIES = SYNTHETIC
			+ "customProperties";

	public static final String SYNTHETIC_TARGET_ADDRESS = SYNTHETIC
			+ "JMSTargetDestination";
	public static final String SYNTHETIC_REPLY_ADDRESS = SYNTHETIC
			+ "JMSReplyDestination";
	public static final String SYNTHETIC_FAULT_ADDRESS = SYNTHETIC
			+ "JMSFaultDestination";
	
	public static final String SYNTHETIC_JMS_PRIORITY = SYNTHETIC
			+ "JMSPriority";
	public static final String SYNTHETIC_JMS_PERSISTENCE = SYNTHETIC
			+ "JMSDeliveryMode";
	public static final String SYNTHETIC_JMS_TYPE = SYNTHETIC + "JMSType";
	public static final String SYNTHETIC_JMS_EXPIRATION = SYNTHETIC
			+ "JMSExpiration";
	public static final String SYNTHETIC_JMS_TIMEOUT = SYNTHETIC
	+ "timeout";

	private SoapRequestConfig config;
	private JMSSender sender;

	static final String DEFAULT_INITIAL_CONTEXT_FACTORY = "com.tibco.tibjms.naming.TibjmsInitialContextFactory";
	static final String DEFAULT_PROVIDER_URL = "tibjmsnaming://localhost:7222";

	public SoapJmsTransportDriver(SoapRequestConfig config, JMSSender sender) {
		super();
		this.config = config;
		this.sender = sender;
	}
	
	/**
	 * Leaves config null; only the two-argument constructor sets it.
	 */
	public SoapJmsTransportDriver(JMSSender sender) {
		super();
		this.sender = sender;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.xml.soap.api.transport.TransportDriver#startListening()
	 */
	public void startListening() throws IOException {
		new IOException("This driver is outbound only");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.xml.soap.api.transport.TransportDriver#stopListening()
	 */
	public void stopListening() {
		new IOException("This driver is outbound only");
	}

	/**
	 * The application is not stored; replies reach an application only through the three-argument
	 * sendMessage.
	 */
	public void setTransportApplication(TransportApplication app) {
	}

	
	/**
	 * One-way send: unlike the three-argument overload, no response factory is built, and the
	 * sender receives null as its last argument.
	 */
	public void sendMessage(TransportMessage message)
			throws IOException {
		try {
			SoapJmsRequestMessage requestMessage = new SoapJmsRequestMessage(
					message);
			// Both contexts must have been put in the field map by the caller; the casts throw
			// ClassCastException if other types are stored under these keys.
			ProcessContext pContext = (ProcessContext) message
					.getTransportContext().getFieldMap().get(
							SYNTHETIC_PROCESS_CONTEXT);
			ActivityContext aContext = (ActivityContext) message
					.getTransportContext().getFieldMap().get(
							SYNTHETIC_ACTIVITY_CONTEXT);

			// Missing contexts surface as an unchecked RuntimeException, not as the IOException
			// this method declares.
			if ((aContext == null) || (pContext == null))
				throw new RuntimeException(
						"SoapJmsTransportDriver - SYNTHETIC_PROCESS_CONTEXT or SYNTHETIC_ACTIVITY_CONTEXT not found");

			sender.send(pContext, requestMessage, aContext,
					null);
		} catch (IOException e) {
			throw e;
		} catch (ActivityException e) {
			// ActivityException from the sender is wrapped in JMSIOException so callers deal only
			// with transport-level exceptions.
			throw new JMSIOException(e);
		}
	}

	/**
	 * Request-reply send; the int argument is not used. The sender must be a JMSRequestReply, or
	 * the cast below throws ClassCastException.
	 */
	public void sendMessage(TransportMessage message,
			TransportApplication application, int i) throws IOException {

		try {
			SoapJmsRequestMessage requestMessage = new SoapJmsRequestMessage(
					message);
			ProcessContext pContext = (ProcessContext) message
					.getTransportContext().getFieldMap().get(
							SYNTHETIC_PROCESS_CONTEXT);
			ActivityContext aContext = (ActivityContext) message
					.getTransportContext().getFieldMap().get(
							SYNTHETIC_ACTIVITY_CONTEXT);

			if ((aContext == null) || (pContext == null))
				throw new RuntimeException(
						"SoapJmsTransportDriver - SYNTHETIC_PROCESS_CONTEXT or SYNTHETIC_ACTIVITY_CONTEXT not found");

			// The factory ties each reply to this driver and the given application, so
			// SoapJmsResponseMessage.process later delivers the reply to that application.
			SenderResponseMessageFactory responseFactory = new SoapJmsResponseMessageFactory(
					this, application);
			((JMSRequestReply) sender).sendRequest(pContext, requestMessage,
					aContext, responseFactory);
		} catch (IOException e) {
			throw e;
		} catch (ActivityException e) {
			throw new JMSIOException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tibco.xml.soap.api.transport.TransportDriver#noResponse(com.tibco
	 * .xml.soap.api.transport.TransportContext)
	 */
	public void noResponse(TransportContext tcontext) throws IOException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tibco.xml.soap.api.transport.TransportDriver#createTransportContext
	 * (java.net.URL)
	 */
	public TransportContext createTransportContext(URL url) {
		// Wraps the URL in a TransportUri and defers to the overload below.
		return createTransportContext(new TransportUri(url));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tibco.xml.soap.api.transport.TransportDriver#createTransportContext
	 * (com.tibco.xml.soap.api.transport.TransportUri)
	 */
	public TransportContext createTransportContext(TransportUri turi) {
		return new DefaultTransportContext(this, turi);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tibco.xml.soap.api.transport.TransportDriver#createReplyContext(com
	 * .tibco.xml.soap.api.transport.TransportContext)
	 */
	public TransportContext createReplyContext(TransportContext tcontext) {
		// The reply context keeps the original context, which isInReplyTo reads back.
		return new SoapJmsReplyContext(this, tcontext);
	}

	public boolean isInReplyTo(TransportContext original, TransportContext reply) {
		if (reply instanceof SoapJmsReplyContext) {
			// Reference identity, not equals: a reply matches only the very context object it was
			// created from, and any other context type never matches.
			return ((SoapJmsReplyContext) reply).getOriginalContext() == original;
		}
		return false;
	}
}
