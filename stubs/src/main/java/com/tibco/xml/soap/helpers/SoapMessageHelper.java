// Stand-in for the host engine's API: reads and writes SOAP envelopes (1.1 and 1.2) to and from the message model.
package com.tibco.xml.soap.helpers;

import com.tibco.sax.SAXSerializer;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.processor.XmlCursor2SAXContent;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.impl.data.XinXmlElement;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

public class SoapMessageHelper {
    public static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    /** Writes the Body's blocks as XML; encoding is that of the writer's target, unused here. */
    public static void writeMessageBody(SoapMessage message, Writer out, String encoding) throws SAXException {
        DefaultNamespaceContext context = new DefaultNamespaceContext(message.getBodyDeclaredNamespaces());
        for (Iterator it = message.getSoapBodyBlocks().iterator(); it.hasNext();) {
            XmlCursor2SAXContent.streamDocument(((XmlElement) it.next()).getXmlCursor(), context, new SAXSerializer(out));
        }
    }

    /** Writes the whole envelope (Header when it has blocks, Body) in the message's version. */
    public static void writeMessageBody(SoapMessage message, OutputStream out, String encoding) throws IOException {
        String ns = message.getVersion() == null ? SOAP11 : message.getVersion();
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        XiNode env = doc.appendElement(ExpandedName.makeName(ns, "Envelope"));
        if (!message.getSoapHeaderBlocks().isEmpty()) {
            XiNode header = env.appendElement(ExpandedName.makeName(ns, "Header"));
            appendBlocks(header, message.getSoapHeaderBlocks());
        }
        XiNode body = env.appendElement(ExpandedName.makeName(ns, "Body"));
        appendBlocks(body, message.getSoapBodyBlocks());
        XiSerializer.serialize(doc, out, encoding == null ? "UTF-8" : encoding, false);
    }

    private static void appendBlocks(XiNode parent, java.util.List blocks) {
        for (Iterator it = blocks.iterator(); it.hasNext();) {
            XiNode node = XmlElementHelper.getNode((XmlElement) it.next());
            if (node != null) {
                parent.appendChild(node.copy());
            }
        }
    }

    /**
     * Reads an envelope into the message: its version (the Envelope's namespace), header and body
     * blocks. A document that is no SOAP envelope fails with a SAXException.
     */
    public static void parseMessageBody(InputStream in, String encoding, SoapMessage message) throws SAXException, IOException {
        InputSource source = new InputSource(in);
        if (encoding != null) {
            source.setEncoding(encoding);
        }
        XiNode doc = XiParserFactory.newInstance().parse(source);
        XiNode env = firstElement(doc);
        if (env == null || !"Envelope".equals(env.getName().getLocalName())
                || !(SOAP11.equals(env.getName().getNamespaceURI()) || SOAP12.equals(env.getName().getNamespaceURI()))) {
            throw new SAXException("Not a SOAP envelope: " + (env == null ? "no element" : env.getName()));
        }
        String ns = env.getName().getNamespaceURI();
        try {
            message.setVersion(ns);
        } catch (UnsupportedOperationException e) {
        }
        boolean bodySeen = false;
        for (Iterator<XiNode> i = env.getChildren(); i.hasNext();) {
            XiNode part = i.next();
            if (part.getNodeType() != XiNode.ELEMENT) {
                continue;
            }
            if (ExpandedName.makeName(ns, "Header").equals(part.getName())) {
                addBlocks(part, message.getSoapHeaderBlocks());
            } else if (ExpandedName.makeName(ns, "Body").equals(part.getName())) {
                addBlocks(part, message.getSoapBodyBlocks());
                bodySeen = true;
            }
        }
        if (!bodySeen) {
            throw new SAXException("The SOAP envelope has no Body");
        }
    }

    private static void addBlocks(XiNode parent, java.util.List blocks) {
        for (Iterator<XiNode> i = parent.getChildren(); i.hasNext();) {
            XiNode child = i.next();
            if (child.getNodeType() == XiNode.ELEMENT) {
                blocks.add(new XinXmlElement(child));
            }
        }
    }

    private static XiNode firstElement(XiNode node) {
        for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
            XiNode child = i.next();
            if (child.getNodeType() == XiNode.ELEMENT) {
                return child;
            }
        }
        return null;
    }

    public static boolean isFault(SoapMessage message) {
        return message.isFault();
    }

    /** The SOAP action the transport carried: the SOAPAction header, or the action parameter of a SOAP 1.2 content type. */
    public static String getTransportSoapAction(SoapMessage message) {
        com.tibco.xml.soap.api.transport.TransportContext tc = message.getTransportContext();
        if (tc == null) {
            return null;
        }
        String action = TransportContextHelper.getStringValue(tc, "soapaction");
        if (action == null) {
            String type = TransportContextHelper.getStringValue(tc, "content-type");
            if (type != null) {
                for (String p : type.split(";")) {
                    p = p.trim();
                    if (p.startsWith("action=")) {
                        action = p.substring(7);
                    }
                }
            }
        }
        if (action == null) {
            action = tc.getSoapAction();
        }
        return action;
    }

    /** The actor (1.1) or role (1.2) attribute of a header block; null when absent. */
    public static String getHeaderRole(XmlCursor cursor) {
        if (!(cursor instanceof XmlCursor4XiNode)) {
            return null;
        }
        XiNode node = ((XmlCursor4XiNode) cursor).getNode();
        String role = node.getAttributeStringValue(ExpandedName.makeName(SOAP11, "actor"));
        return role != null ? role : node.getAttributeStringValue(ExpandedName.makeName(SOAP12, "role"));
    }
}
