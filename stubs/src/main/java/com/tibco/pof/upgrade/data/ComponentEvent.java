// Stand-in for the host's deployment migration API: an event of a deployed component and its actions.
package com.tibco.pof.upgrade.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ComponentEvent implements XmlPart.XmlWritable {
    protected final String name;
    private List actions = new ArrayList();

    protected ComponentEvent(String name) {
        this.name = name;
    }

    public void setActions(List actions) {
        this.actions = actions;
    }

    protected String element(String kind, String more) {
        return "<event" + XmlPart.attr("type", kind) + XmlPart.attr("name", name) + more + ">"
                + XmlPart.list("actions", actions) + "</event>";
    }
}
