// Stand-in for the host engine's API: a partner service a process invokes: its operations.
package com.tibco.bw.service.client;

import com.tibco.bw.service.Operation;
import com.tibco.bw.service.config.pc.PartnerConfiguration;

public interface ServicePartner {
    void init(PartnerConfiguration configuration);

    Operation getOperation(String name);

    int getOperationCount();

    String getType();

    boolean isAsynchronous();

    /** The partner's configuration (the base keeps it); none by default. */
    default PartnerConfiguration getConfiguration() {
        return null;
    }
}
