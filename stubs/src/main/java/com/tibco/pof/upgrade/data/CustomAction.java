// Stand-in for the host's deployment migration API: a command action.
package com.tibco.pof.upgrade.data;

public class CustomAction extends MonitorAction {
    private final String arguments, command;

    public CustomAction(String name, String description, String policy, String arguments, String command) {
        super(name, description, policy);
        this.arguments = arguments;
        this.command = command;
    }

    public String toXML() {
        return element("custom", XmlPart.attr("command", command) + XmlPart.attr("arguments", arguments));
    }
}
