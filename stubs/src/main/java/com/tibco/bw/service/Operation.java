// Stand-in for the host engine's API: a service operation: takes a message in its exchange context.
package com.tibco.bw.service;

import com.tibco.xml.datamodel.XiNode;

public interface Operation {
    /** A message-exchange pattern of OperationProvider (one-way, request-response). */
    int getMEP();

    void onMessage(ExchangeContext context, XiNode message);

    void destroy();
}
