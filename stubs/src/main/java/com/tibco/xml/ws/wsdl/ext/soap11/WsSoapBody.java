// Stand-in for the host engine's API: the soap:body of a bound message: its use, namespace, encoding style and parts.
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;

public class WsSoapBody {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "body");

    private WsSoapUse use;
    private String namespace;
    private String encodingStyle;
    private java.util.List parts;

    public WsSoapBody(WsSoapUse use, String namespace, String encodingStyle, java.util.List parts) {
        this.use = use;
        this.namespace = namespace;
        this.encodingStyle = encodingStyle;
        this.parts = parts;
    }

    /** The body element the bound message holds, or null. */
    public static WsSoapBody getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapBody ? (WsSoapBody) e : null;
    }

    public WsSoapUse getUse() {
        return use;
    }

    public void setUse(WsSoapUse use) {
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
