// Stand-in for the host engine's API: reads an XSLT template's events into a binding tree (literal elements, value-of, copy-of, if, for-each, choose/when).
package com.tibco.xml.xdata.bind;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import org.xml.sax.Locator;

import java.util.ArrayDeque;
import java.util.Deque;

public class ReadFromXSLT implements XmlContentHandler {
    private static final String XSL = "http://www.w3.org/1999/XSL/Transform";
    private final Deque<Binding> open = new ArrayDeque<Binding>();
    private Binding root;

    public ReadFromXSLT(NamespaceImporter inScope) {
    }

    /** Reads a whole stylesheet (XSLT text) into its binding tree. */
    public static StylesheetBinding read(String xslt) {
        ReadFromXSLT reader = new ReadFromXSLT(null);
        try {
            com.tibco.xml.datamodel.XiParserFactory.newInstance()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(xslt))).serialize(reader);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error reading XSLT: " + e.getMessage(), e);
        }
        return (StylesheetBinding) reader.getRoot();
    }

    public Binding getRoot() {
        return root;
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) {
        Binding b;
        if (!XSL.equals(name.getNamespaceURI())) {
            b = new ElementBinding(BindingElementInfo.EMPTY_INFO, name);
        } else if ("value-of".equals(name.getLocalName())) {
            b = new ValueOfBinding(BindingElementInfo.EMPTY_INFO);
        } else if ("copy-of".equals(name.getLocalName())) {
            b = new CopyOfBinding(BindingElementInfo.EMPTY_INFO);
        } else if ("if".equals(name.getLocalName())) {
            b = new IfBinding(BindingElementInfo.EMPTY_INFO);
        } else if ("for-each".equals(name.getLocalName())) {
            b = new ForEachBinding(BindingElementInfo.EMPTY_INFO);
        } else if ("choose".equals(name.getLocalName())) {
            b = new ChooseBinding(BindingElementInfo.EMPTY_INFO);
        } else if ("when".equals(name.getLocalName())) {
            b = new WhenBinding(BindingElementInfo.EMPTY_INFO);
        } else if ("stylesheet".equals(name.getLocalName())) {
            b = new StylesheetBinding(BindingElementInfo.EMPTY_INFO);
        } else {
            b = new TemplateBinding();
        }
        if (open.isEmpty()) {
            root = b;
        } else {
            open.peek().addChild(b);
        }
        open.push(b);
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) {
        open.pop();
    }

    public void attribute(ExpandedName name, String value, SmAttribute attribute) {
        if (!open.isEmpty() && ("select".equals(name.getLocalName()) || "test".equals(name.getLocalName()))) {
            open.peek().setFormula(value);
        }
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) {
        attribute(name, String.valueOf(value), attribute);
    }

    public void text(String data, boolean isCData) {
        if (!open.isEmpty() && data.trim().length() > 0) {
            open.peek().addChild(new ValueOfBinding(BindingElementInfo.EMPTY_INFO, "'" + data + "'"));
        }
    }

    public void text(XmlTypedValue data, boolean isCData) {
        text(String.valueOf(data), isCData);
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void prefixMapping(String prefix, String namespaceURI) {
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
