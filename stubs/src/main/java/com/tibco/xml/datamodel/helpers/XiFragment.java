// Stand-in for the host engine's API: helpers for a fragment (a node holding a sequence of nodes).
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

public class XiFragment {
    /** A deep copy of the node, as a fragment of its own (a fragment is copied as one). */
    public static XiNode copyAsFragment(XiNode node) {
        XiNode copy = XiFactoryFactory.newInstance().copyNode(node);
        if (copy.getNodeType() == XiNode.DOCUMENT) {
            return copy;
        }
        XiNode fragment = XiFactoryFactory.newInstance().createFragment();
        fragment.appendChild(copy);
        return fragment;
    }
}
