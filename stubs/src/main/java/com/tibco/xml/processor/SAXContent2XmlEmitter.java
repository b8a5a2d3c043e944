// Stand-in for the host engine's API: turns SAX events into the content events of an emitter (element names with their namespaces, attributes, text).
package com.tibco.xml.processor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXContent2XmlEmitter extends DefaultHandler {
    private final XmlContentHandler emitter;

    public SAXContent2XmlEmitter(XmlContentHandler emitter) {
        this.emitter = emitter;
    }

    public void startDocument() throws SAXException {
        emitter.startDocument();
    }

    public void endDocument() throws SAXException {
        emitter.endDocument();
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        emitter.prefixMapping(prefix, uri);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        emitter.startElement(name(uri, localName, qName), null, null);
        for (int i = 0; i < atts.getLength(); i++) {
            String attName = atts.getQName(i);
            if (attName != null && (attName.equals("xmlns") || attName.startsWith("xmlns:"))) {
                continue;
            }
            emitter.attribute(name(atts.getURI(i), atts.getLocalName(i), attName), atts.getValue(i), null);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        emitter.endElement(name(uri, localName, qName), null, null);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        emitter.text(new String(ch, start, length), false);
    }

    private static ExpandedName name(String uri, String localName, String qName) {
        String local = localName != null && localName.length() > 0 ? localName : qName;
        if (local != null && local.indexOf(':') >= 0) {
            local = local.substring(local.indexOf(':') + 1);
        }
        return ExpandedName.makeName(uri == null ? "" : uri, local);
    }
}
