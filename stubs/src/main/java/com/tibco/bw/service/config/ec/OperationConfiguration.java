// Stand-in for the host engine's API: the configuration of a service operation.
package com.tibco.bw.service.config.ec;

public interface OperationConfiguration {
}
