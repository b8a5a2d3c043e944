// Stand-in for the host engine's API: the parts of a SOAP message's configuration (PartConfig): its body parts, headers or faults.
package com.tibco.spin.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;

public class PartConfigList extends ArrayList {
    public static PartConfigList create() {
        return new PartConfigList();
    }

    /** The part of that name, or null. */
    public PartConfig find(String name) {
        for (Object o : this) {
            if (((PartConfig) o).getName().equals(name)) {
                return (PartConfig) o;
            }
        }
        return null;
    }

    /**
     * The header parts a configuration node lists: its "message" attribute names the WSDL message,
     * each parts/partDetails its part (partName, partNamespace, partUse).
     */
    public static PartConfigList createFromConfig(XiNode headers, WsNamespaceProvider wsdls, PrefixToNamespaceResolver prefixes) {
        PartConfigList list = create();
        if (headers == null) {
            return list;
        }
        String message = headers.getAttributeStringValue(ExpandedName.makeName("message"));
        XiNode parts = XiChild.getChild(headers, ExpandedName.makeName("parts"));
        if (message == null || parts == null) {
            return list;
        }
        ExpandedName messageName = QName.parse(message).getExpandedName(prefixes);
        WsNamespace ns = wsdls == null ? null : wsdls.getNamespace(messageName.getNamespaceURI());
        WsMessage wsMessage = ns == null ? null : ns.getMessage(messageName.getLocalName());
        for (Iterator it = XiChild.getIterator(parts, ExpandedName.makeName("partDetails")); it.hasNext();) {
            XiNode details = (XiNode) it.next();
            String partName = XiChild.getString(details, ExpandedName.makeName("partName"));
            WsMessagePart part = wsMessage == null ? null : wsMessage.getMessagePart(ExpandedName.makeName(partName));
            boolean element = part == null || part.getElementName() != null;
            list.add(new SoapHeaderPartConfig(messageName, partName, part == null ? null : element ? part.getElementName() : part.getTypeName(),
                    element, XiChild.getString(details, ExpandedName.makeName("partNamespace")),
                    !"encoded".equals(XiChild.getString(details, ExpandedName.makeName("partUse"))), part == null));
        }
        return list;
    }

    /** The body parts of the operation's message of that kind: its parts less the headers' and the attachments'. */
    public static PartConfigList createFromBody(WsOperation operation, WsMessageKind kind, boolean encoded, String namespace,
            PartConfigList headers, Map attachments) {
        PartConfigList list = create();
        if (operation == null) {
            return list;
        }
        for (Iterator it = java.util.Arrays.asList(operation.getMessages(kind)).iterator(); it.hasNext();) {
            WsMessage message = ((WsOperationMessage) it.next()).getMessage();
            if (message != null) {
                addParts(list, message, encoded, namespace, headers, attachments);
            }
        }
        return list;
    }

    /** The body parts of the bound operation's input or output, literal or encoded as its soap:body says. */
    public static PartConfigList createFromBody(BindingOperation operation, boolean input, PartConfigList headers, Map attachments) {
        PartConfigList list = create();
        if (operation == null || operation.getOperation() == null) {
            return list;
        }
        WsOperationReference ref = SoapBindingHelper.getOperationReference(operation);
        WsSoapBody body = ref == null ? null : WsSoapBody.getFrom(input ? SoapBindingHelper.getBoundInputMessageFor(ref)
                : SoapBindingHelper.getBoundOutputMessageFor(ref));
        boolean encoded = body != null && body.getUse() == WsSoapUse.ENCODED;
        return createFromBody(operation.getOperation(), input ? WsMessageKind.INPUT : WsMessageKind.OUTPUT, encoded,
                body == null ? null : body.getNamespace(), headers, attachments);
    }

    /** One part per fault of the operation, named as the fault, of the fault's message. */
    public static PartConfigList createFromFaults(WsOperation operation, boolean encoded, String namespace) {
        PartConfigList list = create();
        if (operation == null) {
            return list;
        }
        for (Iterator it = java.util.Arrays.asList(operation.getMessages(WsMessageKind.FAULT)).iterator(); it.hasNext();) {
            WsOperationMessage fault = (WsOperationMessage) it.next();
            WsMessage message = fault.getMessage();
            list.add(new SoapPartConfig(message == null ? null : message.getName(), fault.getLocalName(), null, true, namespace, !encoded));
        }
        return list;
    }

    public static PartConfigList createFromFaults(BindingOperation operation) {
        return createFromFaults(operation == null ? null : operation.getOperation(), false, null);
    }

    public static PartConfigList createFromFaults(WsOperationReference operation) {
        return createFromFaults(operation == null ? null : operation.getOperation(), false, null);
    }

    /** The soap:header parts of the bound faults: the WSDL model reads no soap:header, so none. */
    public static PartConfigList createFromHeadersFromFaults(BindingOperation operation) {
        return create();
    }

    /** The soap:header parts of the bound input or output: the WSDL model reads no soap:header, so none. */
    public static PartConfigList createFromHeaders(BindingOperation operation, boolean input) {
        return create();
    }

    private static void addParts(PartConfigList list, WsMessage message, boolean encoded, String namespace, PartConfigList headers,
            Map attachments) {
        for (Iterator it = message.getMessageParts(); it.hasNext();) {
            WsMessagePart part = (WsMessagePart) it.next();
            String name = part.getLocalName();
            if ((attachments != null && attachments.containsKey(name)) || isHeader(headers, message.getName(), name)) {
                continue;
            }
            boolean element = part.getElementName() != null;
            list.add(new SoapPartConfig(message.getName(), name, element ? part.getElementName() : part.getTypeName(), element, namespace,
                    !encoded));
        }
    }

    private static boolean isHeader(PartConfigList headers, ExpandedName messageName, String partName) {
        if (headers == null) {
            return false;
        }
        for (Object o : headers) {
            PartConfig header = (PartConfig) o;
            if (partName.equals(header.getName()) && messageName != null && messageName.equals(header.getMessageName())) {
                return true;
            }
        }
        return false;
    }
}
