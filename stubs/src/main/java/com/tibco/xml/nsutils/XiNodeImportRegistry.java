// Stand-in for the host engine's API: the import elements (of that name) under a configuration node.
package com.tibco.xml.nsutils;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

public class XiNodeImportRegistry implements ImportRegistry {
    public XiNodeImportRegistry(XiNode node, ExpandedName importName) {
    }
}
