// Stand-in for the host engine's API: a soap:header of a bound message: the message and part it carries, its use, namespace and encoding style.
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.data.primitive.ExpandedName;

public class WsSoapHeader {
    private ExpandedName message;
    private String part;
    private WsSoapUse use;
    private String namespace;
    private String encodingStyle;

    public ExpandedName getMessage() {
        return message;
    }

    public void setMessage(ExpandedName message) {
        this.message = message;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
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
}
