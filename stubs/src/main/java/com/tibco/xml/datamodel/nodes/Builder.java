// Stand-in for the host engine's API: builds a node tree from content events.
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import org.xml.sax.Locator;

import java.util.ArrayList;
import java.util.List;

public class Builder implements XmlContentHandler {
    private final XiFactory factory = XiFactoryFactory.newInstance();
    private XiNode document;
    private XiNode current;
    /** Prefix mappings reported before the element they are declared on. */
    private final List<XiNode> pending = new ArrayList<>();

    /** The document built so far (null before startDocument). */
    public XiNode getNode() {
        return document;
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() {
        document = factory.createDocument();
        current = document;
    }

    public void endDocument() {
    }

    public void prefixMapping(String prefix, String namespaceURI) {
        pending.add(factory.createNamespace(prefix == null ? "" : prefix, namespaceURI));
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) {
        current = current.appendElement(name);
        for (XiNode ns : pending) {
            current.setNamespace(ns);
        }
        pending.clear();
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) {
        current = current.getParentNode();
    }

    public void attribute(ExpandedName name, String value, SmAttribute attribute) {
        current.setAttributeStringValue(name, value);
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) {
        current.setAttributeStringValue(name, value.toString());
    }

    public void text(String data, boolean isCData) {
        current.appendText(data);
    }

    public void text(XmlTypedValue data, boolean isCData) {
        current.appendText(data.getAtom(0).castAsString());
    }

    public void ignorableWhitespace(String data, boolean isSynthesized) {
    }

    public void comment(String comment) {
    }

    public void processingInstruction(String target, String data) {
    }

    public void skippedEntity(String name) {
    }
}
