// Stand-in for the host engine's API: builds the schema of a SOAP operation's input, output and faults from its WSDL messages:
// an element holding, in order, a "Header" element with the header parts, a "Body" element with the
// body parts (an element part by reference, a type part as a local element of that type), and an
// element per attachment part (its content, base64).
package com.tibco.spin.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;

public class Wsdl2SchemaHelper {
    public static final Wsdl2SchemaHelper INSTANCE = new Wsdl2SchemaHelper();

    /** Suffixes of the names of the types built for an operation's request, response and fault. */
    public static final String DEFAULT_REQUEST_SUFFIX = "Request";
    public static final String DEFAULT_RESPONSE_SUFFIX = "Response";
    public static final String DEFAULT_FAULT_SUFFIX = "Fault";

    public SmElement getInputForOperation(BindingOperation operation, String namespace, PartConfigList headers, Map attachments,
            IFilePolicyReader filePolicy, SecurityContextPolicy securityContext) {
        return build("inputMessage", namespace, operation, WsMessageKind.INPUT, null, headers, attachments);
    }

    public SmElement getInputForOperation(BindingOperation operation, String namespace, PartConfigList body, PartConfigList headers,
            Map attachments, IFilePolicyReader filePolicy, boolean broker) {
        return build("inputMessage", namespace, operation, WsMessageKind.INPUT, body, headers, attachments);
    }

    public SmElement getOutputForOperation(BindingOperation operation, String namespace, PartConfigList headers, Map attachments,
            IFilePolicyReader filePolicy, boolean bare) {
        return build("outputMessage", namespace, operation, WsMessageKind.OUTPUT, null, headers, attachments);
    }

    public SmElement getOutputForOperation(BindingOperation operation, String namespace, PartConfigList body, PartConfigList headers,
            Map attachments, IFilePolicyReader filePolicy) {
        return build("outputMessage", namespace, operation, WsMessageKind.OUTPUT, body, headers, attachments);
    }

    public SmElement getOutputForOperation(BindingOperation operation, String namespace, PartConfigList headers, Map attachments,
            IFilePolicyReader filePolicy, SecurityContextPolicy securityContext, boolean validation, String wrapperNamespace) {
        return build("outputMessage", namespace, operation, WsMessageKind.OUTPUT, null, headers, attachments);
    }

    /** The faults of the operation, each an element named as the fault, in one "faults" element (each optional). */
    public SmElement getFaultForOperation(BindingOperation operation, String namespace, PartConfigList headers, Map attachments,
            IFilePolicyReader filePolicy, SecurityContextPolicy securityContext, boolean validation, String wrapperNamespace) {
        if (operation == null || operation.getOperation() == null) {
            return null;
        }
        MutableSchema schema = schema(namespace);
        MutableType type = MutableSupport.createType(schema, "faults");
        for (SmElement fault : getFaultsForOperation(operation, namespace)) {
            MutableSupport.addOptionalElement(type, fault);
        }
        return MutableSupport.createElement(schema, "faults", type);
    }

    /** The context of a message (what travels beside its body): its header parts and attachments. */
    public SmElement getInputContextForOperation(BindingOperation operation, String namespace, PartConfigList headers, Map attachments,
            IFilePolicyReader filePolicy, boolean validation, String encodingStyle) {
        return context("inputContext", namespace, operation, WsMessageKind.INPUT, headers, attachments);
    }

    public SmElement getOutputContextForOperation(BindingOperation operation, String namespace, PartConfigList headers, Map attachments,
            IFilePolicyReader filePolicy, boolean validation) {
        return context("outputContext", namespace, operation, WsMessageKind.OUTPUT, headers, attachments);
    }

    /** The context of the faults: per fault (a key of the map) its header parts (the map's PartConfigList). */
    public SmElement getFaultContextForOperation(BindingOperation operation, String namespace, Map faultParts) {
        MutableSchema schema = schema(namespace);
        MutableType type = MutableSupport.createType(schema, "faultContext");
        if (faultParts != null) {
            for (Object fault : faultParts.keySet()) {
                SmElement e = context((String) fault, namespace, operation, WsMessageKind.FAULT, (PartConfigList) faultParts.get(fault), null);
                if (e != null) {
                    MutableSupport.addOptionalElement(type, e);
                }
            }
        }
        return MutableSupport.createElement(schema, "faultContext", type);
    }

