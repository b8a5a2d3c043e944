// Stand-in for the host engine's API: an activity that invokes a partner's operations: the engine hands it the partners per service.
package com.tibco.bw.service;

import com.tibco.bw.service.client.ServicePartner;

public interface OperationInvoker {
    void registerServicePartner(String serviceName, ServicePartner partner);
}
