// Stand-in for the host engine's API: the use of a SOAP body: literal or encoded.
package com.tibco.xml.ws.wsdl.ext.soap11;

public final class WsSoapUse {
    public static final WsSoapUse LITERAL = new WsSoapUse("literal");
    public static final WsSoapUse ENCODED = new WsSoapUse("encoded");

    private final String name;

    private WsSoapUse(String name) {
        this.name = name;
    }

    /** The value of that name ("literal", "encoded"), or null. */
    public static WsSoapUse get(String name) {
        return LITERAL.name.equals(name) ? LITERAL : ENCODED.name.equals(name) ? ENCODED : null;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
