// Stand-in for the host engine's API: sets the attributes of a node.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

public class XiAttribute {
    public static void setStringValue(XiNode node, String localName, String value) {
        node.setAttributeStringValue(ExpandedName.makeName(localName), value);
    }
}
