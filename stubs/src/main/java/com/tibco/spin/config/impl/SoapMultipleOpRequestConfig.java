// Stand-in for the host engine's API: a SOAP client's configuration over one port of a WSDL document (all its bound operations).
package com.tibco.spin.config.impl;

import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.IOperationConfig;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.spin.wsdl.BindingOperation;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.config.address.impl.SoapHttpServiceAddress;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class SoapMultipleOpRequestConfig implements ISoapServiceConfig {

    /** Gives the configuration the SOAP header parts the WSDL does not describe, by operation and message. */
    public interface ExtensionDetailsProvider {
        PartConfig[] getUndescribedHeaderParts(String operationName, WsMessageKind msgKind);
    }

    private final ExpandedName serviceName;
    private final String portName;
    private final IRepoAgent repoAgent;
    private final WsWsdl wsdl;
    private final ExtensionDetailsProvider extensionDetailsProvider;
    private final WsPort port;
    private String attachmentStyle;
    private SoapEngineConfig soapEngineConfig;
    private final java.util.Map operations = new java.util.HashMap();

    /** A service's port, without extension details. */
    public SoapMultipleOpRequestConfig(ExpandedName serviceName, String portName, IRepoAgent repoAgent, WsWsdl wsdl) {
        this(serviceName, portName, repoAgent, wsdl, null);
    }

    public SoapMultipleOpRequestConfig(ExpandedName serviceName, String portName, IRepoAgent repoAgent, WsWsdl wsdl,
            ExtensionDetailsProvider extensionDetailsProvider) {
        this.serviceName = serviceName;
        this.portName = portName;
        this.repoAgent = repoAgent;
        this.wsdl = wsdl;
        this.extensionDetailsProvider = extensionDetailsProvider;
        WsPort found = null;
        for (java.util.Iterator it = wsdl == null ? null : wsdl.getServices(); it != null && it.hasNext() && found == null;) {
            WsService s = (WsService) it.next();
            if (serviceName == null || serviceName.equals(s.getName())) {
                found = s.getPort(ExpandedName.makeName(portName));
            }
        }
        this.port = found;
    }

    public ExpandedName getName() {
        return serviceName;
    }

    public String getDescription() {
        return null;
    }

    /** The port's binding: its port type, and HTTP or JMS by the SOAP binding's transport. */
    public IBindingConfig getBindingConfig() {
        final WsPortType portType = port == null || port.getBinding() == null ? null : port.getBinding().getPortType();
        return new IBindingConfig() {
            public WsPortType getPortType() {
                return portType;
            }

            public int getTransportType() {
                return getAddress() instanceof SoapHttpServiceAddress ? TRANSPORT_HTTP : TRANSPORT_JMS;
            }
        };
    }

    /** The port's HTTP address (its soap:address). */
    public IServiceAddress getAddress() {
        return port == null ? null : new SoapHttpServiceAddress(port);
    }

    public String getPortName() {
        return portName;
    }

    public WsWsdl getWsdl() {
        return wsdl;
    }

    public IRepoAgent getRepoAgent() {
        return repoAgent;
    }

    public ExtensionDetailsProvider getExtensionDetailsProvider() {
        return extensionDetailsProvider;
    }

    public String getAttachmentStyle() {
        return attachmentStyle;
    }

    public void setAttachmentStyle(String attachmentStyle) {
        this.attachmentStyle = attachmentStyle;
    }

    public SoapEngineConfig getSoapEngineConfig() {
        return soapEngineConfig;
    }

    public void setSoapEngineConfig(SoapEngineConfig soapEngineConfig) {
        this.soapEngineConfig = soapEngineConfig;
    }

    /** A bound operation of the port, by name: its parts, schemas and SOAP binding, read from the WSDL (null for none). */
    public synchronized IOperationConfig getOperation(String operationName) {
        IOperationConfig op = (IOperationConfig) operations.get(operationName);
        if (op == null && port != null && port.getBinding() != null && port.getBinding().getPortType() != null) {
            WsPortType portType = port.getBinding().getPortType();
            WsOperation abstractOp = portType.getOperation(ExpandedName.makeName(portType.getName().getNamespaceURI(), operationName));
            if (abstractOp == null) {
                abstractOp = portType.getOperation(ExpandedName.makeName(operationName));
            }
            if (abstractOp != null) {
                op = new BoundOperationConfig(new BindingOperation(port.getBinding(), abstractOp));
                operations.put(operationName, op);
            }
        }
        return op;
    }

    /** One operation of the port as its binding describes it, as a single-operation request configuration reads it. */
    private class BoundOperationConfig implements IOperationConfig {
        private final BindingOperation bindingOperation;
        private final WsOperationReference reference;
        private final String namespace;
        private final PartConfigList inputHeaders;
        private final PartConfigList outputHeaders;
        private final PartConfigList inputBodyParts;
        private final PartConfigList outputBodyParts;
        private SmElement inputClass;
        private SmElement outputClass;
        private SmElement[] errorClasses;

        BoundOperationConfig(BindingOperation bindingOperation) {
            this.bindingOperation = bindingOperation;
            this.reference = SoapBindingHelper.getOperationReference(bindingOperation);
            this.namespace = serviceName == null ? null : serviceName.getNamespaceURI();
            this.inputHeaders = PartConfigList.createFromHeaders(bindingOperation, true);
            this.outputHeaders = PartConfigList.createFromHeaders(bindingOperation, false);
            this.inputBodyParts = PartConfigList.createFromBody(bindingOperation, true, inputHeaders, getInputMimeTypeMap());
            this.outputBodyParts = PartConfigList.createFromBody(bindingOperation, false, outputHeaders, getOutputMimeTypeMap());
        }

        public String getOperationName() {
            return bindingOperation.getOperation().getName().getLocalName();
        }

        public synchronized SmElement getInputClass() {
            if (inputClass == null) {
                inputClass = Wsdl2SchemaHelper.INSTANCE.getInputForOperation(bindingOperation, namespace, inputBodyParts,
                        inputHeaders, getInputMimeTypeMap(), null, true);
            }
            return inputClass;
        }

        public synchronized SmElement getOutputClass() {
            if (outputClass == null) {
                outputClass = Wsdl2SchemaHelper.INSTANCE.getOutputForOperation(bindingOperation, namespace, outputBodyParts,
                        outputHeaders, getOutputMimeTypeMap(), null);
            }
            return outputClass;
        }

        public synchronized SmElement[] getErrorClasses() {
            if (errorClasses == null) {
                errorClasses = Wsdl2SchemaHelper.INSTANCE.getFaultsForOperation(bindingOperation, namespace);
            }
            return errorClasses;
        }

        /** The header parts the binding describes, then the undescribed ones the extension details give. */
        public PartConfigList getInputHeaders() {
            return withUndescribed(inputHeaders, WsMessageKind.INPUT);
        }

        public PartConfigList getOutputHeaders() {
            return withUndescribed(outputHeaders, WsMessageKind.OUTPUT);
        }

        private PartConfigList withUndescribed(PartConfigList described, WsMessageKind kind) {
            PartConfig[] undescribed = extensionDetailsProvider == null ? null
                    : extensionDetailsProvider.getUndescribedHeaderParts(getOperationName(), kind);
            if (undescribed == null || undescribed.length == 0) {
                return described;
            }
            PartConfigList all = PartConfigList.create();
            for (java.util.Iterator it = described.iterator(); it.hasNext();) {
                all.add((PartConfig) it.next());
            }
            for (int i = 0; i < undescribed.length; i++) {
                all.add(undescribed[i]);
            }
            return all;
        }

        public PartConfigList getFaultHeaders(String messageName) {
            return PartConfigList.create();
        }

        public java.util.Map getInputMimeTypeMap() {
            return new java.util.HashMap();
        }

        public java.util.Map getOutputMimeTypeMap() {
            return new java.util.HashMap();
        }

        public WsOperation getAbstractOperation() {
            return bindingOperation.getOperation();
        }

        public PartConfigList getFaultBodyParts() {
            return PartConfigList.createFromFaults(bindingOperation);
        }

        public PartConfigList getInputBodyParts() {
            return inputBodyParts;
        }

        public PartConfigList getOutputBodyParts() {
            return outputBodyParts;
        }

        public String getSoapAction() {
            WsSoapOperation soapOp = soapOperation();
            return soapOp == null ? null : soapOp.getSoapAction();
        }

        private WsSoapOperation soapOperation() {
            WsSoapOperation soapOp = SoapBindingHelper.getSoapOperation(bindingOperation);
            return soapOp != null ? soapOp : SoapBindingHelper.getSoap12OperationFor(reference);
        }

        public IOperationBindingConfig getOperationBindingConfig() {
            return new OperationBindingConfig(reference, null);
        }

        public boolean isSoapActionRequired() {
            return false;
        }

        /** The operation's style, else the binding's; document when neither says. */
        public boolean isDocumentStyleOperation() {
            WsSoapOperation soapOp = soapOperation();
            if (soapOp != null && soapOp.getStyle() != null) {
                return soapOp.getStyle() == WsSoapStyle.DOCUMENT;
            }
            WsSoapBinding soapBinding = SoapBindingHelper.getSoapBindingFor(port.getBinding());
            return soapBinding == null || soapBinding.getStyle() != WsSoapStyle.RPC;
        }

        /** The soap:body's namespace, else the WSDL's. */
        public String getEffectiveBodyEncodingNamespace(WsMessageKind messageKind) {
            WsOperationMessageReference message = messageKind == WsMessageKind.INPUT
                    ? SoapBindingHelper.getBoundInputMessageFor(reference) : SoapBindingHelper.getBoundOutputMessageFor(reference);
            WsSoapBody body = message == null ? null : WsSoapBody.getFrom(message);
            return body != null && body.getNamespace() != null ? body.getNamespace() : namespace;
        }
    }
}
