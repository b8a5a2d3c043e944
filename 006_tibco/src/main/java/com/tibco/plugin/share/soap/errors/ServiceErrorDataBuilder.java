/*
 * Turns a failed SOAP or transport message into a ProcessError XML document for the plugin's error
 * handling. One shared instance is created when the class loads. Its constructor parses the error
 * schema and loads the event-to-code property map before any method can run. createOutputData maps
 * the event to a code, builds a localized description and the stack trace, then picks a
 * buildErrorNode overload by message type; that overload extracts the message text and passes it
 * to the common overload, which assembles the elements, transport headers and attachments.
 * buildOutputClass describes the output shape using the same parsed schema.
 */
package com.tibco.plugin.share.soap.errors;

import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceXiNodeUtilities;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.service.impl.DefaultErrorDataBuilder;
import com.tibco.io.provider.ClassPathProvider;
import com.tibco.io.provider.StreamProvider;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.soap.transport.jms.JmsTransportContext;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.spin.utils.MimeXiNodeConversionUtils;
import com.tibco.spin.utils.SoapMessageUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.HttpHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Topic;

import org.xml.sax.InputSource;

public class ServiceErrorDataBuilder extends DefaultErrorDataBuilder implements ServiceErrorDataBuilderConstants {

	/**
	 * Set by buildOutputClass and replaced on every call; because the builder is a shared
	 * singleton, all callers see the latest element.
	 */
	private SmElement processErrorElement;

	private SmElement newElement;

	/**
	 * Maps pipeline event names to error codes; built once in the constructor from the properties
	 * resource at errorCodeMapPath.
	 */
	private SoapPipeLineErrorCodeMapper errorCodeMapper;

	/**
	 * Parsed form of the schema at SCHEMAPATH; buildOutputClass copies its ProcessError type into
	 * a fresh schema.
	 */
	private SmSchema errorSchema = null;

	public static final String SCHEMAPATH = "/com/tibco/plugin/share/soap/errors/errorhandler.xsd";

	/**
	 * Keys in this resource carry the "SoapPipeLineErrorCode" prefix that
	 * SoapPipeLineErrorCodeMapper prepends to event names.
	 */
	private String errorCodeMapPath = "/com/tibco/plugin/share/soap/errors/SoapPipeLineErrorCodeMap.properties";

	/**
	 * Built eagerly during class initialization, so a schema parse failure in the constructor
	 * surfaces from the first use of the class as an ExceptionInInitializerError.
	 */
	private static ServiceErrorDataBuilder instance = new ServiceErrorDataBuilder();
	
	public static ServiceErrorDataBuilder getInstance(){
		return instance;
	}
	
	/**
	 * Parses the schema first and rethrows any failure as a RuntimeException carrying only the
	 * message text; then loads the code map and registers the MessageCode resource bundle under
	 * the SOAPPLUGIN prefix.
	 */
	private ServiceErrorDataBuilder() {
			try {
				ClassPathProvider cpp = new ClassPathProvider(this.getClass());
				StreamProvider scp = (StreamProvider) cpp;
				// The leading "/" makes the path absolute on the classpath rather than relative to
				// this class's package.
				InputStream schemaStream = scp.getStreamAtPath(SCHEMAPATH);
				InputSource schemaSource = new InputSource(schemaStream);
				errorSchema = SmParseSupport.parseSchema(schemaSource);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex.getMessage());
			}
			// Class.getResourceAsStream returns null when the resource is absent, and the mapper
			// only catches IOException from Properties.load.
			InputStream is = ServiceErrorDataBuilder.class.getResourceAsStream(errorCodeMapPath);
			errorCodeMapper = new SoapPipeLineErrorCodeMapper(is);

