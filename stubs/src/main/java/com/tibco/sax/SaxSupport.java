// Stand-in for the host engine's API: SAX helpers: the name of a document's root element.
package com.tibco.sax;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.tibco.xml.data.primitive.ExpandedName;

public class SaxSupport {
    /** The root element's name, read up to the root's start tag; a document that isn't XML fails. */
    public static ExpandedName peekRootElement(InputSource source, EntityResolver resolver, ErrorHandler errors) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        if (resolver != null) {
            reader.setEntityResolver(resolver);
        }
        if (errors != null) {
            reader.setErrorHandler(errors);
        }
        final ExpandedName[] root = new ExpandedName[1];
        reader.setContentHandler(new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                root[0] = ExpandedName.makeName(uri.length() == 0 ? null : uri, localName);
                throw new SAXException("root read");
            }
        });
        try {
            reader.parse(source);
        } catch (SAXException e) {
            if (root[0] == null) {
                throw e;
            }
        }
        return root[0];
    }
}
