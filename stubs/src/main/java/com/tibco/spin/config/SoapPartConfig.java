// Stand-in for the host engine's API: a part of a SOAP message as bound: its namespace and whether it is literal.
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;

public class SoapPartConfig extends PartConfig {
    private String namespace;
    private boolean literal = true;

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

    public SoapPartConfig(ExpandedName messageName, String name, com.tibco.xml.schema.SmComponent component) {
        super(messageName, name, component == null ? null : ExpandedName.makeName(component.getNamespace(), component.getName()), component instanceof com.tibco.xml.schema.SmElement);
    }

    public void setEncoded() {
        literal = false;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
