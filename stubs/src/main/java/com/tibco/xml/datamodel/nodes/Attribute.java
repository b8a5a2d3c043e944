// Stand-in for the host engine's API: an attribute node of the XML tree (what XiNode.getAttribute gives).
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.datamodel.XiNode;

public interface Attribute extends XiNode {
}
