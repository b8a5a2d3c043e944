// Stand-in for the host engine's API: the implementation of a service interface: its operations.
package com.tibco.bw.service;

import java.util.Iterator;

import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ServiceInterface;

public interface ServiceImplementation {
    ServiceInterface getInterface();

    ServiceConfiguration getConfiguration();

    Iterator getOperationNames();

    Operation getOperation(String name);
}
