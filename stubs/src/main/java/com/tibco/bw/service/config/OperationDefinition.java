// Stand-in for the host engine's API: an operation of a service interface: its name and message-exchange pattern.
package com.tibco.bw.service.config;

public interface OperationDefinition {
    String getName();

    int getMEP();
}
