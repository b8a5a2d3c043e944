// Stand-in for the host engine's API: a node test that accepts the nodes of one name.
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

public class NameNodeTest {
    private final ExpandedName name;

    public NameNodeTest(ExpandedName name) {
        this.name = name;
    }

    public boolean matches(XiNode node) {
        return name.equals(node.getName());
    }
}
