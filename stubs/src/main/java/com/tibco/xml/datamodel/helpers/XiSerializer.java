// Stand-in for the host engine's API: writes a node tree as XML text.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XiSerializer {
    public static String serialize(XiNode node) {
        StringBuilder sb = new StringBuilder();
        write(node, sb, new HashMap<>(), false, 0);
        return sb.toString();
    }

    public static void serialize(XiNode node, OutputStream out, String encoding, boolean pretty)
            throws IOException, UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        write(node, sb, new HashMap<>(), pretty, 0);
        out.write(("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" + sb.toString().trim()).getBytes(encoding));
        out.flush();
    }

    /** The node's XML, no declaration, to the writer. */
    public static void serialize(XiNode node, java.io.Writer out) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(node, sb, new HashMap<>(), false, 0);
        out.write(sb.toString().trim());
        out.flush();
    }

    /** As above, to a writer (the encoding is only named in the declaration; none when null). */
    public static void serialize(XiNode node, java.io.Writer out, String encoding, boolean pretty) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(node, sb, new HashMap<>(), pretty, 0);
        out.write("<?xml version=\"1.0\"" + (encoding == null ? "" : " encoding=\"" + encoding + "\"") + "?>\n" + sb.toString().trim());
        out.flush();
    }

    /** Namespaced names get a prefix declared where first needed; unqualified names stay unprefixed. */
    private static void write(XiNode node, StringBuilder sb, Map<String, String> prefixes, boolean pretty, int depth) {
        if (node == null) {
            return;
        }
        switch (node.getNodeType()) {
            case XiNode.TEXT:
                escape(node.getStringValue(), sb, false);
                return;
            case XiNode.ELEMENT:
                break;
            default:
                for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
                    write(it.next(), sb, prefixes, pretty, depth);
                }
                return;
        }
        Map<String, String> scope = new HashMap<>(prefixes);
        StringBuilder decls = new StringBuilder();
        for (Iterator it = node.getNamespaces(); it.hasNext();) {
            XiNode d = (XiNode) it.next();
            String prefix = d.getName().getLocalName();
            if (prefix.length() > 0 && !prefix.equals(scope.get(d.getStringValue()))) {
                scope.put(d.getStringValue(), prefix);
                decls.append(" xmlns:").append(prefix).append("=\"");
                escape(d.getStringValue(), decls, true);
                decls.append('"');
            }
        }
        String qname = qName(node.getName(), scope, decls);
        StringBuilder attrs = new StringBuilder();
        for (Iterator<XiNode> it = node.getAttributes(); it.hasNext();) {
            XiNode a = it.next();
            attrs.append(' ').append(qName(a.getName(), scope, decls)).append("=\"");
            escape(a.getStringValue(), attrs, true);
            attrs.append('"');
        }
        indent(sb, pretty, depth);
        sb.append('<').append(qname).append(decls).append(attrs);
        if (!node.hasChildNodes()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        boolean elementsOnly = true;
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            elementsOnly &= it.next().getNodeType() == XiNode.ELEMENT;
        }
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            write(it.next(), sb, scope, pretty && elementsOnly, depth + 1);
        }
        indent(sb, pretty && elementsOnly, depth);
        sb.append("</").append(qname).append('>');
    }

    private static String qName(ExpandedName name, Map<String, String> scope, StringBuilder decls) {
        String ns = name.getNamespaceURI();
        if (ns == null || ns.length() == 0) {
            return name.getLocalName();
        }
        String prefix = scope.get(ns);
        if (prefix == null) {
            for (int i = scope.size(); prefix == null || scope.containsValue(prefix); i++) {
                prefix = "ns" + i;
            }
            scope.put(ns, prefix);
            decls.append(" xmlns:").append(prefix).append("=\"");
            escape(ns, decls, true);
            decls.append('"');
        }
        return prefix + ":" + name.getLocalName();
    }

    private static void indent(StringBuilder sb, boolean pretty, int depth) {
        if (pretty && sb.length() > 0) {
            sb.append('\n');
            for (int i = 0; i < depth; i++) {
                sb.append("    ");
            }
        }
    }

    private static void escape(String s, StringBuilder sb, boolean attr) {
        if (s == null) {
            return;
        }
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
    }
}
