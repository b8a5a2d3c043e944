// Stand-in for the host's deployment migration API: a restart action.
package com.tibco.pof.upgrade.data;

public class RestartAction extends MonitorAction {
    public RestartAction(String name, String description) {
        super(name, description, null);
    }

    public String toXML() {
        return element("restart", "");
    }
}
