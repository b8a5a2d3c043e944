// Stand-in for the host engine's API: passes a document's content events on to a handler.
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xdata.bind.BindingRemarkHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The events pass on unchanged: the content is not checked against the schema here, so the
 * provider and root term are not asked and no remarks are reported.
 */
public class XmlCursorBuilder implements XmlContentHandler {
    private XmlContentHandler next;

    public void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
    }

    public void setRootSmParticleTerm(SmParticleTerm root) {
    }

    public void setXmlContentHandler(XmlContentHandler next) {
        this.next = next;
    }

    public void setXmlRemarkHandler(BindingRemarkHandler remarks) {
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