    private SmElement context(String name, String namespace, BindingOperation operation, WsMessageKind kind, PartConfigList headers,
            Map attachments) {
        if (operation == null || operation.getOperation() == null) {
            return null;
        }
        MutableSchema schema = schema(namespace);
        MutableType type = MutableSupport.createType(schema, name);
        if (headers != null) {
            for (Object h : headers) {
                addPart(type, part(operation.getOperation(), kind, (PartConfig) h));
            }
        }
        if (attachments != null) {
            for (Object part : attachments.keySet()) {
                MutableSupport.addOptionalLocalElement(type, (String) part, XSDL.BASE64_BINARY);
            }
        }
        return MutableSupport.createElement(schema, name, type);
    }

    /** The element of one fault: the parts of its message, or null when the operation has no such fault. */
    public SmElement getFaultElementFor(WsOperation operation, String topLevelName, String fault, String namespace) {
        for (Iterator it = java.util.Arrays.asList(operation.getMessages(WsMessageKind.FAULT)).iterator(); it.hasNext();) {
            WsOperationMessage m = (WsOperationMessage) it.next();
            if (m.getLocalName().equals(fault)) {
                MutableSchema schema = schema(namespace);
                MutableType type = MutableSupport.createType(schema, topLevelName);
                if (m.getMessage() != null) {
                    addParts(type, m.getMessage(), null);
                }
                return MutableSupport.createElement(schema, topLevelName, type);
            }
        }
        return null;
    }

    /** One element per fault of the operation, named as the fault. */
    public SmElement[] getFaultsForOperation(BindingOperation operation, String namespace) {
        List<SmElement> faults = new ArrayList<SmElement>();
        if (operation != null && operation.getOperation() != null) {
            for (Iterator it = java.util.Arrays.asList(operation.getOperation().getMessages(WsMessageKind.FAULT)).iterator(); it.hasNext();) {
                String name = ((WsOperationMessage) it.next()).getLocalName();
                faults.add(getFaultElementFor(operation.getOperation(), name, name, namespace));
            }
        }
        return faults.toArray(new SmElement[0]);
    }

    /** SOAP-encoded arrays show as wildcards to fix up: the schemas built here hold no wildcard, so nothing to do. */
    public void fixSoapArrayWildcards(IRepoAgent resources, SmElement element, Set positions) {
    }

    public void fixSoapArrayWildcards(IRepoAgent resources, SmElement element, Set positions, Object config) {
    }

    private SmElement build(String name, String namespace, BindingOperation operation, WsMessageKind kind, PartConfigList body,
            PartConfigList headers, Map attachments) {
        if (operation == null || operation.getOperation() == null) {
            return null;
        }
        MutableSchema schema = schema(namespace);
        MutableType type = MutableSupport.createType(schema, name);
        if (headers != null && !headers.isEmpty()) {
            MutableType headerType = MutableSupport.createType(schema, "Header");
            for (Object h : headers) {
                addPart(headerType, part(operation.getOperation(), kind, (PartConfig) h));
            }
            MutableSupport.addOptionalLocalElement(type, "Header", headerType);
        }
        MutableType bodyType = MutableSupport.createType(schema, "Body");
        for (Iterator it = java.util.Arrays.asList(operation.getOperation().getMessages(kind)).iterator(); it.hasNext();) {
            WsMessage message = ((WsOperationMessage) it.next()).getMessage();
            if (message != null) {
                addParts(bodyType, message, attachments);
            }
        }
        MutableSupport.addRequiredLocalElement(type, "Body", bodyType);
        if (attachments != null) {
            for (Object part : attachments.keySet()) {
                MutableSupport.addOptionalLocalElement(type, (String) part, XSDL.BASE64_BINARY);
            }
        }
        return MutableSupport.createElement(schema, name, type);
    }

