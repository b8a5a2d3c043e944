/*
 * Converts between SOAP messages and transport messages, and routes outgoing messages to transport
 * drivers registered by protocol name. sendMessage builds a transport message through
 * createTransportMessage, which records the SOAP version, serializes the envelope, and copies the
 * attachments and fault flag. It then hands the result to the driver found for the context URI's
 * protocol. On the inbound side, createSoapMessage wraps a transport message without parsing,
 * while createSoapMessage4DOM parses the body into a DOM. reportNoApplication answers an
 * undeliverable request with a sender fault through DefaultSoapletFinisher.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.binding.soap.SoapDriver;
import com.tibco.bw.service.binding.soap.http.ThinSoapMessage;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.plugin.share.http.wssdk.HeldSoapMessage;
import com.tibco.plugin.share.jms.service.JmsTransportMessage;
import com.tibco.spin.soap.domModels.DOMUtils;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.fault.SenderFaultException;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DefaultSoapDriver implements SoapDriver {

	protected static final String CONTENT_TYPE = "content-type";
	protected static final String XOP_ROOT_TYPE = "application/xop+xml";
	/**
	 * Content type used for non-SOAP-1.1 replies when the incoming content type mentioned XOP.
	 */
	protected static final String XOP_CONTENT_TYPE = XOP_ROOT_TYPE + "; type=\"application/soap+xml\"";

	public static final String SOAP_BODY_CONTENT_ID = "TIBCO_START_PART";
	/**
	 * Bracketed form, "<TIBCO_START_PART>", which is set as the content id of every outgoing body
	 * entity.
	 */
	public static final String SOAP_BODY_CONTENT_ID_WITH_BRACKETS = "<" + SOAP_BODY_CONTENT_ID + ">";
	

	/**
	 * Maps protocol name to TransportDriver; it is synchronized so registration and lookup can run
	 * on different threads, and registering the same protocol again replaces the earlier driver.
	 */
	protected Map m_transportRegistry = Collections.synchronizedMap(new HashMap());

	public DefaultSoapDriver() {
		super();
	}

	/**
	 * Sends a SOAP message.
	 */
	public void sendMessage(SoapMessage soapMessage) throws IOException {

		TransportMessage message = createTransportMessage(soapMessage);
		// The protocol comes from the transport context's URI; for example, "jms" looks up the
		// driver registered under "jms", and a missing driver raises an IOException naming the
		// protocol.
		String proto = message.getTransportContext().getTransportUri().getProtocol();
		TransportDriver driver = this.getTransportDriver(proto);
		if (driver != null) {
			driver.sendMessage(message);
		} else {
			throw new IOException("No transport driver for url protocol \"" + proto + '"');
		}
	}

	/**
	 * call no response on transport to tell this message has no response
	 */
	public void noResponse(TransportContext transportContext) throws IOException {

		// Uses the driver stored in the context itself, not the registry, so no protocol lookup
		// happens here.
		transportContext.getDriver().noResponse(transportContext);
	}

	/**
	 * driver registration methods
	 */
	public void registerTransportDriver(TransportDriver driver, String transport) {

		m_transportRegistry.put(transport, driver);
	}

	protected TransportMessage createTransportMessage(SoapMessage soapMessage) {
		TransportMessage transportMessage = new DefaultTransportMessage();
		// Writes the version under "soap:version" into the message's own context; with the default
		// createTransportContext, that same context object is then attached to the transport
		// message.
		putSoapVersion(soapMessage);
		TransportContext transportContext = createTransportContext(soapMessage.getTransportContext());
		transportMessage.setTransportContext(transportContext);
		TransportEntity soapEnvelope = writeSoapEnvelope(soapMessage);
		soapEnvelope.setContentID(SOAP_BODY_CONTENT_ID_WITH_BRACKETS);
		transportMessage.setBody(soapEnvelope);
		transportMessage.setAttachments(soapMessage.getAttachments());
		boolean isFault = SoapMessageHelper.isFault(soapMessage);
		transportMessage.setFault(isFault);
		return transportMessage;
	}

	@Override
	public TransportContext createTransportContext(TransportUri uri) {
		// Returns null instead of throwing when no driver is registered for the protocol.
		TransportDriver driver = getTransportDriver(uri.getProtocol());
		if (driver != null) {
			return driver.createTransportContext(uri);
		} else {
			return null;
		}
	}

	public TransportContext createTransportContext(URL url) {
		TransportDriver driver = getTransportDriver(url.getProtocol());
		if (driver != null) {
			return driver.createTransportContext(url);
		} else {
			return null;
		}
	}

	private void putSoapVersion(SoapMessage soapMessage) {
		String soapVersion = soapMessage.getVersion();
		soapMessage.getTransportContext().getFieldMap().put("soap:version", soapVersion);
	}

	public SoapMessage createSoapMessage(TransportMessage transportMessage) throws SAXException, IOException {
		SoapMessage soapMsg = new ThinSoapMessage(transportMessage);
		return soapMsg;
	}

	public static SoapMessage createSoapMessage4DOM(TransportMessage transportMessage) throws SAXException, IOException {

		// JMS transport messages become JmsHeldSoapMessage and all others become SoapMessage4DOM;
		// the context and attachments are passed over from the transport message.
		Document document = parseDocument(transportMessage.getBody().getContent());
		SoapMessage soapMessage = null;
		if (transportMessage instanceof JmsTransportMessage) {
			soapMessage = new JmsHeldSoapMessage(document);
		} else {
			soapMessage = new SoapMessage4DOM(document);
		}
		soapMessage.setTransportContext(transportMessage.getTransportContext());
		soapMessage.setAttachments(transportMessage.getAttachments());
		return soapMessage;
	}

	public TransportEntity writeSoapEnvelope(SoapMessage soapMessage) {
		return writeEnvelope(soapMessage);
	}

	/**
	 * Serializes the SOAP envelope of a message into a transport entity.
	 * 
	 * @param soapMessage
	 * @return
	 */
	public static TransportEntity writeEnvelope(SoapMessage soapMessage) {
		try {
			TransportEntity soapEnvelope = new DefaultTransportEntity();
			byte[] result = null;
			// A held message with non-empty content reuses its bytes as they are; null or
			// zero-length content falls through to serialization.
			if (soapMessage instanceof HeldSoapMessage) {
				HeldSoapMessage heldSoapMessage = (HeldSoapMessage) soapMessage;
				if (heldSoapMessage.getContent() != null && heldSoapMessage.getContent().length > 0) {
					result = heldSoapMessage.getContent();
				}
			}
			if (result == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (soapMessage instanceof SoapMessage4DOM) {
					// Both serialization paths produce UTF-8 bytes.
					result = DOMUtils.getStringFromDOM(((SoapMessage4DOM) soapMessage).getDOMNode()).getBytes("UTF-8");
				} else {
					SoapMessageHelper.writeMessageBody(soapMessage, out, "UTF-8");
					result = out.toByteArray();
				}
			}
			soapEnvelope.setContent(result);

			// content type
			String contentType = "text/xml"; // Default value
			String soapVersion = soapMessage.getVersion();
			// getVersion must not be null. The SOAP 1.1 namespace gives "text/xml; charset=utf-8".
			// For any other version, a context content-type containing "application/xop+xml" gives
			// "application/xop+xml; type=\"application/soap+xml\"; charset=utf-8", and anything
			// else gives "application/soap+xml; charset=utf-8".
			if (soapVersion.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
				contentType = "text/xml";
			} else {
				// The stored content-type field, if present, must be a String or the cast throws.
				Object contentTypeObject = soapMessage.getTransportContext().getFieldMap().get(CONTENT_TYPE);
				boolean usingXop = false;
				if (contentTypeObject != null && ((String) contentTypeObject).contains(XOP_ROOT_TYPE)) {
					usingXop = true;
				}
				if (usingXop) {
					// If the incoming content type was application/xop+xml,
					// send the response as application/xop+xml too.
					contentType = XOP_CONTENT_TYPE;
				} else {
					// Otherwise send the response as application/soap+xml.
					contentType = "application/soap+xml";
				}
			}
			contentType += "; charset=utf-8";
			soapEnvelope.setContentType(contentType);

			return soapEnvelope;
		} catch (IOException ioe) {
			// Serialization failures are rethrown unchecked, so callers need not declare
			// IOException.
			throw new RuntimeWrapException(ioe);
		}
	}

	/**
	 * Parses the SOAP envelope of a message and returns a DOM.
	 * 
	 * @param body
	 *            The body part of the SOAP message
	 * @return The parsed document
	 */
	private static Document parseDocument(byte[] body) {
		return DOMUtils.getDOMNode(body);
	}

	public void reportNoApplication(SoapMessage soapMessage) {
		// Send back a fault to the sender
		SoapMessage responseMessage = new DefaultSoapMessage(soapMessage.getVersion());

		SoapletFinisher finisherImpl = new DefaultSoapletFinisher(this, soapMessage, responseMessage);

		// The error is recorded for the service resource before the fault is sent.
		ProcessErrorHandler.ServiceResource.onError(soapMessage, "SOAPPLUGIN-100506", null);
		SoapFaultException soeFault = new SenderFaultException("No application found", null);
		finisherImpl.sendFault(soeFault);

	}

	protected TransportDriver getTransportDriver(String transport) {
		return (TransportDriver) m_transportRegistry.get(transport);
	}

	/**
	 * Override this to parse just the headers, and to change the transport
	 * context.
	 */
	protected TransportContext createTransportContext(TransportContext transportContext) {
		// By default the context is passed through unchanged, so the transport message shares the
		// SOAP message's context object.
		return transportContext;
	}

	/**
	 * Fully parses the body into a DefaultSoapMessage, decoding it with the charset read from the
	 * body entity's content type.
	 */
	private SoapMessage parseSoapMessage(TransportMessage tm) throws SAXException, IOException {
		SoapMessage message = new DefaultSoapMessage();
		message.setTransportContext(tm.getTransportContext());

		parseMessageBody(tm.getBody(), message);

		message.setAttachments(tm.getAttachments());
		return message;
	}

	private void parseMessageBody(TransportEntity envelope, SoapMessage message) throws SAXException, IOException {
		SoapMessageHelper.parseMessageBody(new ByteArrayInputStream(envelope.getContent()), this.getCharset(envelope),
				message);
	}

	/*
	 * Extracts the Java charset name from the entity's content type.
	 */
	private String getCharset(TransportEntity entity) {
		String contentType = entity.getContentType();
		if(contentType == null){
			return null;
		} else {
			// Example: "text/xml; charset=\"UTF-8\"" splits into "text/xml" and
			// "charset=\"UTF-8\"". The text after '=' is "\"UTF-8\"", the quotes are stripped to
			// give "UTF-8", and that is mapped to a Java encoding name. Only the first charset
			// parameter counts, and null is returned when there is none.
			StringTokenizer tokens = new StringTokenizer(contentType, ";");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken().trim();
				if (token.startsWith("charset")) {
					String charset = token.substring(token.indexOf('=') + 1).trim();
					if (charset.startsWith("\"")) {
						charset = charset.substring(1, charset.length() - 1);
					}
					return XMLStreamReader.getJavaEncodingName(charset);
				}
			}
			return null;
		}

	}
}
