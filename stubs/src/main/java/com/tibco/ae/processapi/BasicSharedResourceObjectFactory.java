// Stand-in for the host designer's API: reads a shared resource file as a node tree (its root element).
package com.tibco.ae.processapi;

import com.tibco.pe.load.SharedResourceObjectFactory;

public class BasicSharedResourceObjectFactory extends SharedResourceObjectFactory {
    private final com.tibco.xml.data.primitive.ExpandedName rootName;

    /** rootName: the root element of the resource's configuration. */
    public BasicSharedResourceObjectFactory(com.tibco.xml.data.primitive.ExpandedName rootName) {
        this.rootName = rootName;
    }
}
