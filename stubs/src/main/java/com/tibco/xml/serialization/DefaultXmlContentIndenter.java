// Stand-in for the host engine's API: passes XML content events on, indented (the serializers here indent themselves when asked).
package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DefaultXmlContentIndenter implements XmlContentHandler {
    private final XmlContentHandler next;

    public DefaultXmlContentIndenter(XmlContentHandler next) {
        this.next = next;
        if (next instanceof DefaultXmlContentSerializer) {
            ((DefaultXmlContentSerializer) next).setIndent(true);
        }
    }

    public void setDocumentLocator(Locator locator) {
        next.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        next.startDocument();
    }

    public void endDocument() throws SAXException {
        next.endDocument();
    }

    public void prefixMapping(String prefix, String namespaceURI) throws SAXException {
        next.prefixMapping(prefix, namespaceURI);
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        next.startElement(name, element, type);
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        next.endElement(name, element, type);
    }

    public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException {
        next.attribute(name, value, attribute);
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) throws SAXException {
        next.attribute(name, value, attribute);
    }

    public void text(String data, boolean isCData) throws SAXException {
        next.text(data, isCData);
    }

    public void text(XmlTypedValue data, boolean isCData) throws SAXException {
        next.text(data, isCData);
    }

    public void ignorableWhitespace(String data, boolean isSynthesized) throws SAXException {
        next.ignorableWhitespace(data, isSynthesized);
    }

    public void comment(String comment) throws SAXException {
        next.comment(comment);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        next.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException {
        next.skippedEntity(name);
    }
}
