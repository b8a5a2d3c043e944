// Stand-in for the host engine's API: streams what a cursor points at as SAX events.
package com.tibco.xml.processor;

import java.util.Iterator;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XmlCursor2SAXContent {
    /**
     * A cursor at a node (document or element) streams the node as a document: its elements with
     * their attributes and text, names with their namespaces; other stand-in cursors carry no
     * document: streaming one fails.
     */
    public static void streamDocument(XmlCursor cursor, ContentHandler handler) throws SAXException {
        if (!(cursor instanceof XmlCursor4XiNode) || ((XmlCursor4XiNode) cursor).getNode() == null) {
            throw new SAXException("no document behind cursor " + cursor);
        }
        XiNode node = ((XmlCursor4XiNode) cursor).getNode();
        handler.startDocument();
        if (node.getNodeType() == XiNode.DOCUMENT) {
            for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
                stream(it.next(), handler);
            }
        } else {
            stream(node, handler);
        }
        handler.endDocument();
    }

    public static void streamDocument(XmlCursor cursor, NamespaceContext context, ContentHandler handler) throws SAXException {
        streamDocument(cursor, handler);
    }

    private static void stream(XiNode node, ContentHandler handler) throws SAXException {
        if (node.getNodeType() == XiNode.TEXT) {
            char[] text = node.getStringValue().toCharArray();
            handler.characters(text, 0, text.length);
        } else if (node.getNodeType() == XiNode.ELEMENT) {
            ExpandedName name = node.getName();
            AttributesImpl atts = new AttributesImpl();
            for (Iterator<XiNode> it = node.getAttributes(); it.hasNext();) {
                XiNode att = it.next();
                ExpandedName attName = att.getName();
                atts.addAttribute(attName.getNamespaceURI(), attName.getLocalName(), attName.getLocalName(), "CDATA",
                        att.getStringValue());
            }
            handler.startElement(name.getNamespaceURI(), name.getLocalName(), name.getLocalName(), atts);
            for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
                stream(it.next(), handler);
            }
            handler.endElement(name.getNamespaceURI(), name.getLocalName(), name.getLocalName());
        }
    }
}
