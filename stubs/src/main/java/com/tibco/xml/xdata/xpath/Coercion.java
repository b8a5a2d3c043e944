// Stand-in for the host engine's API: a coercion of a mapper input: at an XPath, a type (0) or a substituted element (1), by qualified name.
package com.tibco.xml.xdata.xpath;

public class Coercion {
    private final String xpath;
    private final String name;
    private final int kind;

    public Coercion(String xpath, String typeOrElementName, int kind) {
        this.xpath = xpath;
        this.name = typeOrElementName;
        this.kind = kind;
    }

    public String getXPath() {
        return xpath;
    }

    public String getTypeOrElementName() {
        return name;
    }

    /** 0: a type coercion, 1: an element substitution. */
    public int getKind() {
        return kind;
    }

    /** As getKind: 0 a type coercion, 1 an element substitution. */
    public int getType() {
        return kind;
    }
}
