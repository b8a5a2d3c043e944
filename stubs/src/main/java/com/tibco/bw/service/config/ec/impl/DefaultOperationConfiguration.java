// Stand-in for the host engine's API: an operation configuration with nothing of its own.
package com.tibco.bw.service.config.ec.impl;

import com.tibco.bw.service.config.ec.OperationConfiguration;

public class DefaultOperationConfiguration implements OperationConfiguration {
}
