// Stand-in for the host engine's API: writes content events as XML text to a writer.
package com.tibco.xml.serialization;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class DefaultXmlContentSerializer implements XmlContentSerializer {
    private final Writer out;
    private final String encoding;
    private boolean indent;
    private ExpandedName[] cdataElements = new ExpandedName[0];
    /** Open elements: their qualified names, and the namespace-to-prefix scopes. */
    private final Deque<String> open = new ArrayDeque<>();
    private final Deque<ExpandedName> openNames = new ArrayDeque<>();
    private final Deque<Map<String, String>> scopes = new ArrayDeque<>();
    private final Map<String, String> pendingPrefixes = new HashMap<>();
    private boolean startTagOpen;
    private boolean hadText;
    private int generated;

    public DefaultXmlContentSerializer(Writer out, String encoding) {
        this.out = out;
        this.encoding = encoding;
        scopes.push(new HashMap<>());
    }

    public void setIndent(Boolean indent) {
        this.indent = indent != null && indent;
    }

    /** Atoms are written in their string form; the serializer argument is not kept. */
    public void setAtomicValueSerializer(Object serializer) {
    }

    public void setCDATASectionElements(ExpandedName[] names) {
        cdataElements = names == null ? new ExpandedName[0] : names;
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
        write("<?xml version=\"1.0\" encoding=\"" + (encoding == null ? "UTF-8" : encoding) + "\"?>");
    }

    public void endDocument() throws SAXException {
        closeStartTag();
        try {
            out.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void prefixMapping(String prefix, String namespaceURI) {
        pendingPrefixes.put(namespaceURI == null ? "" : namespaceURI, prefix == null ? "" : prefix);
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        closeStartTag();
        Map<String, String> scope = new HashMap<>(scopes.peek());
        StringBuilder decls = new StringBuilder();
        for (Map.Entry<String, String> e : pendingPrefixes.entrySet()) {
            declare(scope, decls, e.getValue(), e.getKey());
        }
        pendingPrefixes.clear();
        String qname = qName(name, scope, decls, true);
        if (indent && !open.isEmpty() || indent && !hadText) {
            newline(open.size());
        }
        write("<" + qname + decls);
        open.push(qname);
        openNames.push(name);
        scopes.push(scope);
        startTagOpen = true;
        hadText = false;
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        String qname = open.pop();
        openNames.pop();
        scopes.pop();
        if (startTagOpen) {
            write("/>");
            startTagOpen = false;
        } else {
            if (indent && !hadText) {
                newline(open.size());
            }
            write("</" + qname + ">");
        }
        hadText = false;
    }

    public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException {
        StringBuilder decls = new StringBuilder();
        String qname = qName(name, scopes.peek(), decls, false);
        write(decls + " " + qname + "=\"" + escape(value, true) + "\"");
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) throws SAXException {
        attribute(name, value == null ? "" : value.getAtom(0).castAsString(), attribute);
    }

    public void text(String data, boolean isCData) throws SAXException {
        if (data == null) {
            return;
        }
        closeStartTag();
        boolean cdata = isCData || !openNames.isEmpty() && Arrays.asList(cdataElements).contains(openNames.peek());
        write(cdata ? "<![CDATA[" + data.replace("]]>", "]]]]><![CDATA[>") + "]]>" : escape(data, false));
        hadText = true;
    }

    public void text(XmlTypedValue data, boolean isCData) throws SAXException {
        text(data == null ? null : data.getAtom(0).castAsString(), isCData);
    }

    public void ignorableWhitespace(String data, boolean isSynthesized) throws SAXException {
        if (!indent) {
            text(data, false);
        }
    }

    public void comment(String comment) throws SAXException {
        closeStartTag();
        write("<!--" + comment + "-->");
    }

    public void processingInstruction(String target, String data) throws SAXException {
        closeStartTag();
        write("<?" + target + (data == null || data.length() == 0 ? "" : " " + data) + "?>");
    }

    public void skippedEntity(String name) {
    }

    private void declare(Map<String, String> scope, StringBuilder decls, String prefix, String namespaceURI) {
        scope.put(namespaceURI, prefix);
        decls.append(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix).append("=\"").append(escape(namespaceURI, true)).append('"');
    }

    /** An element without namespace undeclares a default namespace in scope; an attribute takes a prefix. */
    private String qName(ExpandedName name, Map<String, String> scope, StringBuilder decls, boolean element) {
        String ns = name.getNamespaceURI();
        if (ns == null || ns.length() == 0) {
            if (element && scope.entrySet().stream().anyMatch(e -> e.getValue().isEmpty() && !e.getKey().isEmpty())) {
                scope.entrySet().removeIf(e -> e.getValue().isEmpty());
                declare(scope, decls, "", "");
            }
            return name.getLocalName();
        }
        String prefix = scope.get(ns);
        if (prefix == null || !element && prefix.length() == 0) {
            do {
                prefix = "ns" + generated++;
            } while (scope.containsValue(prefix));
            declare(scope, decls, prefix, ns);
        }
        return prefix.length() == 0 ? name.getLocalName() : prefix + ":" + name.getLocalName();
    }

    private void closeStartTag() throws SAXException {
        if (startTagOpen) {
            write(">");
            startTagOpen = false;
        }
    }

    private void newline(int depth) throws SAXException {
        StringBuilder sb = new StringBuilder("\n");
        for (int i = 0; i < depth; i++) {
            sb.append("    ");
        }
        write(sb.toString());
    }

    private void write(String s) throws SAXException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private static String escape(String s, boolean attr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append(attr ? "&quot;" : "\""); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
