// Stand-in for the host engine's API: the building side of the WSDL model over wsdl4j: components made in a wsdl4j definition, extension elements kept as the model's objects and made wsdl4j elements when the document is written.
package com.tibco.xml.ws.wsdl.impl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Fault;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;
import com.tibco.xml.ws.wsdl.WsDocumentation;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsImport;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableMessagePart;
import com.tibco.xml.ws.wsdl.build.WsMutableOperation;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessageReference;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationReference;
import com.tibco.xml.ws.wsdl.build.WsMutablePortType;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeContent;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeMultipartRelated;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimePart;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBody_12;

public class Wsdl4jBuild {
    static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    static WsImport wsImport(final Import imp) {
        return new WsImport() {
            public String getNamespaceURI() {
                return imp.getNamespaceURI();
            }

            public String getLocationURI() {
                return imp.getLocationURI();
            }
        };
    }

    /** The document's own part: the document, its imports, the schema parts added to it. */
    static TnsFragmentBase fragment(final Wsdl4jModel.MWsdl wsdl) {
        return new TnsFragmentBase() {
            public TnsDocument getDocument() {
                return wsdl;
            }

            public String getNamespaceURI() {
                return wsdl.def.getTargetNamespace();
            }

            public Iterator getImports() {
                List<TnsImport> imports = new ArrayList<TnsImport>();
                for (Object list : wsdl.def.getImports().values()) {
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

    /** Declares the prefix for the namespace unless the document has one for it; a taken prefix gets a number. */
    static void ensureNamespaceDeclaration(Definition def, String prefix, String namespace) {
        if (namespace == null || namespace.length() == 0 || def.getPrefix(namespace) != null) {
            return;
        }
        String p = prefix;
        for (int i = 1; def.getNamespace(p) != null; i++) {
            p = prefix + i;
        }
        def.addNamespace(p, namespace);
    }

    // ---- components

    static final class MPT extends Wsdl4jModel.PT implements WsMutablePortType {
        MPT(Wsdl4jModel.Wsdl wsdl, PortType pt) {
            super(wsdl, pt, null);
        }

        public void addExtensionElement(Object element) {
            addExtension((Wsdl4jModel.MWsdl) wsdl, pt, element);
        }
    }

    static final class MOp extends Wsdl4jModel.Op implements WsMutableOperation {
        MOp(Wsdl4jModel.Wsdl wsdl, Operation op) {
            super(wsdl, op, null);
        }

        public void addExtensionElement(Object element) {
            addExtension((Wsdl4jModel.MWsdl) wsdl, op, element);
        }
    }

    static final class MOpMsg extends Wsdl4jModel.OpMsg implements WsMutableOperationMessage {
        final WSDLElement element;

        MOpMsg(Wsdl4jModel.Wsdl wsdl, String localName, WsMessageKind kind, WSDLElement element) {
            super(wsdl, localName, kind, null, null);
            this.element = element;
        }

        /** The message of that name: the document's own, else one it refers to. */
        public void setMessage(ExpandedName name) {
            Definition def = wsdl.def;
            Message m = def.getMessage(Wsdl4jModel.qname(name));
            if (m == null) {
                m = def.createMessage();
                m.setQName(Wsdl4jModel.qname(name));
                m.setUndefined(true);
            }
            Wsdl4jModel.declare(def, name.getNamespaceURI());
            if (element instanceof Input) {
                ((Input) element).setMessage(m);
            } else if (element instanceof Output) {
                ((Output) element).setMessage(m);
            } else {
                ((Fault) element).setMessage(m);
            }
        }

        public void addExtensionElement(Object e) {
            addExtension((Wsdl4jModel.MWsdl) wsdl, element, e);
        }
    }

    static final class MMsg extends Wsdl4jModel.Msg implements WsMutableMessage {
        MMsg(Wsdl4jModel.Wsdl wsdl, Message m) {
            super(wsdl, m, null);
        }

        public void addExtensionElement(Object element) {
            addExtension((Wsdl4jModel.MWsdl) wsdl, m, element);
        }
    }

    static final class MPart extends Wsdl4jModel.PartImpl implements WsMutableMessagePart {
        MPart(Wsdl4jModel.Wsdl wsdl, Part p, Wsdl4jModel.Msg parent) {
            super(wsdl, p, null, parent);
        }

        public void setElement(ExpandedName element) {
            p.setElementName(Wsdl4jModel.qname(element));
            Wsdl4jModel.declare(wsdl.def, element.getNamespaceURI());
        }

        public void setType(ExpandedName type) {
            p.setTypeName(Wsdl4jModel.qname(type));
            Wsdl4jModel.declare(wsdl.def, type.getNamespaceURI());
        }

        public void addExtensionElement(Object element) {
            addExtension((Wsdl4jModel.MWsdl) wsdl, p, element);
        }
    }

    static final class MOpRef extends Wsdl4jModel.OpRef implements WsMutableOperationReference {
        MOpRef(Wsdl4jModel.Wsdl wsdl, BindingOperation bop, Wsdl4jModel.Bnd binding) {
            super(wsdl, bop, null, binding);
        }

        public void addExtensionElement(Object element) {
            addExtension((Wsdl4jModel.MWsdl) wsdl, bop, element);
        }
    }

    static final class MMsgRef extends Wsdl4jModel.MsgRef implements WsMutableOperationMessageReference {
        final ElementExtensible element;

        MMsgRef(Wsdl4jModel.Wsdl wsdl, String localName, WsMessageKind kind, ElementExtensible element) {
            super(wsdl, localName, kind, null, element.getExtensibilityElements(), null);
            this.element = element;
        }

        public void addExtensionElement(Object e) {
            addExtension((Wsdl4jModel.MWsdl) wsdl, element, e);
        }
    }

    public static WsMutablePortType createPortType(WsMutableWsdl wsdl, String localName) {
        Definition def = Wsdl4jModel.def(wsdl);
        PortType pt = def.createPortType();
        pt.setQName(Wsdl4jModel.qname(def, localName));
        pt.setUndefined(false);
        def.addPortType(pt);
        return new MPT((Wsdl4jModel.Wsdl) wsdl, pt);
    }

    public static WsMutableOperation createOperation(WsMutablePortType portType, String localName) {
        MPT mpt = (MPT) portType;
        Operation op = mpt.wsdl.def.createOperation();
        op.setName(localName);
        op.setUndefined(false);
        mpt.pt.addOperation(op);
        return new MOp(mpt.wsdl, op);
    }

    /** The operation's input, output or a fault of that name. */
    public static WsMutableOperationMessage createOperationMessage(WsMutableOperation operation, String localName, WsMessageKind kind) {
        MOp mop = (MOp) operation;
        Definition def = mop.wsdl.def;
        WSDLElement element;
        if (kind == WsMessageKind.INPUT) {
            Input in = def.createInput();
            in.setName(localName);
            mop.op.setInput(in);
            element = in;
        } else if (kind == WsMessageKind.OUTPUT) {
            Output out = def.createOutput();
            out.setName(localName);
            mop.op.setOutput(out);
            element = out;
        } else {
            Fault f = def.createFault();
            f.setName(localName);
            mop.op.addFault(f);
            element = f;
        }
        return new MOpMsg(mop.wsdl, localName, kind, element);
    }

    public static WsMutableMessage createMessage(WsMutableWsdl wsdl, String localName) {
        Definition def = Wsdl4jModel.def(wsdl);
        Message m = def.createMessage();
        m.setQName(Wsdl4jModel.qname(def, localName));
        m.setUndefined(false);
        def.addMessage(m);
        return new MMsg((Wsdl4jModel.Wsdl) wsdl, m);
    }

    public static WsMutableMessagePart createMessagePart(WsMutableMessage message, String localName) {
        MMsg mm = (MMsg) message;
        Part p = mm.wsdl.def.createPart();
        p.setName(localName);
        mm.m.addPart(p);
        return new MPart(mm.wsdl, p, mm);
    }

    public static WsMutableOperationReference createOperationReference(WsMutableBinding binding, String localName) {
        Wsdl4jModel.Bnd mb = (Wsdl4jModel.Bnd) binding;
        BindingOperation bop = mb.wsdl.def.createBindingOperation();
        bop.setName(localName);
        mb.b.addBindingOperation(bop);
        return new MOpRef(mb.wsdl, bop, mb);
    }

    /** The binding operation's input, output or a fault of that name. */
    public static WsMutableOperationMessageReference createOperationMessageReference(WsMutableOperationReference operation, String localName,
            WsMessageKind kind) {
        MOpRef ref = (MOpRef) operation;
        Definition def = ref.wsdl.def;
        ElementExtensible element;
        if (kind == WsMessageKind.INPUT) {
            BindingInput in = def.createBindingInput();
            in.setName(localName);
            ref.bop.setBindingInput(in);
            element = in;
        } else if (kind == WsMessageKind.OUTPUT) {
            BindingOutput out = def.createBindingOutput();
            out.setName(localName);
            ref.bop.setBindingOutput(out);
            element = out;
        } else {
            BindingFault f = def.createBindingFault();
            f.setName(localName);
            ref.bop.addBindingFault(f);
            element = f;
        }
        return new MMsgRef(ref.wsdl, localName, kind, element);
    }

    /** The component's wsdl:documentation: its text set goes into the document. */
    public static WsDocumentation createDocumentation(WsMutableComponent component) {
        final WSDLElement element = (WSDLElement) key(component);
        return new WsDocumentation(null) {
            public void setStringValue(String text) {
                super.setStringValue(text);
                Element doc = newDocument().createElementNS(WSDL_NS, "wsdl:documentation");
                doc.setTextContent(text);
                element.setDocumentationElement(doc);
            }
        };
    }

    // ---- extension elements

    /** The wsdl4j element a component stands for; a model object (a MIME part) stands for itself. */
    static Object key(Object component) {
        if (component instanceof Wsdl4jModel.MWsdl) {
            return ((Wsdl4jModel.MWsdl) component).def;
        } else if (component instanceof Wsdl4jModel.Bnd) {
            return ((Wsdl4jModel.Bnd) component).b;
        } else if (component instanceof Wsdl4jModel.PortImpl) {
            return ((Wsdl4jModel.PortImpl) component).port;
        } else if (component instanceof Wsdl4jModel.Svc) {
            return ((Wsdl4jModel.Svc) component).s;
        } else if (component instanceof MOpRef) {
            return ((MOpRef) component).bop;
        } else if (component instanceof MMsgRef) {
            return ((MMsgRef) component).element;
        } else if (component instanceof MOpMsg) {
            return ((MOpMsg) component).element;
        } else if (component instanceof MOp) {
            return ((MOp) component).op;
        } else if (component instanceof MPT) {
            return ((MPT) component).pt;
        } else if (component instanceof MMsg) {
            return ((MMsg) component).m;
        } else if (component instanceof MPart) {
            return ((MPart) component).p;
        }
        return component;
    }

    /** Hangs the extension element (a model object of that name, or an XiNode) under the component or model object. */
    public static void attach(WsMutableWsdl wsdl, Object parent, ExpandedName name, Object element) {
        Wsdl4jModel.MWsdl w = (Wsdl4jModel.MWsdl) wsdl;
        Object key = key(parent);
        List<Object[]> list = w.extensions.get(key);
        if (list == null) {
            list = new ArrayList<Object[]>();
            w.extensions.put(key, list);
        }
        list.add(new Object[] {name, element});
    }

    /** An element given as XML (an XiNode) under the component. */
    static void addExtension(Wsdl4jModel.MWsdl wsdl, Object key, Object element) {
        if (!(element instanceof XiNode)) {
            throw new IllegalArgumentException("not an extension element: " + element);
        }
        attach(wsdl, key, ((XiNode) element).getName(), element);
    }

    /** Makes the extension elements wsdl4j elements of their components (those of an earlier write replaced). */
    static void flush(Wsdl4jModel.MWsdl w) throws WsException {
        try {
            ExtensionRegistry reg = Wsdl4jModel.registry(w.def);
            for (Map.Entry<Object, List<Object[]>> e : w.extensions.entrySet()) {
                if (!(e.getKey() instanceof WSDLElement)) {
                    continue; // a MIME part's: written with its multipartRelated
                }
                ElementExtensible holder = (ElementExtensible) e.getKey();
                List old = w.written.get(holder);
                if (old != null) {
                    holder.getExtensibilityElements().removeAll(old);
                }
                List<ExtensibilityElement> added = new ArrayList<ExtensibilityElement>();
                for (Object[] x : e.getValue()) {
                    ExtensibilityElement el = convert(w, reg, parentType(holder), (ExpandedName) x[0], x[1]);
                    holder.addExtensibilityElement(el);
                    added.add(el);
                }
                w.written.put(holder, added);
            }
        } catch (WSDLException e) {
            throw new WsException(e.getMessage(), e);
        }
    }

    private static Class parentType(Object holder) {
        Class[] types = {Binding.class, BindingOperation.class, BindingInput.class, BindingOutput.class, BindingFault.class, Port.class,
            Service.class, PortType.class, Operation.class, Message.class, Definition.class};
        for (Class t : types) {
            if (t.isInstance(holder)) {
                return t;
            }
        }
        return holder.getClass();
    }

    private static String name(Object value) {
        return value == null ? null : value.toString();
    }

    private static List<String> list(String value) {
        return value == null ? null : Collections.singletonList(value);
    }

    private static ExtensibilityElement convert(Wsdl4jModel.MWsdl w, ExtensionRegistry reg, Class parentType, ExpandedName name, Object m)
            throws WSDLException {
        QName q = Wsdl4jModel.qname(name);
        Wsdl4jModel.declare(w.def, name.getNamespaceURI());
        if (m instanceof XiNode) {
            UnknownExtensibilityElement u = new UnknownExtensibilityElement();
            u.setElementType(q);
            u.setElement(dom((XiNode) m));
            return u;
        }
        ExtensibilityElement el = reg.createExtension(parentType, q);
        if (el instanceof SOAPBinding) {
            WsSoapBinding b = (WsSoapBinding) m;
            ((SOAPBinding) el).setStyle(name(b.getStyle()));
            ((SOAPBinding) el).setTransportURI(b.getTransport());
        } else if (el instanceof SOAP12Binding) {
            WsSoapBinding_12 b = (WsSoapBinding_12) m;
            ((SOAP12Binding) el).setStyle(name(b.getStyle()));
            ((SOAP12Binding) el).setTransportURI(b.getTransport());
        } else if (el instanceof SOAPOperation) {
            WsSoapOperation o = (WsSoapOperation) m;
            ((SOAPOperation) el).setStyle(name(o.getStyle()));
            ((SOAPOperation) el).setSoapActionURI(o.getSoapAction());
        } else if (el instanceof SOAP12Operation) {
            WsSoapOperation o = (WsSoapOperation) m;
            ((SOAP12Operation) el).setStyle(name(o.getStyle()));
            ((SOAP12Operation) el).setSoapActionURI(o.getSoapAction());
            String required = o.getContent().getAttributeStringValue(ExpandedName.makeName("soapActionRequired"));
            if (required != null) {
                ((SOAP12Operation) el).setSoapActionRequired(Boolean.valueOf(required));
            }
        } else if (el instanceof SOAPBody) {
            WsSoapBody b = (WsSoapBody) m;
            ((SOAPBody) el).setUse(name(b.getUse()));
            ((SOAPBody) el).setNamespaceURI(b.getNamespace());
            ((SOAPBody) el).setEncodingStyles(list(b.getEncodingStyle()));
            ((SOAPBody) el).setParts(b.getParts());
        } else if (el instanceof SOAP12Body) {
            WsSoapBody_12 b = (WsSoapBody_12) m;
            ((SOAP12Body) el).setUse(name(b.getUse()));
            ((SOAP12Body) el).setNamespaceURI(b.getNamespace());
            ((SOAP12Body) el).setEncodingStyle(b.getEncodingStyle());
            ((SOAP12Body) el).setParts(b.getParts());
        } else if (el instanceof SOAPFault) {
            WsSoapFault f = (WsSoapFault) m;
            ((SOAPFault) el).setName(f.getNameAttribute());
            ((SOAPFault) el).setUse(name(f.getUse()));
            ((SOAPFault) el).setNamespaceURI(f.getNamespace());
            ((SOAPFault) el).setEncodingStyles(list(f.getEncodingStyle()));
        } else if (el instanceof SOAP12Fault) {
            WsSoapFault f = (WsSoapFault) m;
            ((SOAP12Fault) el).setName(f.getNameAttribute());
            ((SOAP12Fault) el).setUse(name(f.getUse()));
            ((SOAP12Fault) el).setNamespaceURI(f.getNamespace());
            ((SOAP12Fault) el).setEncodingStyle(f.getEncodingStyle());
        } else if (el instanceof SOAPHeader) {
            WsSoapHeader h = (WsSoapHeader) m;
            Wsdl4jModel.declare(w.def, h.getMessage() == null ? null : h.getMessage().getNamespaceURI());
            ((SOAPHeader) el).setMessage(h.getMessage() == null ? null : Wsdl4jModel.qname(h.getMessage()));
            ((SOAPHeader) el).setPart(h.getPart());
            ((SOAPHeader) el).setUse(name(h.getUse()));
            ((SOAPHeader) el).setNamespaceURI(h.getNamespace());
            ((SOAPHeader) el).setEncodingStyles(list(h.getEncodingStyle()));
        } else if (el instanceof SOAP12Header) {
            WsSoapHeader h = (WsSoapHeader) m;
            Wsdl4jModel.declare(w.def, h.getMessage() == null ? null : h.getMessage().getNamespaceURI());
            ((SOAP12Header) el).setMessage(h.getMessage() == null ? null : Wsdl4jModel.qname(h.getMessage()));
            ((SOAP12Header) el).setPart(h.getPart());
            ((SOAP12Header) el).setUse(name(h.getUse()));
            ((SOAP12Header) el).setNamespaceURI(h.getNamespace());
            ((SOAP12Header) el).setEncodingStyle(h.getEncodingStyle());
        } else if (el instanceof SOAPAddress) {
            ((SOAPAddress) el).setLocationURI(((WsSoapAddress) m).getLocation());
        } else if (el instanceof SOAP12Address) {
            ((SOAP12Address) el).setLocationURI(((WsSoapAddress) m).getLocation());
        } else if (el instanceof MIMEMultipartRelated) {
            List<Object[]> parts = w.extensions.get(m);
            for (int i = 0; parts != null && i < parts.size(); i++) {
                MIMEPart part = (MIMEPart) reg.createExtension(MIMEMultipartRelated.class, Wsdl4jModel.qname((ExpandedName) parts.get(i)[0]));
                List<Object[]> contents = w.extensions.get(parts.get(i)[1]);
                for (int j = 0; contents != null && j < contents.size(); j++) {
                    part.addExtensibilityElement(convert(w, reg, MIMEPart.class, (ExpandedName) contents.get(j)[0], contents.get(j)[1]));
                }
                ((MIMEMultipartRelated) el).addMIMEPart(part);
            }
        } else if (el instanceof MIMEContent) {
            ((MIMEContent) el).setPart(((WsMimeContent) m).getPart());
            ((MIMEContent) el).setType(((WsMimeContent) m).getType());
        }
        return el;
    }

    private static Document newDocument() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element dom(XiNode node) {
        return read(new InputSource(new StringReader(XiSerializer.serialize(node))));
    }

    /** The root element of the XML document at the source, or null when it can't be read. */
    private static Element read(InputSource source) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(source).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- schemas in the types

    /**
     * Puts schemas in the document's types: for each schema part added to its own part, an
     * xs:schema including its documents (at the location the cache names for each) or the schema
     * document the part is of; with no cache, the schema documents the document imports (the
     * imports dropped).
     */
    static void inlineSchemas(Wsdl4jModel.MWsdl w, Map cache) throws WsException {
        List<Element> schemas = new ArrayList<Element>();
        if (cache == null) {
            for (Object list : new ArrayList(w.def.getImports().values())) {
                for (Object i : new ArrayList((List) list)) {
                    Import imp = (Import) i;
                    Element schema = schema(imp.getLocationURI());
                    if (schema != null) {
                        schemas.add(schema);
                        w.def.removeImport(imp);
                    }
                }
            }
        } else {
            for (Iterator it = w.fragment.getFragments(); it.hasNext();) {
                TnsFragment fragment = (TnsFragment) it.next();
                if (fragment instanceof DefaultSchemaFragment && fragment.getDocument() == w) {
                    Element schema = newDocument().createElementNS(XSD_NS, "xs:schema");
                    schema.setAttribute("targetNamespace", fragment.getNamespaceURI());
                    for (Iterator inc = fragment.getIncludes(); inc.hasNext();) {
                        Object include = inc.next();
                        String location = ((com.tibco.xml.tns.parse.TnsInclude) include).getLocation();
                        if (include instanceof TnsIncludeImpl && ((TnsIncludeImpl) include).getDocument() != null) {
                            Object at = cache.get("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + ((TnsIncludeImpl) include).getDocument().getLocation());
                            location = at != null ? (String) at : location;
                        }
                        Element e = schema.getOwnerDocument().createElementNS(XSD_NS, "xs:include");
                        e.setAttribute("schemaLocation", location);
                        schema.appendChild(e);
                    }
                    schemas.add(schema);
                } else if (fragment.getDocument() != null) {
                    Element schema = schema(fragment.getDocument().getLocation());
                    if (schema == null) {
                        throw new WsException("Unable to read the schema at " + fragment.getDocument().getLocation());
                    }
                    schemas.add(schema);
                }
            }
        }
        if (schemas.isEmpty()) {
            return;
        }
        try {
            ExtensionRegistry reg = Wsdl4jModel.registry(w.def);
            Types types = w.def.getTypes();
            if (types == null) {
                types = w.def.createTypes();
                w.def.setTypes(types);
            }
            for (Element e : schemas) {
                Schema schema = (Schema) reg.createExtension(Types.class, new QName(XSD_NS, "schema"));
                schema.setElement(e);
                types.addExtensibilityElement(schema);
            }
        } catch (WSDLException e) {
            throw new WsException(e.getMessage(), e);
        }
    }

    /**
     * Puts the schema in the document's types as an xs:schema of its namespace: its elements, each
     * of its named type or of an anonymous sequence of its local elements.
     */
    static void addInternalSchema(Wsdl4jModel.MWsdl w, com.tibco.xml.schema.SmSchema s) {
        Element schema = newDocument().createElementNS(XSD_NS, "xs:schema");
        if (s.getNamespace() != null && s.getNamespace().length() > 0) {
            schema.setAttribute("targetNamespace", s.getNamespace());
        }
        for (Iterator it = s.getComponents(com.tibco.xml.schema.SmSchema.ELEMENT); it != null && it.hasNext();) {
            schema.appendChild(element(schema, (com.tibco.xml.schema.SmElement) it.next(), false));
        }
        try {
            Types types = w.def.getTypes();
            if (types == null) {
                types = w.def.createTypes();
                w.def.setTypes(types);
            }
            Schema ext = (Schema) Wsdl4jModel.registry(w.def).createExtension(Types.class, new QName(XSD_NS, "schema"));
            ext.setElement(schema);
            types.addExtensibilityElement(ext);
        } catch (WSDLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element element(Element schema, com.tibco.xml.schema.SmElement decl, boolean local) {
        Element e = schema.getOwnerDocument().createElementNS(XSD_NS, "xs:element");
        e.setAttribute("name", decl.getName());
        if (local && decl.getMinOccurs() != 1) {
            e.setAttribute("minOccurs", String.valueOf(decl.getMinOccurs()));
        }
        if (local && decl.getMaxOccurs() != 1) {
            e.setAttribute("maxOccurs", decl.getMaxOccurs() < 0 ? "unbounded" : String.valueOf(decl.getMaxOccurs()));
        }
        com.tibco.xml.schema.SmType type = decl.getType();
        if (type != null && type.getName() != null) {
            String ns = type.getNamespace();
            String prefix = "xs";
            if (!XSD_NS.equals(ns)) {
                prefix = schema.lookupPrefix(ns);
                if (prefix == null) {
                    prefix = "ns" + schema.getAttributes().getLength();
                    schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, ns);
                }
            }
            e.setAttribute("type", prefix + ":" + type.getName());
        } else if (type != null) {
            Element sequence = schema.getOwnerDocument().createElementNS(XSD_NS, "xs:sequence");
            for (Object child : type.getLocalElements()) {
                sequence.appendChild(element(schema, (com.tibco.xml.schema.SmElement) child, true));
            }
            e.appendChild(schema.getOwnerDocument().createElementNS(XSD_NS, "xs:complexType")).appendChild(sequence);
        }
        return e;
    }

    /** The xs:schema element of the document at the location, or null when it is none. */
    private static Element schema(String location) {
        Element root = location == null ? null : read(new InputSource(location));
        return root != null && XSD_NS.equals(root.getNamespaceURI()) && "schema".equals(root.getLocalName()) ? root : null;
    }
}
