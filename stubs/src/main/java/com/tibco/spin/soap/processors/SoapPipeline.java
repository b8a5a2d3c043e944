// Stand-in for the host engine's API: the SOAP pipeline: turns the data of an operation into a SOAP message (outbound) or a message into its data (inbound), running the processors named in the system properties com.tibco.plugin.soap.processors.inbound / .outbound (comma-separated class names) on the message.
package com.tibco.spin.soap.processors;

import com.tibco.spin.config.IOperationConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.soap.processors.dispatchers.DispatchContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.helpers.XmlElementHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;
import com.tibco.xml.ws.wsdl.WsMessageKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoapPipeline {
    public static final String INBOUND_PROCESSORS = "com.tibco.plugin.soap.processors.inbound";
    public static final String OUTBOUND_PROCESSORS = "com.tibco.plugin.soap.processors.outbound";
    /** The transport field a service's inbound pass leaves its operation context under. */
    public static final String OPERATION_CONTEXT_FIELD = "pipeline.operationcontext";

    private final boolean inbound;
    private final boolean fault;
    private boolean service;
    private boolean contextSeparationNeeded;
    private ISoapServiceConfig serviceConfig;
    private Object engineConfig;
    private Object resourceProvider;
    private IDataConsumer dataConsumer;
    private IDataConsumer contextConsumer;
    private final List processors = new ArrayList();

    private SoapPipeline(boolean inbound, boolean fault) {
        this.inbound = inbound;
        this.fault = fault;
    }

    public static SoapPipeline getInboundInstance(boolean threadSafe) {
        return new SoapPipeline(true, false);
    }

    public static SoapPipeline getOutboundInstance(boolean threadSafe) {
        return new SoapPipeline(false, false);
    }

    public static SoapPipeline getInboundFaultInstance(boolean threadSafe) {
        return new SoapPipeline(true, true);
    }

    public static SoapPipeline getOutboundFaultInstance(boolean threadSafe) {
        return new SoapPipeline(false, true);
    }

    /** Loads the processors named for this direction. */
    public void init() throws SoapProcessingException {
        processors.clear();
        String names = System.getProperty(inbound ? INBOUND_PROCESSORS : OUTBOUND_PROCESSORS);
        if (names == null) {
            return;
        }
        for (String name : names.split(",")) {
            if (name.trim().length() == 0) {
                continue;
            }
            try {
                Object processor = Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                if (processor instanceof ISoapProcessor) {
                    ((ISoapProcessor) processor).init(null);
                }
                processors.add(processor);
            } catch (SoapProcessingException e) {
                throw e;
            } catch (Exception e) {
                throw new SoapProcessingException("Cannot load SOAP processor " + name.trim(), e);
            }
        }
    }

    /** The pipeline is done: each processor's finish (a failing one is reported). */
    public void finish() {
        for (Iterator it = processors.iterator(); it.hasNext();) {
            Object p = it.next();
            try {
                if (p instanceof ISoapProcessor) {
                    ((ISoapProcessor) p).finish();
                }
            } catch (SoapProcessingException e) {
                System.err.println("SOAP processor finish: " + e.getMessage());
            }
        }
    }

    public void setAsService(boolean service) {
        this.service = service;
    }

    public void setContextSeparationNeeded(boolean needed) {
        this.contextSeparationNeeded = needed;
    }

    public void setEngineConfig(Object engineConfig) {
        this.engineConfig = engineConfig;
    }

    public void setScopedResourceProvider(Object resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public void setServiceConfig(ISoapServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
        this.service = true;
    }

    public void setDataConsumer(IDataConsumer consumer) {
        this.dataConsumer = consumer;
    }

    public void setContextConsumer(IDataConsumer consumer) {
        this.contextConsumer = consumer;
    }

    /** A client's request: the data's elements become the Body's blocks, the header data's the Header's. */
    public OperationContext prepare(DispatchContext dispatch, IDataProvider data, IDataProvider headers, String attachmentStyle) throws SoapProcessingException {
        OperationContext op = new OperationContext(dispatch.getOperationName());
        op.setCurrentMessage(build(op, dispatch, data, headers, false));
        return op;
    }

    /** A service's reply to the operation's request. */
    public void prepareForReply(OperationContext op, DispatchContext dispatch, IDataProvider data, IDataProvider headers, String attachmentStyle) throws SoapProcessingException {
        op.setCurrentMessage(build(op, dispatch, data, headers, false));
    }

    /** A service's fault reply: the fault data's elements in a Server/Receiver fault's detail. */
    public SoapMessage prepareForFaultReply(OperationContext op, DispatchContext dispatch, IDataProvider data, IDataProvider headers, String faultName, Object details) throws SoapProcessingException {
        MessageContext mc = build(op, dispatch, null, headers, true);
        DefaultSoapMessage msg = (DefaultSoapMessage) mc.getSoapMessage();
        String version = msg.getVersion();
        com.tibco.xml.soap.api.SoapFault f = new com.tibco.xml.soap.api.SoapFault(ExpandedName.makeName(version, SoapMessageHelper.SOAP12.equals(version) ? "Receiver" : "Server"), faultName, null,
                data == null || data.getData() == null ? null : new com.tibco.xml.datamodel.helpers.XmlCursor4XiNode((XiNode) data.getData()));
        msg.getSoapBodyBlocks().add(new XinXmlElement(com.tibco.xml.soap.api.SoapFaultException.createFaultElement(f, version)));
        op.setCurrentMessage(mc);
        return msg;
    }

    private MessageContext build(OperationContext op, DispatchContext dispatch, IDataProvider data, IDataProvider headers, boolean isFault) throws SoapProcessingException {
        ISoapServiceConfig config = dispatch.getServiceConfig();
        String version = config != null && config.getBindingConfig() != null && config.getBindingConfig().getSoapVersion() == 12
                ? SoapMessageHelper.SOAP12 : SoapMessageHelper.SOAP11;
        DefaultSoapMessage msg = new DefaultSoapMessage(version);
        if (dispatch.getDefaultSoapMessage() != null) {
            msg.setTransportContext(dispatch.getDefaultSoapMessage().getTransportContext());
        } else if (isFault) {
            // a fault reply has fields of its own (the finishers add its custom properties, the JMS one copies them to its reply)
            msg.setTransportContext(new com.tibco.xml.soap.impl.transport.DefaultTransportContext(null, null));
        }
        msg.setAttachments(dispatch.getAttachments());
        addBlocks(data, msg.getSoapBodyBlocks());
        wrapRpcBody(config, dispatch.getOperationName(), isFault, msg.getSoapBodyBlocks());
        if (!service && !isFault) {
            addAttachmentParts(config, dispatch.getOperationName(), data, msg);
        }
        addBlocks(headers, msg.getSoapHeaderBlocks());
        // going out: a client's request is the operation's input message, a service's reply its output
        MessageContext mc = new MessageContext(msg, service, !service);
        mc.setFault(isFault);
        mc.setImplementationContext(op);
        mc.setServiceContext(dispatch);
        run(mc);
        return mc;
    }

    /**
     * An rpc operation's parts go in an element named after the operation (a service's reply: the
     * operation's name and "Response") in the soap:body's namespace (a service's: the one its served
     * WSDL declares, MultiOpWsdlBuilder's, its port type's), the Body's one block; a
     * document operation's (and a fault's) parts are the Body's blocks.
     */
    private void wrapRpcBody(ISoapServiceConfig config, String operationName, boolean isFault, List bodyBlocks) {
        IOperationConfig op = null;
        try {
            op = config == null || operationName == null ? null : config.getOperation(operationName);
        } catch (UnsupportedOperationException e) {
        }
        if (op == null || isFault || op.isDocumentStyleOperation()) {
            return;
        }
        String ns = service && config.getBindingConfig() != null && config.getBindingConfig().getPortType() != null
                ? config.getBindingConfig().getPortType().getName().getNamespaceURI()
                : op.getEffectiveBodyEncodingNamespace(service ? WsMessageKind.OUTPUT : WsMessageKind.INPUT);
        XiNode wrapper = XiFactoryFactory.newInstance().createDocument()
                .appendElement(ExpandedName.makeName(ns, service ? operationName + "Response" : operationName));
        for (Iterator it = bodyBlocks.iterator(); it.hasNext();) {
            wrapper.appendChild(XmlElementHelper.getNode((XmlElement) it.next()));
        }
        bodyBlocks.clear();
        bodyBlocks.add(new XinXmlElement(wrapper));
    }

    /**
     * A client's request: each attachment part of the operation's input (its MIME binding) that the
     * data holds (an element named after the part, its content in base64) becomes a MIME attachment
     * of the part's first type, its Content-ID "part=n@host".
     */
    private static void addAttachmentParts(ISoapServiceConfig config, String operationName, IDataProvider data, DefaultSoapMessage msg) {
        XiNode root = data == null ? null : root((XiNode) data.getData());
        IOperationConfig op = null;
        try {
            op = root == null || config == null || operationName == null ? null : config.getOperation(operationName);
        } catch (UnsupportedOperationException e) {
        }
        java.util.Map parts = op == null ? null : op.getInputMimeTypeMap();
        if (parts == null || parts.isEmpty()) {
            return;
        }
        List attachments = new ArrayList();
        for (Iterator it = msg.getAttachments(); it.hasNext();) {
            attachments.add(it.next());
        }
        for (Iterator it = parts.entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry part = (java.util.Map.Entry) it.next();
            XiNode value = com.tibco.xml.datamodel.helpers.XiChild.getChild(root, ExpandedName.makeName((String) part.getKey()));
            if (value != null) {
                com.tibco.xml.soap.impl.transport.DefaultTransportEntity entity = new com.tibco.xml.soap.impl.transport.DefaultTransportEntity();
                entity.setContent(java.util.Base64.getMimeDecoder().decode(value.getStringValue()));
                entity.setContentType((String) ((List) part.getValue()).get(0));
                entity.setContentID("<" + part.getKey() + "=" + attachments.size() + "@127.0.0.1>");
                attachments.add(entity);
            }
        }
        msg.setAttachments(attachments.iterator());
    }

    /** The element children of the data's root element (a document's first element), or of its Body (the input schema's), are the blocks. */
    private static void addBlocks(IDataProvider data, List blocks) {
        XiNode root = data == null ? null : root((XiNode) data.getData());
        if (root == null) {
            return;
        }
        XiNode body = com.tibco.xml.datamodel.helpers.XiChild.getChild(root, ExpandedName.makeName("Body"));
        if (body != null) {
            root = body;
        }
        for (Iterator<XiNode> i = root.getChildren(); i.hasNext();) {
            XiNode child = i.next();
            if (child.getNodeType() == XiNode.ELEMENT) {
                blocks.add(new XinXmlElement(child.copy()));
            }
        }
    }

    private static XiNode root(XiNode node) {
        if (node == null || node.getNodeType() != XiNode.DOCUMENT) {
            return node;
        }
        for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
            XiNode child = i.next();
            if (child.getNodeType() == XiNode.ELEMENT) {
                return child;
            }
        }
        return null;
    }

    /** A service's request: its data and header data to the consumers; its operation context left on the transport context. */
    public void process(SoapMessage message) throws SoapProcessingException {
        OperationContext op = new OperationContext(operationOf(message));
        process(message, op);
        if (message.getTransportContext() != null) {
            message.getTransportContext().getFieldMap().put(OPERATION_CONTEXT_FIELD, op);
        }
    }

    /** A message of the operation (a service's request, or a client's reply or fault) to its data. */
    public void process(SoapMessage message, OperationContext op) throws SoapProcessingException {
        // coming in: a service's request is the operation's input message, a client's reply its output
        MessageContext mc = new MessageContext(message, service, service);
        mc.setFault(fault);
        mc.setImplementationContext(op);
        mc.setServiceContext(DispatchContext.newInstance(serviceConfig, op.getOperationName()));
        run(mc);
        IOperationConfig sent = service || fault ? null : requested(op);
        op.setCurrentMessage(mc);
        if (dataConsumer != null) {
            // a client's reply is the output its operation declares; rpc: the parts out of the "<op>Response" element
            List blocks = mc.getSoapMessage().getSoapBodyBlocks();
            XiNode wrapper = sent == null || sent.isDocumentStyleOperation() || blocks.size() != 1 ? null : XmlElementHelper.getNode((XmlElement) blocks.get(0));
            if (wrapper != null && wrapper.getName().getLocalName().equals(op.getOperationName() + "Response")) {
                blocks = new ArrayList();
                for (Iterator<XiNode> i = wrapper.getChildren(); i.hasNext();) {
                    XiNode part = i.next();
                    if (part.getNodeType() == XiNode.ELEMENT) {
                        blocks.add(new XinXmlElement(part));
                    }
                }
            }
            com.tibco.xml.schema.SmElement output = sent == null ? null : sent.getOutputClass();
            XiNode data = toData(output == null ? ExpandedName.makeName("inputMessage") : output.getExpandedName(), blocks);
            addAttachments(data.getFirstChild(), message.getAttachments());
            dataConsumer.setData(data);
        }
        if (contextConsumer != null) {
            List headerBlocks = mc.getSoapMessage().getSoapHeaderBlocks();
            contextConsumer.setData(headerBlocks.isEmpty() ? null : toData(ExpandedName.makeName("headers"), headerBlocks));
        }
    }

    /** The operation configuration a client's request was prepared with (its dispatch context's), if any. */
    private static IOperationConfig requested(OperationContext op) {
        DispatchContext dispatch = op.getCurrentMessage() == null ? null : op.getCurrentMessage().getServiceContext();
        try {
            return dispatch == null || dispatch.getServiceConfig() == null ? null : dispatch.getServiceConfig().getOperation(op.getOperationName());
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /** The operation a service's request names: its first body block's local name. */
    private static String operationOf(SoapMessage message) {
        List blocks = message.getSoapBodyBlocks();
        XiNode first = blocks.isEmpty() ? null : XmlElementHelper.getNode((XmlElement) blocks.get(0));
        return first == null ? null : first.getName().getLocalName();
    }

    private static XiNode toData(ExpandedName rootName, List blocks) {
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        XiNode root = doc.appendElement(rootName);
        for (Iterator it = blocks.iterator(); it.hasNext();) {
            XiNode node = XmlElementHelper.getNode((XmlElement) it.next());
            if (node != null) {
                root.appendChild(node.copy());
            }
        }
        return doc;
    }

    /**
     * Each MIME attachment as an element named after its part (the Content-ID without its angle
     * brackets, up to a '=' as in "part=id@host"), holding its content in base64.
     */
    private static void addAttachments(XiNode root, Iterator attachments) {
        while (attachments != null && attachments.hasNext()) {
            com.tibco.xml.soap.api.transport.TransportEntity a = (com.tibco.xml.soap.api.transport.TransportEntity) attachments.next();
            String id = a.getContentID() == null ? "attachment" : a.getContentID().replaceAll("^<|>$", "");
            root.appendElement(ExpandedName.makeName(id.indexOf('=') > 0 ? id.substring(0, id.indexOf('=')) : id),
                    java.util.Base64.getEncoder().encodeToString(a.getContent()));
        }
    }

    private void run(MessageContext mc) throws SoapProcessingException {
        for (Iterator it = processors.iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof SoapProcessorBase && !((SoapProcessorBase) p).process(mc)) {
                return;
            }
            if (p instanceof ISoapProcessor && !((ISoapProcessor) p).process(mc)) {
                return;
            }
        }
    }
}
