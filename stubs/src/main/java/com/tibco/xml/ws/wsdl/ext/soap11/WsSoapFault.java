// Stand-in for the host engine's API: the soap:fault of a bound fault: its name, use, namespace and encoding style.
package com.tibco.xml.ws.wsdl.ext.soap11;

public class WsSoapFault {
    private String nameAttribute;
    private WsSoapUse use;
    private String namespace;
    private String encodingStyle;

    public String getNameAttribute() {
        return nameAttribute;
    }

    public void setNameAttribute(String nameAttribute) {
        this.nameAttribute = nameAttribute;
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
