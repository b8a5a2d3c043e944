// Stand-in for the host engine's API: the binding of a SOAP service: its port type, transport and SOAP binding.
package com.tibco.spin.config;

import com.tibco.xml.ws.wsdl.WsPortType;

public interface IBindingConfig {
    /** HTTP */
    int TRANSPORT_HTTP = 0;
    /** JMS */
    int TRANSPORT_JMS = 1;

    WsPortType getPortType();

    int getTransportType();

    /** 11 for SOAP 1.1, 12 for 1.2. */
    default int getSoapVersion() {
        return 11;
    }

    /** The SOAP binding (style, transport settings); none unless the binding has one. */
    default ISoapBindingConfig getSoapBinding() {
        return null;
    }

    /** The binding of an operation, by name; none unless the binding has it. */
    default IOperationBindingConfig getOperationBinding(String operationName) {
        return null;
    }
}
