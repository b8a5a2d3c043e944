// Stand-in for the host engine's API: a text node of the XML tree.
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.datamodel.XiNode;

public interface Text extends XiNode {
}
