// Stand-in for the host engine's API: receives a document as a stream of content events.
package com.tibco.xml.channel.infoset;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public interface XmlContentHandler {
    void setDocumentLocator(Locator locator);

    void startDocument() throws SAXException;

    void endDocument() throws SAXException;

    void prefixMapping(String prefix, String namespaceURI) throws SAXException;

    void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException;

    void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException;

    void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException;

    void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) throws SAXException;

    void text(String data, boolean isCData) throws SAXException;

    void text(XmlTypedValue data, boolean isCData) throws SAXException;

    void ignorableWhitespace(String data, boolean isSynthesized) throws SAXException;

    void comment(String comment) throws SAXException;

    void processingInstruction(String target, String data) throws SAXException;

    void skippedEntity(String name) throws SAXException;
}
