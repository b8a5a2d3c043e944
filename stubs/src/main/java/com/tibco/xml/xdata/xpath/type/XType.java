// Stand-in for the host engine's API: the type of an XPath value: here its name and the names of the elements it holds.
package com.tibco.xml.xdata.xpath.type;

import java.util.List;

public class XType {
    private final String name;
    private final List<String> childNames;

    XType(String name, List<String> childNames) {
        this.name = name;
        this.childNames = childNames;
    }

    public List<String> getChildNames() {
        return childNames;
    }

    public String toString() {
        return name;
    }
}
