// Stand-in for the host engine's API: the wsdl:documentation of a component: its text.
package com.tibco.xml.ws.wsdl;

public class WsDocumentation {
    private String text;

    public WsDocumentation(String text) {
        this.text = text;
    }

    public String getStringValue() {
        return text;
    }

    public void setStringValue(String text) {
        this.text = text;
    }

    protected com.tibco.xml.datamodel.XiNode content;

    /** The documentation's content as a node (a mutable documentation's), or null. */
    public com.tibco.xml.datamodel.XiNode getContent() {
        return content;
    }
}
