// Stand-in for the host engine's API: makes the extension elements of a WSDL being built (soap:, soap12:, mime: and any other as XML).
package com.tibco.xml.ws.wsdl.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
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
import com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild;

public class DefaultExtensionsRegistry {
    private static final String SOAP11 = "http://schemas.xmlsoap.org/wsdl/soap/";
    private static final String SOAP12 = "http://schemas.xmlsoap.org/wsdl/soap12/";
    private static final String MIME = "http://schemas.xmlsoap.org/wsdl/mime/";

    /** The document each element made under a model object (a MIME part) belongs to. */
    private final Map<Object, WsMutableWsdl> owners = new IdentityHashMap<Object, WsMutableWsdl>();

    /**
     * A new extension element of that name under the parent (a component of a WSDL being built, or
     * an element made here): soap:/soap12: binding (WsSoapBinding, WsSoapBinding_12), operation,
     * body (WsSoapBody, WsSoapBody_12), fault, header, address; mime: multipartRelated, part,
     * content; any other name an XiNode element.
     */
    public Object createExtensionElement(ExpandedName name, Object parent) {
        Object element = newElement(name);
        WsMutableWsdl wsdl = parent instanceof WsComponent ? (WsMutableWsdl) ((WsComponent) parent).getWsdl() : owners.get(parent);
        owners.put(element, wsdl);
        Wsdl4jBuild.attach(wsdl, parent, name, element);
        return element;
    }

    /** An extension element of that name given as XML, for the parent to add (WsMutableComponent.addExtensionElement). */
    public Object createExtensionElement(ExpandedName name, Object parent, XiNode content) {
        return content;
    }

    private static Object newElement(ExpandedName name) {
        String ns = name.getNamespaceURI();
        String local = name.getLocalName();
        if (SOAP11.equals(ns) || SOAP12.equals(ns)) {
            boolean soap12 = SOAP12.equals(ns);
            if ("binding".equals(local)) {
                return soap12 ? new WsSoapBinding_12(null, null) : new WsSoapBinding(null, null);
            } else if ("operation".equals(local)) {
                return new WsSoapOperation(null, null);
            } else if ("body".equals(local)) {
                return soap12 ? new WsSoapBody_12(null, null, null, null) : new WsSoapBody(null, null, null, null);
            } else if ("fault".equals(local)) {
                return new WsSoapFault();
            } else if ("header".equals(local)) {
                return new WsSoapHeader();
            } else if ("address".equals(local)) {
                return new WsSoapAddress(null);
            }
        } else if (MIME.equals(ns)) {
            if ("multipartRelated".equals(local)) {
                return new WsMimeMultipartRelated(new ArrayList<WsMimePart>());
            } else if ("part".equals(local)) {
                return new WsMimePart(new HashMap<ExpandedName, Object>());
            } else if ("content".equals(local)) {
                return new WsMimeContent(null, null);
            }
        }
        return XiFactoryFactory.newInstance().createElement(name);
    }
}
