// Stand-in for the host engine's API: an XML parser over the JDK's DOM parser.
package com.tibco.xml.datamodel.parse;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;

public class DefaultXiParser implements XiParser {
    private EntityResolver resolver;
    private ErrorHandler errors;

    public void setParserHandlers(EntityResolver resolver, ErrorHandler errors) {
        this.resolver = resolver;
        this.errors = errors;
    }

    /** The same; the schemas would type the tree, which is kept untyped here. */
    public XiNode parse(InputSource source, com.tibco.xml.schema.SmNamespaceProvider schemas) throws SAXException, IOException {
        return parse(source);
    }

    public XiNode parse(InputSource source) throws SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder builder;
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        if (resolver != null) {
            builder.setEntityResolver(resolver);
        }
        // without a handler of its own the parse reports nothing on stderr; the exception tells
        builder.setErrorHandler(errors != null ? errors : new org.xml.sax.helpers.DefaultHandler());
        XiFactory f = XiFactoryFactory.newInstance();
        XiNode doc = f.createDocument();
        copy(builder.parse(source).getDocumentElement(), doc, f);
        return doc;
    }

    private static void copy(Node dom, XiNode parent, XiFactory f) {
        if (dom.getNodeType() == Node.TEXT_NODE || dom.getNodeType() == Node.CDATA_SECTION_NODE) {
            parent.appendText(dom.getNodeValue());
            return;
        }
        if (dom.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        XiNode e = parent.appendElement(ExpandedName.makeName(dom.getNamespaceURI(), dom.getLocalName()));
        NamedNodeMap attrs = dom.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) {
                e.setAttributeStringValue(ExpandedName.makeName(a.getNamespaceURI(), a.getLocalName()), a.getValue());
            } else {
                e.addParsedNamespace("xmlns".equals(a.getLocalName()) ? "" : a.getLocalName(), a.getValue());
            }
        }
        for (Node c = dom.getFirstChild(); c != null; c = c.getNextSibling()) {
            copy(c, e, f);
        }
    }
}
