// Stand-in for the host engine's API: the use of a SOAP 1.2 body: literal or encoded.
package com.tibco.xml.ws.wsdl.ext.soap12;

public final class WsSoapUse_12 {
    public static final WsSoapUse_12 LITERAL = new WsSoapUse_12("literal");
    public static final WsSoapUse_12 ENCODED = new WsSoapUse_12("encoded");

    private final String name;

    private WsSoapUse_12(String name) {
        this.name = name;
    }

    /** The value of that name ("literal", "encoded"), or null. */
    public static WsSoapUse_12 get(String name) {
        return LITERAL.name.equals(name) ? LITERAL : ENCODED.name.equals(name) ? ENCODED : null;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
