// Stand-in for the host's deployment migration API: what a monitor or event does when it fires.
package com.tibco.pof.upgrade.data;

public abstract class MonitorAction implements XmlPart.XmlWritable {
    protected final String name;
    protected final String description;
    protected final String policy;

    protected MonitorAction(String name, String description, String policy) {
        this.name = name;
        this.description = description;
        this.policy = policy;
    }

    /** The action's element: kind, name, description, policy, then the kind's own attributes. */
    protected String element(String kind, String more) {
        return "<action" + XmlPart.attr("type", kind) + XmlPart.attr("name", name) + XmlPart.attr("description", description)
                + XmlPart.attr("performPolicy", policy) + more + "/>";
    }
}
