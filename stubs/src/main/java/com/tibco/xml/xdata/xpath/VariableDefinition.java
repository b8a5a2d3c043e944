// Stand-in for the host engine's API: a variable an XPath expression may name: its name and type.
package com.tibco.xml.xdata.xpath;

import com.tibco.xml.xdata.xpath.type.XType;

public class VariableDefinition {
    private final String name;
    private final XType type;

    public VariableDefinition(String name, XType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public XType getType() {
        return type;
    }
}
