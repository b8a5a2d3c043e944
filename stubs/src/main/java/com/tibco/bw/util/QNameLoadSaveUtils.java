// Stand-in for the host engine's API: reads the namespace declarations saved with a resource.
package com.tibco.bw.util;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.NamespaceImporter;

public class QNameLoadSaveUtils {
    /** The parsed tree keeps no declarations, so the importer starts empty. */
    public static NamespaceImporter readNamespaces(XiNode resource) {
        return new NamespaceImporter();
    }

    /** The prefixes a resource's root declares, as read by readNamespaces. */
    public static NamespaceImporter getNamespaceMapper(XiNode resourceRoot) {
        return readNamespaces(resourceRoot);
    }
}
