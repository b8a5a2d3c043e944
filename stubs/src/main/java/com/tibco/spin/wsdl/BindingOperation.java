// Stand-in for the host engine's API: an operation of a port type as bound by a WSDL binding (the binding may be unknown).
package com.tibco.spin.wsdl;

import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsOperation;

public class BindingOperation {
    private final WsBinding binding;
    private final WsOperation operation;

    public BindingOperation(WsBinding binding, WsOperation operation) {
        this.binding = binding;
        this.operation = operation;
    }

    public WsBinding getBinding() {
        return binding;
    }

    public WsOperation getOperation() {
        return operation;
    }

    /** "SOAP 1.2" when the binding is a SOAP 1.2 one, else "SOAP 1.1". */
    public String getSoapVersion() {
        return binding != null && SoapBindingHelper.getSoapBindingFor(binding) == null
                && SoapBindingHelper.getSoap12BindingFor(binding) != null ? "SOAP 1.2" : "SOAP 1.1";
    }
}
