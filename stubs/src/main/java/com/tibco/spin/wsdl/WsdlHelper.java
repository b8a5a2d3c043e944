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

    /** Whether the bound operation is document style (else rpc). */
    public static boolean isDocumentOriented(BindingOperation operation) {
        if (operation instanceof SoftBoundOperation) {
            return ((SoftBoundOperation) operation).isDocumentStyle();
        }
        com.tibco.xml.ws.wsdl.WsBinding binding = operation.getBinding();
        com.tibco.xml.ws.wsdl.WsOperationReference bound = binding == null ? null : binding.getOperation(operation.getOperation().getName());
        com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation soapOperation = com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation.getFrom(bound);
        com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle style = soapOperation == null ? null : soapOperation.getStyle();
        if (style == null) {
            com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding soapBinding = com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding.getFrom(binding);
            style = soapBinding == null ? null : soapBinding.getStyle();
        }
        return style != com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle.RPC;
    }
}
