// Stand-in for the host engine's API: XPath text helpers: control characters as character references (&#xA;) and back; renaming of the elements, prefixes and functions an expression names.
package com.tibco.xml.xdata.xpath;

public class ExprUtilities {
    /** The text with each control character (below U+0020) and '&' written as a character reference. */
    public static String escapeXPathCharacterRefs(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '&') {
                sb.append("&#x").append(Integer.toHexString(c).toUpperCase()).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The text with its character references (&#xA; or &#10;) turned back into the characters. */
    public static String unescapeXPathCharacterRefs(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = text.startsWith("&#", i) ? text.indexOf(';', i) : -1;
            if (end > i + 2) {
                String ref = text.substring(i + 2, end);
                try {
                    int code = ref.startsWith("x") || ref.startsWith("X") ? Integer.parseInt(ref.substring(1), 16) : Integer.parseInt(ref);
                    sb.appendCodePoint(code);
                    i = end + 1;
                    continue;
                } catch (NumberFormatException e) {
                    // not a reference: kept as typed
                }
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }
    /** The expression with each element name test naming a key element of subst (by its expanded name) renamed to the value: an ExpandedName, or an ExpandedName[] written as that path of steps. */
    public static Expr renameElements(Expr expr, ExprContext context, java.util.Map subst, com.tibco.xml.nsutils.NamespaceImporter importer) {
        if (expr.getExprTypeCode() == Expr.NAME) {
            com.tibco.xml.data.primitive.ExpandedName name = resolve(expr.getExprValue(), importer);
            for (java.util.Iterator it = name == null ? java.util.Collections.emptyIterator() : subst.entrySet().iterator(); it.hasNext();) {
                java.util.Map.Entry e = (java.util.Map.Entry) it.next();
                if (e.getKey() instanceof com.tibco.xml.schema.SmElement && String.valueOf(name).equals(String.valueOf(((com.tibco.xml.schema.SmElement) e.getKey()).getExpandedName()))) {
                    Object to = e.getValue();
                    com.tibco.xml.data.primitive.ExpandedName[] steps = to instanceof com.tibco.xml.data.primitive.ExpandedName[]
                            ? (com.tibco.xml.data.primitive.ExpandedName[]) to : new com.tibco.xml.data.primitive.ExpandedName[] {(com.tibco.xml.data.primitive.ExpandedName) to};
                    StringBuilder path = new StringBuilder();
                    for (com.tibco.xml.data.primitive.ExpandedName step : steps) {
                        path.append(path.length() > 0 ? "/" : "").append(qualify(step, importer));
                    }
                    Expr renamed = Parser.parse(path.toString());
                    return Expr.create(renamed.getExprTypeCode(), renamed.getChildren(), renamed.getExprValue(), expr.getWhitespace(), renamed.getRepresentationClosure());
                }
            }
            return expr;
        }
        return rebuild(expr, c -> renameElements(c, context, subst, importer));
    }

    /** The expression with each prefixed name test and function name written with the importer's prefix for its namespace (the context's prefixes resolve it). */
    public static Expr encodeNamespaces(Expr expr, ExprContext context, com.tibco.xml.nsutils.NamespaceImporter importer) {
        com.tibco.xml.nsutils.NamespaceImporter from = context != null && context.getNamespaceMapper() != null ? context.getNamespaceMapper() : importer;
        int code = expr.getExprTypeCode();
        String value = expr.getExprValue();
        if ((code == Expr.NAME || code == Expr.ATTRIBUTE || code == Expr.FUNCTION) && value.indexOf(':') > 0 && !value.contains("::")) {
            String prefix = value.substring(0, value.indexOf(':'));
            String ns = from.getNamespaceURIForPrefix(prefix);
            if (ns != null) {
                String p = importer.getOrAddPrefixForNamespaceURI(ns, prefix);
                value = p + value.substring(value.indexOf(':'));
            }
        }
        Expr rebuilt = rebuild(expr, c -> encodeNamespaces(c, context, importer));
        return value.equals(expr.getExprValue()) ? rebuilt
                : Expr.create(code, rebuilt.getChildren(), value, expr.getWhitespace(), expr.getRepresentationClosure());
    }

    /** The expression with each function named by a key of renamed (an ExpandedName, resolved through the importer) called by the value's name. */
    public static Expr renameFunctions(Expr expr, java.util.Map renamed, com.tibco.xml.nsutils.NamespaceImporter importer, FunctionResolver resolver) {
        Expr rebuilt = rebuild(expr, c -> renameFunctions(c, renamed, importer, resolver));
        if (expr.getExprTypeCode() == Expr.FUNCTION) {
            Object to = renamed.get(resolve(expr.getExprValue(), importer));
            if (to instanceof com.tibco.xml.data.primitive.ExpandedName) {
                return Expr.create(Expr.FUNCTION, rebuilt.getChildren(), qualify((com.tibco.xml.data.primitive.ExpandedName) to, importer),
                        expr.getWhitespace(), expr.getRepresentationClosure());
            }
        }
        return rebuilt;
    }

    /** The expression with the prefixes of its names and function names changed as the map says (old prefix to new). */
    public static Expr renamePrefixes(Expr expr, java.util.Map prefixes) {
        int code = expr.getExprTypeCode();
        String value = expr.getExprValue();
        if ((code == Expr.NAME || code == Expr.ATTRIBUTE || code == Expr.FUNCTION) && value != null) {
            int axis = value.indexOf("::");
            int start = axis >= 0 ? axis + 2 : 0;
            int colon = value.indexOf(':', start);
            if (colon > start && prefixes.get(value.substring(start, colon)) != null) {
                value = value.substring(0, start) + prefixes.get(value.substring(start, colon)) + value.substring(colon);
            }
        }
        Expr rebuilt = rebuild(expr, c -> renamePrefixes(c, prefixes));
        return value == null || value.equals(expr.getExprValue()) ? rebuilt
                : Expr.create(code, rebuilt.getChildren(), value, expr.getWhitespace(), expr.getRepresentationClosure());
    }

    /** The name's expanded name (its prefix through the importer; none for an unprefixed name), or null when its prefix is not declared. */
    static com.tibco.xml.data.primitive.ExpandedName resolve(String qname, com.tibco.xml.nsutils.NamespaceImporter importer) {
        if (qname == null || qname.contains("::") || qname.endsWith("*")) {
            return null;
        }
        int colon = qname.indexOf(':');
        if (colon < 0) {
            return com.tibco.xml.data.primitive.ExpandedName.makeName(qname);
        }
        String ns = importer == null ? null : importer.getNamespaceURIForPrefix(qname.substring(0, colon));
        return ns == null ? null : com.tibco.xml.data.primitive.ExpandedName.makeName(ns, qname.substring(colon + 1));
    }

    static String qualify(com.tibco.xml.data.primitive.ExpandedName name, com.tibco.xml.nsutils.NamespaceImporter importer) {
        String ns = name.getNamespaceURI();
        return ns == null || ns.isEmpty() ? name.getLocalName() : importer.getOrAddPrefixForNamespaceURI(ns) + ":" + name.getLocalName();
    }

    private static Expr rebuild(Expr expr, java.util.function.UnaryOperator<Expr> each) {
        Expr[] children = expr.getChildren();
        boolean changed = false;
        for (int i = 0; i < children.length; i++) {
            Expr c = each.apply(children[i]);
            changed |= c != children[i];
            children[i] = c;
        }
        return changed ? Expr.create(expr.getExprTypeCode(), children, expr.getExprValue(), expr.getWhitespace(), expr.getRepresentationClosure()) : expr;
    }
}
