// Stand-in for the host engine's API: the style of a SOAP binding or operation: document or rpc.
package com.tibco.xml.ws.wsdl.ext.soap11;

public final class WsSoapStyle {
    public static final WsSoapStyle DOCUMENT = new WsSoapStyle("document");
    public static final WsSoapStyle RPC = new WsSoapStyle("rpc");

    private final String name;

    private WsSoapStyle(String name) {
        this.name = name;
    }

    /** The value of that name ("document", "rpc"), or null. */
    public static WsSoapStyle get(String name) {
        return DOCUMENT.name.equals(name) ? DOCUMENT : RPC.name.equals(name) ? RPC : null;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
