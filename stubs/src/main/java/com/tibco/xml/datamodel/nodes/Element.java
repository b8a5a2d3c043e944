// Stand-in for the host engine's API: an element node of the XML tree (what XiFactory.createElement makes).
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.datamodel.XiNode;

public interface Element extends XiNode {
    /** A new element of that name. */
    static Element createElement(com.tibco.xml.data.primitive.ExpandedName name) {
        return (Element) com.tibco.xml.datamodel.XiFactoryFactory.newInstance().createElement(name);
    }
}
