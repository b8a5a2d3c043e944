// Stand-in for the host engine's API: looks things up in a SOAP binding.
package com.tibco.spin.wsdl;

import java.util.Iterator;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;

public class SoapBindingHelper {
    /** 0 for a one-way operation (no output message), 1 for request-response. */
    public static int getOperationType(com.tibco.xml.ws.wsdl.WsOperation operation) {
        return operation.getMessages(com.tibco.xml.ws.wsdl.WsMessageKind.OUTPUT).length == 0 ? 0 : 1;
    }

    private static final ExpandedName SOAP12_OPERATION = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "operation");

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

    /** The binding's operation that binds the operation, or null. */
    public static WsOperationReference getOperationReference(BindingOperation operation) {
        if (operation == null || operation.getOperation() == null) {
            return null;
        }
        return getOperationReference(operation.getBinding(), operation.getOperation().getLocalName());
    }

    public static WsSoapBinding getSoapBindingFor(WsBinding binding) {
        return WsSoapBinding.getFrom(binding);
    }

    public static WsSoapBinding_12 getSoap12BindingFor(WsBinding binding) {
        return WsSoapBinding_12.getFrom(binding);
    }

    /** The soap:operation of the bound operation, or null. */
    public static WsSoapOperation getSoapOperation(BindingOperation operation) {
        return WsSoapOperation.getFrom(getOperationReference(operation));
    }

    /** The soap12:operation of the bound operation, or null. */
    public static WsSoapOperation getSoap12OperationFor(WsOperationReference reference) {
        Object e = reference == null ? null : reference.getExtensionElement(SOAP12_OPERATION);
        return e instanceof WsSoapOperation ? (WsSoapOperation) e : null;
    }

    public static WsOperationMessageReference getBoundInputMessageFor(WsOperationReference reference) {
        return boundMessage(reference, WsMessageKind.INPUT);
    }

    public static WsOperationMessageReference getBoundOutputMessageFor(WsOperationReference reference) {
        return boundMessage(reference, WsMessageKind.OUTPUT);
    }

    private static WsOperationMessageReference boundMessage(WsOperationReference reference, WsMessageKind kind) {
        if (reference == null) {
            return null;
        }
        Object[] messages = reference.getMessages(kind);
        return messages.length > 0 ? (WsOperationMessageReference) messages[0] : null;
    }

    /** The port has an http(s): SOAP address. */
    public static boolean hasHttpLocation(WsPort port) {
        String location = null;
        WsSoapAddress address = WsSoapAddress.getFrom(port);
        if (address != null) {
            location = address.getLocation();
        } else if (WsSoapAddress_12.getFrom(port) != null) {
            location = WsSoapAddress_12.getFrom(port).getLocation();
        }
        return location != null && location.toLowerCase().startsWith("http");
    }

    /** The soap:header elements of a bound message: the WSDL model reads no soap:header, so none. */
    public static com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader[] getSoapHeadersFor(WsOperationMessageReference message) {
        return new com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader[0];
    }
}
