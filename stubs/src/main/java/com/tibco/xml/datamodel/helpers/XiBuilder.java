// Stand-in for the host engine's API: builds a node tree from SAX events.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.DefaultHandler;

public class XiBuilder {
    private final XiNode document = XiFactoryFactory.newInstance().createDocument();
    private XiNode current = document;

    /** The document built so far. */
    public XiNode getNode() {
        return document;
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
