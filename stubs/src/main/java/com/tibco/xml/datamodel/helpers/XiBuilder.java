// Stand-in for the host engine's API: builds a node tree from SAX events.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.DefaultHandler;

public class XiBuilder implements com.tibco.xml.channel.infoset.XmlContentHandler {
    private final XiNode document = XiFactoryFactory.newInstance().createDocument();
    private XiNode current = document;
    /** Builds from content events (startDocument ...) instead of SAX events. */
    private final com.tibco.xml.datamodel.nodes.Builder content = new com.tibco.xml.datamodel.nodes.Builder();

    /** The document built so far. */
    public XiNode getNode() {
        return content.getNode() != null ? content.getNode() : document;
    }

    public void setDocumentLocator(org.xml.sax.Locator locator) {
    }

    public void startDocument() throws org.xml.sax.SAXException {
        content.startDocument();
    }

    public void endDocument() {
        content.endDocument();
    }

    public void prefixMapping(String prefix, String namespaceURI) throws org.xml.sax.SAXException {
        content.prefixMapping(prefix, namespaceURI);
    }

    public void startElement(ExpandedName name, com.tibco.xml.schema.SmElement element, com.tibco.xml.schema.SmType type) throws org.xml.sax.SAXException {
        content.startElement(name, element, type);
    }

    public void endElement(ExpandedName name, com.tibco.xml.schema.SmElement element, com.tibco.xml.schema.SmType type) throws org.xml.sax.SAXException {
        content.endElement(name, element, type);
    }

    public void attribute(ExpandedName name, String value, com.tibco.xml.schema.SmAttribute attribute) {
        content.attribute(name, value, attribute);
    }

    public void attribute(ExpandedName name, com.tibco.xml.data.primitive.XmlTypedValue value, com.tibco.xml.schema.SmAttribute attribute) {
        content.attribute(name, value, attribute);
    }

    public void text(String data, boolean isCData) {
        content.text(data, isCData);
    }

    public void text(com.tibco.xml.data.primitive.XmlTypedValue data, boolean isCData) throws org.xml.sax.SAXException {
        content.text(data, isCData);
    }

    public void ignorableWhitespace(String data, boolean isSynthesized) {
    }

    public void comment(String comment) {
    }

    public void processingInstruction(String target, String data) {
    }

    public void skippedEntity(String name) {
    }

    public ContentHandler getContentHandler() {
        return new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes atts) {
                current = current.appendElement(ExpandedName.makeName(uri, localName.length() > 0 ? localName : qName));
                for (int i = 0; i < atts.getLength(); i++) {
                    if (!atts.getQName(i).startsWith("xmlns")) {
                        current.setAttributeStringValue(ExpandedName.makeName(atts.getURI(i), atts.getLocalName(i)), atts.getValue(i));
                    }
                }
            }

            public void endElement(String uri, String localName, String qName) {
                current = current.getParentNode();
            }

            public void characters(char[] ch, int start, int length) {
                current.appendText(new String(ch, start, length));
            }
        };
    }
}
