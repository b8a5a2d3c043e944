// Stand-in for the host engine's API: a part of a SOAP message as bound: its namespace and whether it is literal.
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;

public class SoapPartConfig extends PartConfig {
    private final String namespace;
    private final boolean literal;

    public SoapPartConfig(ExpandedName messageName, String name, ExpandedName component, boolean element, String namespace, boolean literal) {
        super(messageName, name, component, element);
        this.namespace = namespace;
        this.literal = literal;
    }

    public String getNamespace() {
        return namespace;
    }

    public boolean isLiteral() {
        return literal;
    }
}
