// Stand-in for the host engine's API: WSDL helpers.
package com.tibco.spin.wsdl;

import com.tibco.xml.ws.wsdl.WsOperation;

public class WsdlHelper {
    /** The operation's faults by their local names. */
    public static java.util.Map getFaultsFor(WsOperation operation) {
        java.util.Map faults = new java.util.LinkedHashMap();
        for (Object m : operation.getMessages(com.tibco.xml.ws.wsdl.WsMessageKind.FAULT)) {
            faults.put(((com.tibco.xml.ws.wsdl.WsOperationMessage) m).getLocalName(), m);
        }
        return faults;
    }
}
