// Stand-in for the host engine's API: the binding of one operation of a SOAP service: its SOAP action, SOAP binding and bound messages.
package com.tibco.spin.config;

import com.tibco.xml.ws.wsdl.WsMessageKind;

public interface IOperationBindingConfig extends IConfigItem {
    ISoapBindingConfig getSoapBinding();

    default String getSoapAction() {
        return null;
    }

    default boolean isSoapActionNeeded() {
        return getSoapAction() != null;
    }

    /** The bound messages of that kind; none unless the binding lists them. */
    default IMessageBindingConfig[] getMessages(WsMessageKind kind) {
        return new IMessageBindingConfig[0];
    }
}
