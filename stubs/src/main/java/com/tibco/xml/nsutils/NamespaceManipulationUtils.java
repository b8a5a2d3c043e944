// Stand-in for the host engine's API: moves namespace declarations between nodes.
package com.tibco.xml.nsutils;

import com.tibco.xml.datamodel.XiNode;

public class NamespaceManipulationUtils {
    /** The serializers here declare every namespace they write, so nothing needs copying. */
    public static void copyNamespacePrefixDeclarations(XiNode from, XiNode to) {
    }
}
