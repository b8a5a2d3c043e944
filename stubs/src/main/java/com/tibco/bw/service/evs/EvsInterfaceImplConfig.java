// Stand-in for the host engine's API: an interface implemented by event sources: the implementation of each operation.
package com.tibco.bw.service.evs;

import java.util.HashMap;
import java.util.Map;

import com.tibco.bw.service.config.OperationImplConfig;

public class EvsInterfaceImplConfig {
    private final Map<String, OperationImplConfig> targets = new HashMap<String, OperationImplConfig>();

    public void setOperationImplTarget(String operationName, OperationImplConfig target) {
        targets.put(operationName, target);
    }

    public OperationImplConfig getOperationImplTarget(String operationName) {
        return targets.get(operationName);
    }
}
