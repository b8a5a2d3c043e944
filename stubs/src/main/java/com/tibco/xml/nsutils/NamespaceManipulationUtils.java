// Stand-in for the host engine's API: moves namespace declarations between nodes and importers; renames prefixes and namespaces where they are used.
package com.tibco.xml.nsutils;

import com.tibco.xml.datamodel.XiNode;

public class NamespaceManipulationUtils {
    /** The serializers here declare every namespace they write, so nothing needs copying. */
    public static void copyNamespacePrefixDeclarations(XiNode from, XiNode to) {
    }

    /** An importer for the node's prefixes (the serializers declare each namespace written, so it starts empty). */
    public static NamespaceImporter createNamespaceImporter(XiNode node) {
        return new NamespaceImporter();
    }

    /** Declarations are made by the serializers: nothing to add. */
    public static void addAllNamespaceDeclarations(NamespaceImporter from, XiNode to) {
    }

    /** Declarations are made by the serializers: none stay on the node. */
    public static void removeAllLocalNamespaceDeclarations(XiNode node) {
    }

    /** Binds each prefix of from in to (to keeps a prefix it has already bound). */
    public static void addAllNamespaceDeclarations(NamespaceImporter from, NamespaceImporter to) {
        for (java.util.Iterator it = from.getPrefixes(); it.hasNext();) {
            String prefix = (String) it.next();
            if (to.getNamespaceURIForPrefix(prefix) == null) {
                to.getOrAddPrefixForNamespaceURI(from.getNamespaceURIForPrefix(prefix), prefix);
            }
        }
    }

    /** The name as prefix:local, the importer's prefix for its namespace (binding a new one if needed). */
    public static com.tibco.xml.data.primitive.QName getOrAddQNameFromExpandedName(com.tibco.xml.data.primitive.ExpandedName name, NamespaceImporter importer) {
        String ns = name.getNamespaceURI();
        return new com.tibco.xml.data.primitive.QName(ns == null || ns.isEmpty() ? "" : importer.getOrAddPrefixForNamespaceURI(ns), name.getLocalName());
    }

    /** The same, suggesting that prefix for a namespace not bound yet. */
    public static com.tibco.xml.data.primitive.QName getOrAddQNameFromExpandedName(com.tibco.xml.data.primitive.ExpandedName name, NamespaceImporter importer, String suggestedPrefix) {
        String ns = name.getNamespaceURI();
        return new com.tibco.xml.data.primitive.QName(ns == null || ns.isEmpty() ? "" : importer.getOrAddPrefixForNamespaceURI(ns, suggestedPrefix), name.getLocalName());
    }

    /** Rebinds the node's own declarations of oldNamespace to newNamespace. */
    public static void changeNamespaceShallow(XiNode node, String oldNamespace, String newNamespace) {
        for (java.util.Iterator<XiNode> it = node.getDeclaredNamespaces(); it.hasNext();) {
            XiNode ns = it.next();
            if (oldNamespace.equals(ns.getStringValue())) {
                String prefix = ns.getName().getLocalName();
                node.removeNamespace(prefix);
                node.setNamespace(prefix, newNamespace);
            }
        }
    }

    /** Renames the prefix where the node's tree uses it, as the renamer finds the uses. */
    public static void renamePrefixUsages(XiNode node, PrefixRenamer renamer, String oldPrefix, String newPrefix) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put(oldPrefix, newPrefix);
        renamer.renamePrefixes(node, map);
    }

    /** Renames each prefix (old to new in the map) where the node's tree uses it. */
    public static void renamePrefixUsages(XiNode node, PrefixRenamer renamer, java.util.Map prefixes) {
        renamer.renamePrefixes(node, prefixes);
    }
}
