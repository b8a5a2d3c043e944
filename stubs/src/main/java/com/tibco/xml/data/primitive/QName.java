// Stand-in for the host engine's API: a qualified name as written (prefix and local name), resolved to an expanded name through the prefixes in scope.
package com.tibco.xml.data.primitive;

import com.tibco.xml.nsutils.NamespaceImporter;

public class QName {
    private final String prefix;
    private final String localName;

    public QName(String prefix, String localName) {
        this.prefix = prefix == null ? "" : prefix;
        this.localName = localName;
    }

    /** "prefix:local" or "local". */
    public QName(String qname) {
        this(qname.indexOf(':') < 0 ? "" : qname.substring(0, qname.indexOf(':')), qname.substring(qname.indexOf(':') + 1));
    }

    /** "prefix:local" or "local". */
    public static QName parse(String qname) {
        int colon = qname.indexOf(':');
        return colon < 0 ? new QName("", qname) : new QName(qname.substring(0, colon), qname.substring(colon + 1));
    }

    /** "prefix:local" or "local"; an empty text is no name. */
    public static QName compile(String qname) throws XmlAtomicValueParseException {
        if (qname == null || qname.length() == 0 || qname.endsWith(":")) {
            throw new XmlAtomicValueParseException("not a QName: " + qname);
        }
        return parse(qname);
    }

    public String getPrefix() {
        return prefix;
    }

    public String getLocalName() {
        return localName;
    }

    /** The name in the namespace its prefix is bound to (no prefix, or an unbound one: no namespace). */
    public ExpandedName getExpandedName(NamespaceImporter importer) {
        String ns = importer == null ? null : importer.getNamespaceURIForPrefix(prefix);
        return ExpandedName.makeName(ns == null ? "" : ns, localName);
    }

    /** The name in the namespace its prefix is bound to (an undeclared prefix: no namespace). */
    public ExpandedName getExpandedName(PrefixToNamespaceResolver resolver) {
        String ns = null;
        try {
            ns = resolver == null ? null : resolver.getNamespaceURIForPrefix(prefix);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            ns = null;
        }
        return ExpandedName.makeName(ns == null ? "" : ns, localName);
    }

    public String toString() {
        return prefix.length() == 0 ? localName : prefix + ":" + localName;
    }
}
