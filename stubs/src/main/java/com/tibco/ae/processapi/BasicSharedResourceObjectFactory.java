// Stand-in for the host designer's API: reads a shared resource file as a node tree (its root element).
package com.tibco.ae.processapi;

import com.tibco.pe.load.SharedResourceObjectFactory;

public class BasicSharedResourceObjectFactory extends SharedResourceObjectFactory {
    private final com.tibco.xml.data.primitive.ExpandedName rootName;

    /** rootName: the root element of the resource's configuration. */
    public BasicSharedResourceObjectFactory(com.tibco.xml.data.primitive.ExpandedName rootName) {
        this.rootName = rootName;
    }

    /** What readFromStream makes of the file: its root element, or a subclass's resource. */
    public Object newInstance(String name, java.io.InputStream stream, java.util.Iterator parsers, Class type,
            com.tibco.objectrepo.object.SubstitutionVariableAccessor accessor) throws com.tibco.objectrepo.object.ObjectReadException {
        try {
            return readFromStream(stream);
        } catch (java.io.IOException e) {
            throw new com.tibco.objectrepo.object.ObjectReadException(e.getMessage(), e);
        }
    }
}