    /** The same, the schema's type of it kept (or not) under its own name: here always "Fault". */
    public SmElement buildDefaultFaultElement(MutableSchema schema, String soapVersion, boolean namedType) {
        return buildDefaultFaultElement(schema, soapVersion);
    }

    /** The SOAP 1.1 default fault element. */
    public SmElement buildDefaultFaultElement(MutableSchema schema) {
        return buildDefaultFaultElement(schema, "1.1");
    }

    /** A type-based fault as an element: the message's local name, holding "detail" with the part (of its type). */
    public SmElement derive2XFault(MutableSchema schema, com.tibco.xml.data.primitive.ExpandedName messageName, com.tibco.xml.data.primitive.ExpandedName partName, com.tibco.xml.schema.SmType partType) {
        MutableType detail = MutableSupport.createType(schema, null);
        MutableSupport.addRequiredLocalElement(detail, partName.getLocalName(), partType);
        MutableType fault = MutableSupport.createType(schema, null);
        MutableSupport.addRequiredLocalElement(fault, "detail", detail);
        return MutableSupport.createElement(schema, messageName.getLocalName(), fault);
    }

    /** The fault element of a fault that names no WSDL fault: "Fault" of the version (faultcode, faultstring, faultactor, detail). */
    public SmElement buildDefaultFaultElement(MutableSchema schema, String soapVersion) {
        MutableType type = MutableSupport.createType(schema, "Fault");
        for (String name : new String[] {"faultcode", "faultstring", "faultactor", "detail"}) {
            MutableSupport.addOptionalLocalElement(type, name, "detail".equals(name) ? XSDL.ANY_TYPE : XSDL.STRING);
        }
        return MutableSupport.createElement(schema, "Fault", type);
    }

    /** The anonymous complex type of a message's root element, in that schema. */
    public com.tibco.xml.schema.SmType createRootType(MutableSchema schema, boolean named) {
        return new MutableType(schema, null);
    }

    /** Adds to the type an element for each undescribed header (one the WSDL message lacks): its element, or a local element of its type. */
    public static void addUndescribedHeaders(MutableType type, PartConfigList headers, MutableSchema schema) {
        for (Iterator it = headers.iterator(); it.hasNext();) {
            Object header = it.next();
            if (header instanceof com.tibco.spin.config.SoapHeaderPartConfig && ((com.tibco.spin.config.SoapHeaderPartConfig) header).isUndescribed()) {
                PartConfig part = (PartConfig) header;
                Object component = part.getComponent();
                if (component instanceof SmElement) {
                    MutableSupport.addOptionalElement(type, (SmElement) component);
                } else {
                    MutableSupport.addOptionalLocalElement(type, part.getName(), component instanceof com.tibco.xml.schema.SmType ? (com.tibco.xml.schema.SmType) component : XSDL.ANY_TYPE);
                }
            }
        }
    }

    private static MutableSchema schema(String namespace) {
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(namespace);
        return schema;
    }

    private static void addParts(MutableType type, WsMessage message, Map skip) {
        for (Iterator it = message.getMessageParts(); it.hasNext();) {
            WsMessagePart part = (WsMessagePart) it.next();
            if (skip == null || !skip.containsKey(part.getLocalName())) {
                addPart(type, part);
            }
        }
    }

    private static void addPart(MutableType type, WsMessagePart part) {
        if (part == null) {
            return;
        }
        if (part.getElement() != null) {
            MutableSupport.addRequiredElement(type, part.getElement());
        } else {
            MutableSupport.addRequiredLocalElement(type, part.getLocalName(), part.getType() != null ? part.getType() : XSDL.ANY_TYPE);
        }
    }

    private static WsMessagePart part(WsOperation operation, WsMessageKind kind, PartConfig header) {
        for (Iterator it = java.util.Arrays.asList(operation.getMessages(kind)).iterator(); it.hasNext();) {
            WsMessage message = ((WsOperationMessage) it.next()).getMessage();
            if (message != null && message.getName().equals(header.getMessageName())) {
                return message.getMessagePart(com.tibco.xml.data.primitive.ExpandedName.makeName(header.getName()));
            }
        }
        return null;
    }
}
