// Stand-in for the host engine's API: an interface of a service: its name and operation names.
package com.tibco.bw.service.config;

import java.util.Iterator;

import com.tibco.xml.data.primitive.ExpandedName;

public interface ServiceInterface {
    ExpandedName getName();

    Iterator getOperationNames();

    /** The interface's operations (OperationDefinition). */
    Iterator getOperations();

    /** The interface's local name. */
    default String getLocalName() {
        return getName().getLocalName();
    }
}
