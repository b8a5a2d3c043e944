// Stand-in for the host engine's API: a process variable holding a node tree.
package com.tibco.xml.xdata.xpath;

import com.tibco.xml.datamodel.XiNode;

import java.io.Serializable;

public class Variable implements Serializable {
    private final transient XiNode value;

    public Variable(XiNode value) {
        this.value = value;
    }

    public XiNode getValue() {
        return value;
    }
}
