// Stand-in for the host engine's API: what implements one operation (e.g. an event source).
package com.tibco.bw.service.config;

public interface OperationImplConfig {
}
