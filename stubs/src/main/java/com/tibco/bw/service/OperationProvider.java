// Stand-in for the host engine's API: the implementation side of an operation: takes the message of an exchange.
package com.tibco.bw.service;

import com.tibco.xml.datamodel.XiNode;

public interface OperationProvider {
    void onEvent(XiNode document, ExchangeContext context);
}
