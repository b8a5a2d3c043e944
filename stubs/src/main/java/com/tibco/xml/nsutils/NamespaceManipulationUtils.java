// Stand-in for the host engine's API: moves namespace declarations between nodes.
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
}
