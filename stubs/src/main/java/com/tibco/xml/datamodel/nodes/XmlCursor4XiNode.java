// Stand-in for the host engine's API: a cursor over a node tree (the nodes package's name for the helpers' cursor).
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.datamodel.XiNode;

public class XmlCursor4XiNode extends com.tibco.xml.datamodel.helpers.XmlCursor4XiNode {
    public XmlCursor4XiNode(XiNode node) {
        super(node);
    }
}
