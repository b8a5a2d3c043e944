// Stand-in for the host engine's API: the node class of elements, so that they are Elements.
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;

class XiElementNode extends XiNodeImpl implements com.tibco.xml.datamodel.nodes.Element {
    XiElementNode(XiFactory factory, ExpandedName name) {
        super(factory, XiNode.ELEMENT, name, null);
    }
}