			ConfigErrorsHelperBW.addResourceBundle("SOAPPLUGIN",
					"com.tibco.plugin.share.soap.errors.MessageCode");
	}

	/**
	 * Builds a new no-namespace schema on each call, copies the ProcessError type into it, and
	 * declares a global ProcessError element of that type, matching the unqualified element that
	 * buildErrorNode emits.
	 */
	@Override
	public SmElement buildOutputClass() {
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		schema.setNamespace(NoNamespace.URI);
		schema.addSchemaComponent(SmSupport.getType(errorSchema, "ProcessError"));
		processErrorElement = MutableSupport.createElement(schema, "ProcessError", SmSupport.getType(schema, "ProcessError"));

		return processErrorElement;

	}

	/**
	 * c is the failed message and event the pipeline event name; a null error yields a description
	 * formatted with a null argument and no errorStack element, and any c that is neither a
	 * SoapMessage nor a TransportMessage makes this return null.
	 */
	@Override
	public XiNode createOutputData(Object c, String event, Throwable error) throws Exception {

		String errorMessage = null, stacktrace = null;

		if (error != null) {
			errorMessage = error.getLocalizedMessage();
			StringWriter stw = new StringWriter();
			PrintWriter pw = new PrintWriter(stw);
			error.printStackTrace(pw);
			pw.flush();
			stw.flush();
			stacktrace = stw.toString();
		}

		// Unmapped events fall back to the event name itself; for example, event "Parse" is looked
		// up as key "SoapPipeLineErrorCodeParse".
		String code = errorCodeMapper.getErrorCode(event);
		XiNode xiNode = null;

		// The resolved code doubles as the message key, with the exception's localized message
		// filling argument {0}.
		String msgCode = MessageBundleManager.getMessage(code,
				new Object[] { errorMessage });

		// The SoapMessage test comes first, so an object implementing both types takes the SOAP
		// path.
		if (c instanceof SoapMessage) {
			xiNode = buildErrorNode((SoapMessage) c, code, msgCode, stacktrace);
		} else if (c instanceof TransportMessage) {
			xiNode = buildErrorNode((TransportMessage) c, code, msgCode, stacktrace);
		}

		return xiNode;
	}

	/**
	 * Fixes the child order as errorCode, errorDesc, optional errorStack, msgData, MessageHeaders
	 * (JMS or servlet contexts only), then attachments, under a document root.
	 */
	private XiNode buildErrorNode(String msgData, String errorCode,
			String errorDesc, TransportContext context,
			Iterator<?> attachments, String stackTrace) {
		XiNode root = null;
		XiNode errorEl = null;

		root = XiFactoryFactory.newInstance().createDocument();

		XiFactory xiFactory = XiFactoryFactory.newInstance();
		// The unqualified name matches the no-namespace element declared by buildOutputClass.
		errorEl = xiFactory.createElement(new ExpandedName("ProcessError"));

		XiNode errorCodeElement = xiFactory.createElement(ERRORCODE);
		errorCodeElement.setTypedValue(new XsString(errorCode));

		XiNode errorDescElement = xiFactory.createElement(ERRORDESC);
		errorDescElement.setTypedValue(new XsString(errorDesc));

		errorEl.appendChild(errorCodeElement);
		errorEl.appendChild(errorDescElement);

		if (stackTrace != null) {
			XiNode stackTraceElement = xiFactory.createElement(ERROR_STACK);
			stackTraceElement.setTypedValue(new XsString(stackTrace));
			errorEl.appendChild(stackTraceElement);
		}

		XiNode msgDataElement = xiFactory.createElement(MSGDATA);
		msgDataElement.setTypedValue(new XsString(msgData));
		errorEl.appendChild(msgDataElement);

		XiNode headersEl = null;

		// If header extraction throws, MessageHeaders is never attached because appendChild
		// follows the append call, and attachments are skipped; the error is printed and the
		// document is still returned.
		try {
			if ( context instanceof JmsTransportContext) {
				headersEl = xiFactory.createElement(ExpandedName.makeName("MessageHeaders"));
				appendJmsHeaders(headersEl, context);
				errorEl.appendChild(headersEl);
			} else 	if (context instanceof ServletContext) {
				headersEl = xiFactory.createElement(ExpandedName.makeName("MessageHeaders"));
				appendHttpHeaders(headersEl, context);
				errorEl.appendChild(headersEl);
			}

			MimeXiNodeConversionUtils.setAttachments(errorEl, attachments, null);
		} catch (Throwable t){
			t.printStackTrace();
		}

		root.appendChild(errorEl);

		return root;
	}

	/**
	 * Any failure to serialize the SOAP message is swallowed, leaving msgData as an empty string.
	 */
	private XiNode buildErrorNode(SoapMessage sm, String errorCode,
			String errorDesc, String stackTrace) {

		String msgData = "";
		try {
			msgData = SoapMessageUtils.getSoapMessageAsString(sm);
		} catch (Exception e) {
		}

		return buildErrorNode(msgData, errorCode, errorDesc, sm.getTransportContext(), sm.getAttachments(), stackTrace);
	}

	private XiNode buildErrorNode(TransportMessage tp, String errorCode,
			String errorDesc, String stackTrace) {
		TransportContext context = tp.getTransportContext();
		// The body bytes are decoded with the platform default charset.
		String msgData = new String(tp.getBody().getContent());
		byte[] data = null;

		// new String never yields null, so in effect this rereads the raw request stream only when
		// a servlet-carried message has an empty body.
		if ((context instanceof ServletContext) && ((msgData == null) || msgData.equalsIgnoreCase(""))) {
			try {

				BwHttpRequest requestMsg = ((ServletContext) context).getRequestMessage();

				InputStream is = new BufferedInputStream(requestMsg.getInputStream());

				byte buf[] = new byte[8192];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				int read = 0;

				// Reading stops at end of stream or at a zero-byte read, whichever comes first.
				while ((read = is.read(buf, 0, 8192)) != -1 && read != 0) {
					baos.write(buf, 0, read);
				}

				data = baos.toByteArray();
				// Parses the buffered request into tp, replacing its body, then decodes the new
				// body as the message text.
				HttpHelper.readTransportMessage(new ByteArrayInputStream(data), tp);
				msgData = new String(tp.getBody().getContent());

			} catch (IOException e) {
				// When the bytes were already buffered and parsing failed, the raw request text is
				// used; if reading itself failed, data is still null and msgData stays empty.
				if (data != null) {
					msgData = new String(data);
				}
			}
		}
		return buildErrorNode(msgData, errorCode, errorDesc, tp.getTransportContext(), tp.getAttachments(), stackTrace);
	}

	/**
	 * Writes JMSHeaders first, then sorts every message property into an OtherProperties or
	 * JMSProperties group; each group is created lazily on its first property, so empty groups
	 * never appear.
	 */
	private void appendJmsHeaders(XiNode addressingEl, TransportContext context) throws Exception {
		JmsTransportContext jms = (JmsTransportContext) context;

		appendHeaders(addressingEl, jms.getRequestMessage());

		Message m = jms.getRequestMessage();

		XiFactory f = XiFactoryFactory.newInstance();

		XiNode otherProperties = null;
		XiNode jmsProperties = null;

		Enumeration<?> props = m.getPropertyNames();

		boolean createOtherProps = true, createJmsProps = true;

		while (props.hasMoreElements()) {
			String propName = (String) props.nextElement();
			// The property name becomes the element name unchanged.
			XiNode prop = f.createElement(ExpandedName.makeName(propName));
			// getStringProperty is used for every property, so non-string values are written in
			// their JMS string conversion.
			prop.setTypedValue(new XsString(m.getStringProperty(propName)));

			// Any name containing "JMSX" anywhere goes to JMSProperties; e.g. "JMSXDeliveryCount"
			// lands there, while "orderId" goes to OtherProperties.
			if (propName.indexOf("JMSX") == -1) {
				if (createOtherProps) {
					otherProperties = f.createElement(ExpandedName.makeName("OtherProperties"));
					addressingEl.appendChild(otherProperties);
					createOtherProps = false;
				}
				otherProperties.appendChild(prop);
			} else {

				if (createJmsProps) {
					jmsProperties = f.createElement(ExpandedName.makeName("JMSProperties"));
					addressingEl.appendChild(jmsProperties);
					createJmsProps = false;
				}
				jmsProperties.appendChild(prop);
			}

		}
	}

	/**
	 * Each header is added as an empty child and then filled by XiChild by name; this relies on
	 * that child already existing under jmsHeadersElement.
	 */
	public static void appendHeaders(XiNode parent, Message m) throws Exception {
		XiFactory f = XiFactoryFactory.newInstance();

		XiNode jmsHeadersElement = f.createElement(JMS_HEADERS_EN);

		parent.appendChild(jmsHeadersElement);

		Destination dest = m.getJMSDestination();

		// A destination that is null or neither a Queue nor a Topic produces no JMSDestination
		// element.
		if ( dest instanceof javax.jms.Queue ) {
			jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_DESTINATION_EN));
			XiChild.setString(jmsHeadersElement, JMS_HEADER_DESTINATION_EN,
					((Queue) dest).getQueueName());
		} else if ( dest instanceof javax.jms.Topic ) {

			jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_DESTINATION_EN));
			XiChild.setString(jmsHeadersElement, JMS_HEADER_DESTINATION_EN,
					((Topic) dest).getTopicName());
		}

		Destination replyTo = m.getJMSReplyTo();

		// JMSReplyTo is written only when the message carries a reply destination of queue or
		// topic type.
		if ( replyTo != null ) {
			if ( replyTo instanceof javax.jms.Queue ) {
				jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_REPLY_TO_EN));
				XiChild.setString(jmsHeadersElement, JMS_HEADER_REPLY_TO_EN,
						((Queue) replyTo).getQueueName());
			} else if ( replyTo instanceof javax.jms.Topic ) {
				jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_REPLY_TO_EN));
				XiChild.setString(jmsHeadersElement, JMS_HEADER_REPLY_TO_EN,
						((Topic) replyTo).getTopicName());
			}
		}

		int deliveryMode = m.getJMSDeliveryMode();

		jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_DELIVERY_MODE_EN));
		// The delivery-mode element is always added but stays empty for any mode other than the
		// three cases below.
		switch (deliveryMode) {
		case DeliveryMode.PERSISTENT:
			XiChild.setString(jmsHeadersElement,
					JMS_HEADER_DELIVERY_MODE_EN, "PERSISTENT");
			break;
		case DeliveryMode.NON_PERSISTENT:
			XiChild.setString(jmsHeadersElement,
					JMS_HEADER_DELIVERY_MODE_EN, "NON_PERSISTENT");
			break;

		// reliable delivery mode
		case 22:
			XiChild.setString(jmsHeadersElement,
					JMS_HEADER_DELIVERY_MODE_EN, "RELIABLE_DELIVERY");
			break;
		}

		// Message ID, timestamp, expiration, redelivered flag and priority are always written,
		// whatever their values.
		jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_MESSAGE_ID_EN));
		XiChild
				.setString(jmsHeadersElement, JMS_HEADER_MESSAGE_ID_EN, m.getJMSMessageID());

		jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_TIMESTAMP_EN));
		XiChild.setLong(jmsHeadersElement, JMS_HEADER_TIMESTAMP_EN, m
				.getJMSTimestamp());

		jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_EXPIRATION_EN));
		XiChild.setLong(jmsHeadersElement, JMS_HEADER_EXPIRATION_EN, m
				.getJMSExpiration());

		jmsHeadersElement.appendChild(f
				.createElement(JMS_HEADER_REDELIVERED_EN));
		XiChild.setBoolean(jmsHeadersElement,
				JMS_HEADER_REDELIVERED_EN, m.getJMSRedelivered());

		jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_PRIORITY_EN));
		XiChild.setInt(jmsHeadersElement, JMS_HEADER_PRIORITY_EN, m
				.getJMSPriority());

		String correllationId = m
				.getJMSCorrelationID();

		// Correlation ID and type are optional and written only when non-null.
		if ( correllationId != null ) {
			jmsHeadersElement.appendChild(f
					.createElement(JMS_HEADER_CORRELATION_ID_EN));
			XiChild.setString(jmsHeadersElement,
					JMS_HEADER_CORRELATION_ID_EN, correllationId);
		}

		String type = m.getJMSType();

		if ( type != null ) {
			jmsHeadersElement.appendChild(f.createElement(JMS_HEADER_TYPE_EN));
			XiChild.setString(jmsHeadersElement, JMS_HEADER_TYPE_EN,
					type);
		}
	}

	/**
	 * Fills the HTTP request layout: method, request URI, version, command, query string, raw
	 * header block, scheme, port, then selected individual header values.
	 */
	private void appendHttpHeaders(XiNode addressingEl, TransportContext context) throws UnsupportedEncodingException, IOException {

		ServletContext servletContext = (ServletContext) context;
		BwHttpRequest servletRequest = servletContext.getRequestMessage();

		HttpEventSourceXiNodeUtilities.setMethodInHttpServiceInput(addressingEl, servletRequest.getMethod());
		String query = HttpMessageUtils.getQuery( servletRequest );
        String rawForm = HttpMessageUtils.getRequestURI( servletRequest );

        // With path "/svc" and query "a=1", RequestURI becomes "/svc?a=1", while Command gets
        // "/svc" and QueryString "a=1".
        String rawForm1 = query == null
                            ? rawForm
                            : rawForm + "?" + query;
		HttpEventSourceXiNodeUtilities.setRequestURIInHttpServiceInput(addressingEl, rawForm1);
		HttpEventSourceXiNodeUtilities.setVersionInHttpServiceInput(addressingEl, servletRequest.getProtocol());
		HttpEventSourceXiNodeUtilities.setCommandInHttpServiceInput(addressingEl, rawForm);
		HttpEventSourceXiNodeUtilities.setQueryStringInHttpServiceInput(addressingEl, query); 
		HttpEventSourceXiNodeUtilities.setHeaderInHttpServiceInput(addressingEl, getServletHeaders(servletContext));
		// The scheme is upper-cased, so "http" is stored as "HTTP".
		HttpEventSourceXiNodeUtilities.setProtocolInHttpServiceInput(addressingEl, servletRequest.getScheme().toUpperCase());
		HttpEventSourceXiNodeUtilities.setPortInHttpServiceInput(addressingEl, String.valueOf(servletRequest.getServerPort()));
		// The headers element is created before the individual values below are set into it.
		HttpEventSourceXiNodeUtilities.createHeadersElementInHttpServiceInput(addressingEl);

		Map<?,?> fields = context.getFieldMap();

		// Only these eight headers are copied individually, and any absent from the field map are
		// skipped.
		appendHeaderValue(addressingEl, fields, "Accept");
		appendHeaderValue(addressingEl, fields, "Accept-Charset");
		appendHeaderValue(addressingEl, fields, "Accept-Encoding");
		appendHeaderValue(addressingEl, fields, "Content-Type");
		appendHeaderValue(addressingEl, fields, "Content-Length");
		appendHeaderValue(addressingEl, fields, "Connection");
		appendHeaderValue(addressingEl, fields, "Cookie");
		appendHeaderValue(addressingEl, fields, "Pragma");
	}

	/**
	 * Reads the lower-cased key but writes under the given name, e.g. "Content-Type" is read from
	 * key "content-type".
	 */
	private static void appendHeaderValue(XiNode addressingEl, Map<?,?> fields, String name) {
		String value = (String) fields.get(name.toLowerCase());
		if (null != value) {
			HttpEventSourceXiNodeUtilities.setHeaderValueInHttpServiceInput(addressingEl, name, value);
		}
	}

	/**
	 * Produces one "Name: value\r\n" line per header value, so a header with two values gives two
	 * lines; transfer-encoding is dropped case-insensitively.
	 */
	private String getServletHeaders(ServletContext servletContext) {
		BwHttpRequest servletRequest = servletContext.getRequestMessage();
		StringBuffer headers = new StringBuffer();
		String newLine = "\r\n";
		String div = ": ";
		for (Iterator<?> it = servletRequest.getHeaderNames(); it.hasNext(); ) {
			String headerName = (String) it.next();
			if ( headerName != null && "transfer-encoding".equals( headerName.toLowerCase() ) ) {
                continue;
			}
			Iterator<?> itHeaders = servletRequest.getHeaders(headerName);
            if (itHeaders != null) {
                while(itHeaders.hasNext()) {
                    String headerValue1 = (String) itHeaders.next();
                    headers.append(headerName).append(div);
                    headers.append(headerValue1).append(newLine);
                }
            }
		}
		return headers.toString();
	}

	/**
	 * All three key builders ignore their argument and return baseKey, so every configuration and
	 * message maps to the same key.
	 */
	public String buildkeyFromConfig(XiNode config) {
		return baseKey;
	}

	public String buildKeyFromMessage(Object message) {
		return baseKey;
	}
	
	public String buildKeyFromMsg(Object message) {
		return baseKey;
	}

	/**
	 * Non-static inner class; the lookup prefix is fixed and the map is loaded only at
	 * construction.
	 */
	private class SoapPipeLineErrorCodeMapper {

		Properties properties;

		private String keyPrefix = "SoapPipeLineErrorCode";

		/**
		 * A load IOException is printed and leaves the properties empty, so every later lookup
		 * falls back to the event name.
		 */
		private SoapPipeLineErrorCodeMapper(InputStream is) {
			properties = new java.util.Properties();

			try {
				properties.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Returns the mapped code or, when no entry exists, the key itself, so the result is never
		 * null for a non-null key.
		 */
		public String getErrorCode(String key) {

			String code = properties.getProperty(keyPrefix + key);

			if (code == null) {
				code = key;
			}

			return code;

		}
	}
}
