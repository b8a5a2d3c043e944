// Stand-in for the host engine's API: sets the attributes of a node.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

public class XiAttribute {
    /** The node's attribute of that (unqualified) name, or null. */
    public static String getStringValue(XiNode node, String localName) {
        return node.getAttributeStringValue(ExpandedName.makeName(localName));
    }

    public static void setStringValue(XiNode node, String localName, String value) {
        node.setAttributeStringValue(ExpandedName.makeName(localName), value);
    }
}
