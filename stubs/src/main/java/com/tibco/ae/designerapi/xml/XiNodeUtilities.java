// Stand-in for the host engine's API: helpers over the XML node tree shared by designer and engine.
package com.tibco.ae.designerapi.xml;

import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XiNodeUtilities {
    public static final String NO_NAMESPACE = "";

    /** The element children, in order; none for a null node. */
    public static XiNode[] getChildren(XiNode node) {
        List<XiNode> children = new ArrayList<>();
        if (node != null) {
            for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
                XiNode c = it.next();
                if (c.getNodeType() == XiNode.ELEMENT) {
                    children.add(c);
                }
            }
        }
        return children.toArray(new XiNode[0]);
    }
}
