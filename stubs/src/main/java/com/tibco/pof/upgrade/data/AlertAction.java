// Stand-in for the host's deployment migration API: an alert action.
package com.tibco.pof.upgrade.data;

public class AlertAction extends MonitorAction {
    private final String message;
    private final String level;

    public AlertAction(String name, String message, String level, String policy, String description) {
        super(name, description, policy);
        this.message = message;
        this.level = level;
    }

    public String toXML() {
        return element("alert", XmlPart.attr("level", level) + XmlPart.attr("message", message));
    }
}
