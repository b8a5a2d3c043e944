// Stand-in for the host engine's API: the wsdl:documentation of a component: its text.
package com.tibco.xml.ws.wsdl;

public class WsDocumentation {
    private final String text;

    public WsDocumentation(String text) {
        this.text = text;
    }

    public String getStringValue() {
        return text;
    }
}
