// Stand-in for the host engine's API: the SOAP 1.2 soap12:body of a bound message: its use, namespace, encoding style and parts.
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;

public class WsSoapBody_12 {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "body");

    private WsSoapUse_12 use;
    private String namespace;
    private String encodingStyle;
    private java.util.List parts;

    public WsSoapBody_12(WsSoapUse_12 use, String namespace, String encodingStyle, java.util.List parts) {
        this.use = use;
        this.namespace = namespace;
        this.encodingStyle = encodingStyle;
        this.parts = parts;
    }

    /** The body element the bound message holds, or null. */
    public static WsSoapBody_12 getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapBody_12 ? (WsSoapBody_12) e : null;
    }

    public WsSoapUse_12 getUse() {
        return use;
    }

    public void setUse(WsSoapUse_12 use) {
        this.use = use;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getEncodingStyle() {
        return encodingStyle;
    }

    public void setEncodingStyle(String encodingStyle) {
        this.encodingStyle = encodingStyle;
    }

    public java.util.List getParts() {
        return parts;
    }

    public void setParts(java.util.List parts) {
        this.parts = parts;
    }

    /** The parts by name; null: all the message's. */
    public void setParts(String[] parts) {
        this.parts = parts == null ? null : java.util.Arrays.asList(parts);
    }
}
