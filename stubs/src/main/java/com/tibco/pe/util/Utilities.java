// Stand-in for the host engine's API: small helpers on configuration nodes.
package com.tibco.pe.util;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class Utilities {
    /** The child element (namespace, name) is there and not empty. */
    public static boolean isSet(XiNode node, String namespace, String name) {
        String s = XiChild.getString(node, ExpandedName.makeName(namespace, name));
        return s != null && s.length() > 0;
    }
}
