// Stand-in for the host's deployment migration API: a machine monitor of a deployment node.
package com.tibco.pof.upgrade.data;

import java.util.ArrayList;
import java.util.List;

public abstract class Monitor implements XmlPart.XmlWritable {
    protected final String name;
    protected final String node;
    private String description;
    private int triggerVal;
    private String operator;
    private List actions = new ArrayList();

    protected Monitor(String name, String node) {
        this.name = name;
        this.node = node;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTriggerVal(int triggerVal) {
        this.triggerVal = triggerVal;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setActions(List actions) {
        this.actions = actions;
    }

    protected String element(String kind, String more) {
        return "<monitor" + XmlPart.attr("type", kind) + XmlPart.attr("name", name) + XmlPart.attr("node", node)
                + XmlPart.attr("description", description) + XmlPart.attr("trigger", triggerVal)
                + XmlPart.attr("operator", operator) + more + ">" + XmlPart.list("actions", actions) + "</monitor>\n";
    }
}
