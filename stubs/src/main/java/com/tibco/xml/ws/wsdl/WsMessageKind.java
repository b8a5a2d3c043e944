// Stand-in for the host engine's API: the kinds of the messages of an operation.
package com.tibco.xml.ws.wsdl;

public final class WsMessageKind {
    public static final WsMessageKind INPUT = new WsMessageKind("input");
    public static final WsMessageKind OUTPUT = new WsMessageKind("output");
    public static final WsMessageKind FAULT = new WsMessageKind("fault");

    private final String name;

    private WsMessageKind(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
