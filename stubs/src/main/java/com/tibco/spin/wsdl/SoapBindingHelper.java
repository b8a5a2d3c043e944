// Stand-in for the host engine's API: looks things up in a SOAP binding.
package com.tibco.spin.wsdl;

import java.util.Iterator;

import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsOperationReference;

public class SoapBindingHelper {
    /** The binding's operation of that local name, or null. */
    public static WsOperationReference getOperationReference(WsBinding binding, String operationName) {
        if (binding == null) {
            return null;
        }
        for (Iterator it = binding.getOperations(); it.hasNext();) {
            WsOperationReference ref = (WsOperationReference) it.next();
            if (ref.getLocalName().equals(operationName)) {
                return ref;
            }
        }
        return null;
    }
}
