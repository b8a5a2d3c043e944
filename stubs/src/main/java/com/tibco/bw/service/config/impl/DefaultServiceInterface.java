// Stand-in for the host engine's API: a service interface holding its operations by name.
package com.tibco.bw.service.config.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultServiceInterface implements ServiceInterface {
    private final ExpandedName name;
    protected final Map<String, OperationDefinition> operations = new LinkedHashMap<String, OperationDefinition>();

    public DefaultServiceInterface(ExpandedName name) {
        this.name = name;
    }

    public ExpandedName getName() {
        return name;
    }

    public void addOperation(OperationDefinition operation) {
        operations.put(operation.getName(), operation);
    }

    public OperationDefinition getOperation(String name) {
        return operations.get(name);
    }

    public Iterator getOperationNames() {
        return operations.keySet().iterator();
    }

    public Iterator getOperations() {
        return operations.values().iterator();
    }
}
