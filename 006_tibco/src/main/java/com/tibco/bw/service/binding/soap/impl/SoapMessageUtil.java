package com.tibco.bw.service.binding.soap.impl;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.jms.service.JmsTransportMessage;
import com.tibco.plugin.share.soap.transport.jms.JmsTransportContext;
import com.tibco.spin.soap.domModels.DOMUtils;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class provides some common methods for creating SOAP messages from
 * SOAP transport messages, and for determining whether the message should be
 * routed to ServiceAgent or endpoint.
 * 
 */

public final class SoapMessageUtil {

    /**
     * Parameter separator.
     */
    public static final String PARAM_SEPARATOR = ";";

    /**
     * Create a SOAP message based on SOAP Transport message. The new SOAP
     * message uses a SOAP DOM Model.
     * 
     * @param transportMessage
     *            SOAP message from transport
     * @return SOAP message for PE
     */
    public static SoapMessage createSoapMessage4DOM(TransportMessage transportMessage) {
        Document doc = DOMUtils.getDOMNode(transportMessage.getBody().getContent());
        SoapMessage sm = null;
        if (transportMessage instanceof JmsTransportMessage) {
            // JMS messages get a JmsHeldSoapMessage and all other transports a SoapMessage4DOM.
            // Both share the same DOM and have transport context and attachments copied.
            sm = new JmsHeldSoapMessage(doc); 
        }
        else {
            sm=new SoapMessage4DOM(doc);
        }
        sm.setTransportContext(transportMessage.getTransportContext());
        sm.setAttachments(transportMessage.getAttachments());
        return sm;
    }

    
    /**
     * Create a default SOAP message for the given SOAP envelope namespace by
     * parsing the body of the transport message.
     */
    public static SoapMessage perf_createDefaultSoapMessage(TransportMessage message, String soapNS) throws SAXException, IOException {
        SoapMessage sm = null;
        // Only the exact SOAP 1.1 envelope namespace selects the no-argument message. Any other
        // value, including null, is built as SOAP 1.2.
        if ("http://schemas.xmlsoap.org/soap/envelope/"
                .equals(soapNS)) {
            sm = new DefaultSoapMessage();
        } else {
            sm = new DefaultSoapMessage(
                    "http://www.w3.org/2003/05/soap-envelope");
        }
        sm.setTransportContext(message.getTransportContext());
        // The transport context is set before the body is parsed. Attachments are set only after a
        // successful parse, and a parse failure propagates as SAXException or IOException.
        perf_parseSoapEnvelope(message.getBody(), sm);
        sm.setAttachments(message.getAttachments());
        return sm;
    }

    public static void perf_parseSoapEnvelope(TransportEntity entity, SoapMessage message) throws SAXException, IOException {
        SoapMessageHelper.parseMessageBody(
                new ByteArrayInputStream(entity.getContent()),
                perf_getBodyEncoding(entity), message);
    }

    public static String perf_getBodyEncoding(TransportEntity entity) {
        String encoding = null;
        String contentType = entity.getContentType();
        if (contentType == null) {
            return null;
        }
        // Takes the first parameter starting with charset. For example, text/xml; charset="UTF-8"
        // gives UTF-8, which is then mapped to a Java encoding name. With no charset, or no
        // content type, the result is null.
        StringTokenizer tokens = new StringTokenizer(contentType, ";");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            token = token.trim();
            if (token.startsWith("charset")) {
                encoding = token.substring(token.indexOf('=') + 1);
                encoding = encoding.trim();
                // Strips the first and last characters, assuming a closing quote follows the
                // opening one.
                if (encoding.startsWith("\"")) {
                    encoding = encoding.substring(1, encoding.length() - 1);
                }

                encoding = XMLStreamReader.getJavaEncodingName(encoding);
                break;
            }
        }
        return encoding;
    }
    

    /**
     * According to the transportContext to determine the message should route
     * to ServiceAgent or endpoint. The message goes to the service agent if the
     * servlet or JMS transport context marks it as a service resource.
     * 
     * @param transportContext
     *            - transport context of the request
     * @return <code>true</code> if the message service agent should handle the
     *         message and <code>false</code> if the endpoint should handle the
     *         message.
     */
    public static boolean isRequestForServiceAgent(TransportContext transportContext) {

        boolean isSAService = false;

        // Only servlet and JMS contexts can mark a service resource. Any other type, or null,
        // routes to the endpoint.
        if ((transportContext instanceof ServletContext)) {
            isSAService = ((ServletContext) transportContext).isServiceResource();
        } else if (transportContext instanceof JmsTransportContext){
            isSAService = ((JmsTransportContext) transportContext).isServiceResource();
        }

        return isSAService;
    }

}
