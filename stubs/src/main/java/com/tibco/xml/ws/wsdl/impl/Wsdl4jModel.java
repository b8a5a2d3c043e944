// Stand-in for the host engine's API: the WSDL model over wsdl4j: WSDL files read by wsdl4j, their components seen through the model's interfaces.
package com.tibco.xml.ws.wsdl.impl;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOutput;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.xml.namespace.QName;

import com.tibco.xml.ws.wsdl.WsDocumentation;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeContent;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeMultipartRelated;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimePart;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBody_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapUse_12;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class Wsdl4jModel {
    public static final Object ONE_WAY = OperationType.ONE_WAY;
    public static final Object REQUEST_RESPONSE = OperationType.REQUEST_RESPONSE;
    public static final Object SOLICIT_RESPONSE = OperationType.SOLICIT_RESPONSE;
    public static final Object NOTIFICATION = OperationType.NOTIFICATION;

    /** The style (one-way, request-response, ...) wsdl4j found for the operation, or null. */
    public static Object getStyle(WsOperation operation) {
        return operation instanceof Op ? ((Op) operation).op.getStyle() : null;
    }

    /**
     * The WSDL files of a folder (and its subfolders), by target namespace; message parts find
     * their elements and types in the schemas given (may be null).
     */
    public static WsNamespaceProvider read(File folder, SmNamespaceProvider schemas) throws WSDLException {
        final Map<String, Ns> namespaces = new HashMap<String, Ns>();
        List<File> files = new ArrayList<File>();
        collect(folder, files);
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        reader.setFeature("javax.wsdl.importDocuments", false);
        for (File file : files) {
            Definition def = reader.readWSDL(file.toURI().toString());
            String tns = def.getTargetNamespace() == null ? "" : def.getTargetNamespace();
            Ns ns = namespaces.get(tns);
            if (ns == null) {
                ns = new Ns(tns, schemas);
                namespaces.put(tns, ns);
            }
            Wsdl wsdl = new Wsdl(def);
            wsdl.schemas = schemas;
            ns.add(wsdl);
        }
        return new WsNamespaceProvider() {
            public WsNamespace getNamespace(String namespaceURI) {
                return namespaces.get(namespaceURI == null ? "" : namespaceURI);
            }
        };
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().endsWith(".wsdl")) {
                files.add(child);
            }
        }
    }

    static ExpandedName name(QName q) {
        return q == null ? null : ExpandedName.makeName(q.getNamespaceURI(), q.getLocalPart());
    }

    /** The extension element of that name among wsdl4j's, as the model's extension object, or null. */
    static Object extension(List elements, ExpandedName wanted) {
        if (elements == null) {
            return null;
        }
        for (Object o : elements) {
            ExtensibilityElement e = (ExtensibilityElement) o;
            if (wanted.equals(name(e.getElementType()))) {
                return wrap(e);
            }
        }
        return null;
    }

    private static Object wrap(ExtensibilityElement e) {
        if (e instanceof SOAPBinding) {
            SOAPBinding b = (SOAPBinding) e;
            return new WsSoapBinding(WsSoapStyle.get(b.getStyle()), b.getTransportURI());
        } else if (e instanceof SOAP12Binding) {
            SOAP12Binding b = (SOAP12Binding) e;
            return new WsSoapBinding_12(WsSoapStyle.get(b.getStyle()), b.getTransportURI());
        } else if (e instanceof SOAPOperation) {
            SOAPOperation o = (SOAPOperation) e;
            return new WsSoapOperation(WsSoapStyle.get(o.getStyle()), o.getSoapActionURI());
        } else if (e instanceof javax.wsdl.extensions.soap12.SOAP12Operation) {
            javax.wsdl.extensions.soap12.SOAP12Operation o = (javax.wsdl.extensions.soap12.SOAP12Operation) e;
            return new WsSoapOperation(WsSoapStyle.get(o.getStyle()), o.getSoapActionURI());
        } else if (e instanceof SOAPBody) {
            SOAPBody b = (SOAPBody) e;
            return new WsSoapBody(WsSoapUse.get(b.getUse()), b.getNamespaceURI(),
                    b.getEncodingStyles() == null || b.getEncodingStyles().isEmpty() ? null : (String) b.getEncodingStyles().get(0), b.getParts());
        } else if (e instanceof SOAP12Body) {
            SOAP12Body b = (SOAP12Body) e;
            return new WsSoapBody_12(WsSoapUse_12.get(b.getUse()), b.getNamespaceURI(), b.getEncodingStyle(), b.getParts());
        } else if (e instanceof SOAPAddress) {
            return new WsSoapAddress(((SOAPAddress) e).getLocationURI());
        } else if (e instanceof SOAP12Address) {
            return new WsSoapAddress_12(((SOAP12Address) e).getLocationURI());
        } else if (e instanceof MIMEContent) {
            return new WsMimeContent(((MIMEContent) e).getPart(), ((MIMEContent) e).getType());
        } else if (e instanceof MIMEMultipartRelated) {
            List<WsMimePart> parts = new ArrayList<WsMimePart>();
            for (Object p : ((MIMEMultipartRelated) e).getMIMEParts()) {
                Map<ExpandedName, Object> elements = new HashMap<ExpandedName, Object>();
                for (Object pe : ((MIMEPart) p).getExtensibilityElements()) {
                    elements.put(name(((ExtensibilityElement) pe).getElementType()), wrap((ExtensibilityElement) pe));
                }
                parts.add(new WsMimePart(elements));
            }
            return new WsMimeMultipartRelated(parts);
        }
        return e;
    }

    static class Wsdl implements WsWsdl {
        final Definition def;
        SmNamespaceProvider schemas;

        Wsdl(Definition def) {
            this.def = def;
        }

        /** The message of that name the document defines, or null. */
        public WsMessage getMessage(ExpandedName name) {
            Message m = name == null ? null : def.getMessage(qname(name));
            return m == null || m.isUndefined() ? null : new Msg(this, m, schemas);
        }

        public String getLocation() {
            return def.getDocumentBaseURI();
        }

        public String getTargetNamespace() {
            return def.getTargetNamespace();
        }

        /** The first import of the namespace, or null. */
        public com.tibco.xml.ws.wsdl.WsImport getImport(String namespace) {
            List imports = def.getImports(namespace);
            return imports == null || imports.isEmpty() ? null : Wsdl4jBuild.wsImport((Import) imports.get(0));
        }

        /** The port type of that name the document defines, or null. */
        public WsPortType getPortType(ExpandedName name) {
            PortType pt = def.getPortType(qname(name));
            return pt == null || pt.isUndefined() ? null : portType(pt);
        }

        WsPortType portType(PortType pt) {
            return new PT(this, pt, schemas);
        }

        /** The messages the document defines. */
        public Iterator getMessages() {
            List<WsMessage> messages = new ArrayList<WsMessage>();
            for (Object m : def.getMessages().values()) {
                if (!((Message) m).isUndefined()) {
                    messages.add(new Msg(this, (Message) m, schemas));
                }
            }
            return messages.iterator();
        }

        public String getNamespaceURIForPrefix(String prefix) {
            return def.getNamespace(prefix);
        }

        /** The document's imports. */
        public TnsFragment getSingleFragment() {
            return new TnsFragment() {
                public TnsDocument getDocument() {
                    return null;
                }

                public Iterator getImports() {
                    List<TnsImport> imports = new ArrayList<TnsImport>();
                    for (Object list : def.getImports().values()) {
                        for (Object i : (List) list) {
                            final Import imp = (Import) i;
                            imports.add(new TnsImport() {
                                public String getNamespaceURI() {
                                    return imp.getNamespaceURI();
                                }

                                public String getLocation() {
                                    return imp.getLocationURI();
                                }
                            });
                        }
                    }
                    return imports.iterator();
                }
            };
        }

        /** The services the document defines. */
        public Iterator getServices() {
            List<WsService> services = new ArrayList<WsService>();
            for (Object s : def.getServices().values()) {
                services.add(new Svc(this, (Service) s, schemas));
            }
            return services.iterator();
        }
    }

    static final class MWsdl extends Wsdl implements WsMutableWsdl, WsdlNode {
        /** The extension elements made for each component (its wsdl4j element, or a MIME model object): [name, element]. */
        final Map<Object, List<Object[]>> extensions = new java.util.IdentityHashMap<Object, List<Object[]>>();
        /** The wsdl4j elements the last write made of them, by component. */
        final Map<Object, List> written = new java.util.IdentityHashMap<Object, List>();
        final com.tibco.xml.tns.parse.helpers.TnsFragmentBase fragment = Wsdl4jBuild.fragment(this);

        MWsdl(Definition def) {
            super(def);
        }

        public ExpandedName getName() {
            return ExpandedName.makeName(def.getTargetNamespace(), def.getQName() == null ? null : def.getQName().getLocalPart());
        }

        public WsWsdl getWsdl() {
            return this;
        }

        public void addExtensionElement(Object element) {
            Wsdl4jBuild.addExtension(this, def, element);
        }

        public TnsFragment getSingleFragment() {
            return fragment;
        }

        WsPortType portType(PortType pt) {
            return new Wsdl4jBuild.MPT(this, pt);
        }

        public void ensureNamespaceDeclaration(String prefix, String namespace) {
            Wsdl4jBuild.ensureNamespaceDeclaration(def, prefix, namespace);
        }

        public void inlineSchemas(com.tibco.xml.tns.cache.TnsDocumentProvider documents, com.tibco.xml.tns.TargetNamespaceProvider namespaces,
                Map cache) throws WsException {
            Wsdl4jBuild.inlineSchemas(this, cache);
        }

        public void setTargetNamespace(String namespace) {
            def.setTargetNamespace(namespace);
        }

        public void setLocation(String location) {
            def.setDocumentBaseURI(location);
        }

        public void setParser(Object parser) {
        }

        /** The schemas added to the types (addInternalSchema). */
        final List<SmSchema> internalSchemas = new ArrayList<SmSchema>();

        public Iterator getInternalSchemas() {
            return new ArrayList<SmSchema>(internalSchemas).iterator();
        }

        public void addInternalSchema(SmSchema schema) {
            Wsdl4jBuild.addInternalSchema(this, schema);
            internalSchemas.add(schema);
        }

        /** The document as a node tree, once taken. */
        com.tibco.xml.datamodel.XiNode node;

        /**
         * The document's element as a node tree (made from its text the first time); what is
         * changed on it is what is written from then on.
         */
        public com.tibco.xml.datamodel.XiNode getNode() {
            if (node == null) {
                try {
                    java.io.StringWriter text = new java.io.StringWriter();
                    write(this, text);
                    node = com.tibco.xml.datamodel.helpers.XiChild.getFirstChild(com.tibco.xml.datamodel.XiParserFactory.newInstance()
                            .parse(new org.xml.sax.InputSource(new java.io.StringReader(text.toString()))));
                    keepPrefixes(node);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return node;
        }

        /** Declares the prefixes read on each element as its own, so that the names in values (type="xs:int") still resolve when written. */
        private static void keepPrefixes(com.tibco.xml.datamodel.XiNode element) {
            for (Iterator it = element.getDeclaredNamespaces(); it.hasNext();) {
                com.tibco.xml.datamodel.XiNode ns = (com.tibco.xml.datamodel.XiNode) it.next();
                element.removeNamespace(ns.getName().getLocalName());
                element.setNamespace(ns.getName().getLocalName(), ns.getStringValue());
            }
            for (Iterator it = com.tibco.xml.datamodel.helpers.XiChild.getIterator(element); it.hasNext();) {
                keepPrefixes((com.tibco.xml.datamodel.XiNode) it.next());
            }
        }
    }

    /** A new document of that name (the WSDL and SOAP prefixes declared). */
    /** A WSDL document read from a source (its imports are not followed). */
    public static WsWsdl parse(org.xml.sax.InputSource source) throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        reader.setFeature("javax.wsdl.importDocuments", false);
        return new Wsdl(reader.readWSDL(source.getSystemId(), source));
    }

    public static WsMutableWsdl createWsdl(String name) {
        try {
            Definition def = WSDLFactory.newInstance().newDefinition();
            def.setQName(new QName(name));
            def.addNamespace("wsdl", "http://schemas.xmlsoap.org/wsdl/");
            def.addNamespace("soap", "http://schemas.xmlsoap.org/wsdl/soap/");
            return new MWsdl(def);
        } catch (WSDLException e) {
            throw new IllegalStateException(e);
        }
    }

    static Definition def(WsWsdl wsdl) {
        return ((Wsdl) wsdl).def;
    }

    static QName qname(Definition def, String localName) {
        return new QName(def.getTargetNamespace() == null ? "" : def.getTargetNamespace(), localName);
    }

    static QName qname(ExpandedName name) {
        return new QName(name.getNamespaceURI() == null ? "" : name.getNamespaceURI(), name.getLocalName());
    }

    /** Declares a prefix for the namespace if the document has none for it. */
    static void declare(Definition def, String namespace) {
        if (namespace == null || namespace.length() == 0 || def.getPrefix(namespace) != null) {
            return;
        }
        int i = 0;
        while (def.getNamespace("ns" + i) != null) {
            i++;
        }
        def.addNamespace("ns" + i, namespace);
    }

    public static WsMutableService createService(WsMutableWsdl wsdl, String localName) {
        Definition def = def(wsdl);
        declare(def, def.getTargetNamespace());
        Service s = def.createService();
        s.setQName(qname(def, localName));
        def.addService(s);
        return new MService((Wsdl) wsdl, s);
    }

    public static WsMutableBinding createBinding(WsMutableWsdl wsdl, String localName) {
        Definition def = def(wsdl);
        declare(def, def.getTargetNamespace());
        Binding b = def.createBinding();
        b.setQName(qname(def, localName));
        b.setUndefined(false);
        def.addBinding(b);
        return new MBinding((Wsdl) wsdl, b);
    }

    public static WsMutablePort createPort(WsMutableService service, String localName) {
        MService ms = (MService) service;
        Port p = ms.wsdl.def.createPort();
        p.setName(localName);
        ms.s.addPort(p);
        return new MPort(ms.wsdl, p);
    }

    public static void createImport(WsMutableWsdl wsdl, String namespace, String location) {
        Definition def = def(wsdl);
        Import imp = def.createImport();
        imp.setNamespaceURI(namespace);
        imp.setLocationURI(location);
        def.addImport(imp);
        declare(def, namespace);
    }

    /** Gives the binding a soap:binding (SOAP 1.1) of that style ("document", "rpc") over that transport. */
    public static void addSoapBinding(WsMutableBinding binding, String style, String transport) {
        try {
            MBinding mb = (MBinding) binding;
            javax.wsdl.extensions.ExtensionRegistry reg = registry(mb.wsdl.def);
            SOAPBinding sb = (SOAPBinding) reg.createExtension(Binding.class, new QName("http://schemas.xmlsoap.org/wsdl/soap/", "binding"));
            sb.setStyle(style);
            sb.setTransportURI(transport);
            mb.b.addExtensibilityElement(sb);
        } catch (WSDLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds an operation of the binding's port type: a soap:operation with its SOAP action and
     * literal soap:body elements in that namespace for its input and output.
     */
    public static void addSoapOperation(WsMutableBinding binding, String operation, boolean input, boolean output, String soapAction,
            String namespace) {
        try {
            MBinding mb = (MBinding) binding;
            Definition def = mb.wsdl.def;
            javax.wsdl.extensions.ExtensionRegistry reg = registry(def);
            BindingOperation bop = def.createBindingOperation();
            bop.setName(operation);
            SOAPOperation so = (SOAPOperation) reg.createExtension(BindingOperation.class, new QName("http://schemas.xmlsoap.org/wsdl/soap/", "operation"));
            so.setSoapActionURI(soapAction);
            bop.addExtensibilityElement(so);
            if (input) {
                BindingInput in = def.createBindingInput();
                in.addExtensibilityElement(body(reg, BindingInput.class, namespace));
                bop.setBindingInput(in);
            }
            if (output) {
                BindingOutput out = def.createBindingOutput();
                out.addExtensibilityElement(body(reg, BindingOutput.class, namespace));
                bop.setBindingOutput(out);
            }
            mb.b.addBindingOperation(bop);
        } catch (WSDLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the port a soap:address at that location. */
    public static void addSoapAddress(WsMutablePort port, String location) {
        try {
            MPort mp = (MPort) port;
            SOAPAddress sa = (SOAPAddress) registry(mp.wsdl.def).createExtension(Port.class, new QName("http://schemas.xmlsoap.org/wsdl/soap/", "address"));
            sa.setLocationURI(location);
            mp.port.addExtensibilityElement(sa);
        } catch (WSDLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SOAPBody body(javax.wsdl.extensions.ExtensionRegistry reg, Class parent, String namespace) throws WSDLException {
        SOAPBody b = (SOAPBody) reg.createExtension(parent, new QName("http://schemas.xmlsoap.org/wsdl/soap/", "body"));
        b.setUse("literal");
        b.setNamespaceURI(namespace);
        return b;
    }

    static javax.wsdl.extensions.ExtensionRegistry registry(Definition def) throws WSDLException {
        if (def.getExtensionRegistry() == null) {
            def.setExtensionRegistry(WSDLFactory.newInstance().newPopulatedExtensionRegistry());
        }
        return def.getExtensionRegistry();
    }

    /** The document as WSDL text (the node tree, once one was taken: WsdlNode.getNode). */
    public static void write(WsWsdl wsdl, Writer writer) throws IOException, WsException {
        if (wsdl instanceof MWsdl && ((MWsdl) wsdl).node != null) {
            writer.write(com.tibco.xml.datamodel.helpers.XiSerializer.serialize(((MWsdl) wsdl).node));
            return;
        }
        try {
            if (wsdl instanceof MWsdl) {
                Wsdl4jBuild.flush((MWsdl) wsdl);
            }
            WSDLFactory.newInstance().newWSDLWriter().writeWSDL(def(wsdl), writer);
        } catch (WSDLException e) {
            throw new WsException(e.getMessage(), e);
        }
    }

    static final class MService extends Svc implements WsMutableService {
        MService(Wsdl wsdl, Service s) {
            super(wsdl, s, null);
        }

        public void addExtensionElement(Object element) {
            Wsdl4jBuild.addExtension((MWsdl) wsdl, s, element);
        }
    }

    static final class MBinding extends Bnd implements WsMutableBinding {
        MBinding(Wsdl wsdl, Binding b) {
            super(wsdl, b, null);
        }

        public void addExtensionElement(Object element) {
            Wsdl4jBuild.addExtension((MWsdl) wsdl, b, element);
        }

        /** The port type of that name: the document's own, else one it refers to. */
        public void setPortType(ExpandedName portType) {
            PortType pt = wsdl.def.getPortType(qname(portType));
            if (pt == null) {
                pt = wsdl.def.createPortType();
                pt.setQName(qname(portType));
                pt.setUndefined(true);
            }
            declare(wsdl.def, portType.getNamespaceURI());
            b.setPortType(pt);
        }
    }

    static final class MPort extends PortImpl implements WsMutablePort {
        MPort(Wsdl wsdl, Port p) {
            super(wsdl, p, null);
        }

        public void addExtensionElement(Object element) {
            Wsdl4jBuild.addExtension((MWsdl) wsdl, port, element);
        }

        /** The binding of that name: the document's own, else one it refers to. */
        public void setBinding(ExpandedName binding) {
            Binding b = wsdl.def.getBinding(qname(binding));
            if (b == null) {
                b = wsdl.def.createBinding();
                b.setQName(qname(binding));
                b.setUndefined(true);
            }
            port.setBinding(b);
        }
    }

    static final class Ns implements WsNamespace {
        final String uri;
        final SmNamespaceProvider schemas;
        final List<Wsdl> documents = new ArrayList<Wsdl>();

        Ns(String uri, SmNamespaceProvider schemas) {
            this.uri = uri;
            this.schemas = schemas;
        }

        void add(Wsdl wsdl) {
            documents.add(wsdl);
        }

        public String getNamespaceURI() {
            return uri;
        }

        public WsMessage getMessage(String localName) {
            for (Wsdl d : documents) {
                Message m = d.def.getMessage(new QName(uri, localName));
                if (m != null) {
                    return new Msg(d, m, schemas);
                }
            }
            return null;
        }

        public WsPortType getPortType(String localName) {
            for (Wsdl d : documents) {
                PortType pt = d.def.getPortType(new QName(uri, localName));
                if (pt != null) {
                    return new PT(d, pt, schemas);
                }
            }
            return null;
        }

        public WsBinding getBinding(String localName) {
            for (Wsdl d : documents) {
                Binding b = d.def.getBinding(new QName(uri, localName));
                if (b != null) {
                    return new Bnd(d, b, schemas);
                }
            }
            return null;
        }

        public WsService getService(String localName) {
            for (Wsdl d : documents) {
                Service s = d.def.getService(new QName(uri, localName));
                if (s != null) {
                    return new Svc(d, s, schemas);
                }
            }
            return null;
        }
    }

    abstract static class Comp {
        final Wsdl wsdl;
        final SmNamespaceProvider schemas;

        Comp(Wsdl wsdl, SmNamespaceProvider schemas) {
            this.wsdl = wsdl;
            this.schemas = schemas;
        }

        public WsWsdl getWsdl() {
            return wsdl;
        }

        ExpandedName local(String localName) {
            return ExpandedName.makeName(wsdl.def.getTargetNamespace(), localName);
        }
    }

    static class Msg extends Comp implements WsMessage {
        final Message m;

        Msg(Wsdl wsdl, Message m, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.m = m;
        }

        public ExpandedName getName() {
            return name(m.getQName());
        }

        public Iterator getMessageParts() {
            List<WsMessagePart> parts = new ArrayList<WsMessagePart>();
            for (Object p : m.getOrderedParts(null)) {
                parts.add(new PartImpl(wsdl, (Part) p, schemas, this));
            }
            return parts.iterator();
        }

        public WsMessagePart getMessagePart(ExpandedName partName) {
            Part p = m.getPart(partName.getLocalName());
            return p == null ? null : new PartImpl(wsdl, p, schemas, this);
        }
    }

    static class PartImpl extends Comp implements WsMessagePart {
        final Part p;
        final Msg parent;

        PartImpl(Wsdl wsdl, Part p, SmNamespaceProvider schemas, Msg parent) {
            super(wsdl, schemas);
            this.p = p;
            this.parent = parent;
        }

        public WsMessage getParent() {
            return parent;
        }

        public ExpandedName getName() {
            return local(p.getName());
        }

        public ExpandedName getElementName() {
            return name(p.getElementName());
        }

        public ExpandedName getTypeName() {
            return name(p.getTypeName());
        }

        public SmElement getElement() {
            return (SmElement) component(p.getElementName(), SmSchema.ELEMENT);
        }

        public SmType getType() {
            return (SmType) component(p.getTypeName(), SmSchema.TYPE);
        }

        private SmComponent component(QName q, int kind) {
            if (q == null || schemas == null) {
                return null;
            }
            SmNamespace ns = schemas.getNamespace(q.getNamespaceURI());
            return ns == null ? null : ns.getComponent(kind, q.getLocalPart());
        }
    }

    static class OpMsg extends Comp implements WsOperationMessage {
        final String localName;
        final WsMessageKind kind;
        final Message message;

        OpMsg(Wsdl wsdl, String localName, WsMessageKind kind, Message message, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.localName = localName;
            this.kind = kind;
            this.message = message;
        }

        public ExpandedName getName() {
            return local(localName);
        }

        public WsMessageKind getMessageKind() {
            return kind;
        }

        public WsMessage getMessage() {
            return message == null ? null : new Msg(wsdl, message, schemas);
        }
    }

    static class Op extends Comp implements WsOperation {
        final Operation op;

        Op(Wsdl wsdl, Operation op, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.op = op;
        }

        public ExpandedName getName() {
            return local(op.getName());
        }

        public WsDocumentation getDocumentation() {
            return op.getDocumentationElement() == null ? null : new WsDocumentation(op.getDocumentationElement().getTextContent());
        }

        /** The port type that holds the operation. */
        public com.tibco.xml.ws.wsdl.WsComponent getParent() {
            for (Object pt : wsdl.def.getPortTypes().values()) {
                if (((PortType) pt).getOperations().contains(op)) {
                    return new PT(wsdl, (PortType) pt, schemas);
                }
            }
            return null;
        }

        /** The pattern the order of the operation's input and output gives. */
        public String getPattern() {
            return op.getStyle() == javax.wsdl.OperationType.SOLICIT_RESPONSE ? "solicit-response" : WsOperation.super.getPattern();
        }

        public WsOperationMessage[] getMessages(WsMessageKind kind) {
            List<WsOperationMessage> list = new ArrayList<WsOperationMessage>();
            if (kind == WsMessageKind.INPUT && op.getInput() != null) {
                list.add(new OpMsg(wsdl, op.getInput().getName() == null ? op.getName() : op.getInput().getName(),
                        kind, op.getInput().getMessage(), schemas));
            } else if (kind == WsMessageKind.OUTPUT && op.getOutput() != null) {
                list.add(new OpMsg(wsdl, op.getOutput().getName() == null ? op.getName() + "Response" : op.getOutput().getName(),
                        kind, op.getOutput().getMessage(), schemas));
            } else if (kind == WsMessageKind.FAULT) {
                for (Object f : op.getFaults().values()) {
                    list.add(new OpMsg(wsdl, ((Fault) f).getName(), kind, ((Fault) f).getMessage(), schemas));
                }
            }
            return list.toArray(new WsOperationMessage[0]);
        }
    }

    static class PT extends Comp implements WsPortType {
        final PortType pt;

        PT(Wsdl wsdl, PortType pt, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.pt = pt;
        }

        public ExpandedName getName() {
            return name(pt.getQName());
        }

        public WsOperation getOperation(ExpandedName operationName) {
            Operation op = pt.getOperation(operationName.getLocalName(), null, null);
            return op == null ? null : new Op(wsdl, op, schemas);
        }

        public Iterator getOperations() {
            List<WsOperation> ops = new ArrayList<WsOperation>();
            for (Object op : pt.getOperations()) {
                ops.add(new Op(wsdl, (Operation) op, schemas));
            }
            return ops.iterator();
        }
    }

    static class OpRef extends Comp implements OperationRef {
        final BindingOperation bop;

        final Bnd binding;

        OpRef(Wsdl wsdl, BindingOperation bop, SmNamespaceProvider schemas, Bnd binding) {
            super(wsdl, schemas);
            this.bop = bop;
            this.binding = binding;
        }

        /** The binding the operation is in. */
        public com.tibco.xml.ws.wsdl.WsComponent getParent() {
            return binding;
        }

        public ExpandedName getName() {
            return local(bop.getName());
        }

        public WsOperation getOperation() {
            return bop.getOperation() == null ? null : new Op(wsdl, bop.getOperation(), schemas);
        }

        public Object getExtensionElement(ExpandedName name) {
            return extension(bop.getExtensibilityElements(), name);
        }

        /** The binding's input, output or faults, each with the abstract message it binds. */
        public WsOperationMessage[] getMessages(WsMessageKind kind) {
            List<WsOperationMessageReference> list = new ArrayList<WsOperationMessageReference>();
            Operation op = bop.getOperation();
            if (kind == WsMessageKind.INPUT && bop.getBindingInput() != null) {
                BindingInput in = bop.getBindingInput();
                list.add(new MsgRef(wsdl, bop.getName(), kind, op == null || op.getInput() == null ? null : op.getInput().getMessage(),
                        in.getExtensibilityElements(), schemas));
            } else if (kind == WsMessageKind.OUTPUT && bop.getBindingOutput() != null) {
                BindingOutput out = bop.getBindingOutput();
                list.add(new MsgRef(wsdl, bop.getName() + "Response", kind, op == null || op.getOutput() == null ? null : op.getOutput().getMessage(),
                        out.getExtensibilityElements(), schemas));
            } else if (kind == WsMessageKind.FAULT) {
                for (Object f : bop.getBindingFaults().values()) {
                    BindingFault bf = (BindingFault) f;
                    Fault af = op == null ? null : op.getFault(bf.getName());
                    list.add(new MsgRef(wsdl, bf.getName(), kind, af == null ? null : af.getMessage(), bf.getExtensibilityElements(), schemas));
                }
            }
            return list.toArray(new WsOperationMessage[0]);
        }
    }

    static class MsgRef extends Comp implements WsOperationMessageReference {
        final String localName;
        final WsMessageKind kind;
        final Message message;
        final List elements;

        MsgRef(Wsdl wsdl, String localName, WsMessageKind kind, Message message, List elements, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.localName = localName;
            this.kind = kind;
            this.message = message;
            this.elements = elements;
        }

        public ExpandedName getName() {
            return local(localName);
        }

        public WsMessageKind getMessageKind() {
            return kind;
        }

        public WsMessage getMessage() {
            return message == null ? null : new Msg(wsdl, message, schemas);
        }

        public Object getExtensionElement(ExpandedName name) {
            return extension(elements, name);
        }
    }

    static class Bnd extends Comp implements WsBinding {
        final Binding b;

        Bnd(Wsdl wsdl, Binding b, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.b = b;
        }

        public ExpandedName getName() {
            return name(b.getQName());
        }

        public WsPortType getPortType() {
            return b.getPortType() == null ? null : new PT(wsdl, b.getPortType(), schemas);
        }

        public Object getExtensionElement(ExpandedName name) {
            return extension(b.getExtensibilityElements(), name);
        }

        public Iterator getOperations() {
            List<WsOperationReference> ops = new ArrayList<WsOperationReference>();
            for (Object op : b.getBindingOperations()) {
                ops.add(new OpRef(wsdl, (BindingOperation) op, schemas, this));
            }
            return ops.iterator();
        }
    }

    static class PortImpl extends Comp implements com.tibco.xml.ws.wsdl.impl.Port {
        final Port port;

        PortImpl(Wsdl wsdl, Port port, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.port = port;
        }

        public ExpandedName getName() {
            return local(port.getName());
        }

        public WsBinding getBinding() {
            return port.getBinding() == null ? null : new Bnd(wsdl, port.getBinding(), schemas);
        }

        public Object getExtensionElement(ExpandedName name) {
            return extension(port.getExtensibilityElements(), name);
        }
    }

    static class Svc extends Comp implements WsService {
        final Service s;

        Svc(Wsdl wsdl, Service s, SmNamespaceProvider schemas) {
            super(wsdl, schemas);
            this.s = s;
        }

        public ExpandedName getName() {
            return name(s.getQName());
        }

        public WsPort getPort(ExpandedName portName) {
            Port p = s.getPort(portName.getLocalName());
            return p == null ? null : new PortImpl(wsdl, p, schemas);
        }

        public Iterator getPorts() {
            List<WsPort> ports = new ArrayList<WsPort>();
            for (Object p : s.getPorts().values()) {
                ports.add(new PortImpl(wsdl, (Port) p, schemas));
            }
            return ports.iterator();
        }
    }
}
