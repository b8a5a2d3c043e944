// Stand-in for the host engine's API: makes a designer resource from a saved node tree.
package com.tibco.ae.designerapi.objectfactories;

import com.tibco.xml.datamodel.XiNode;

public abstract class XiNodeObjectFactory {
    public abstract Object createObjectForData(XiNode data);

    /** Whether the resource keeps the designer's node as its model. */
    public boolean usesDesignerNode() {
        return false;
    }
}
