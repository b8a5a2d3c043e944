// Stand-in for the host's deployment migration API: a process suspended event.
package com.tibco.pof.upgrade.data;

public class SuspendProcessEvent extends ComponentEvent {
    public SuspendProcessEvent(String name) {
        super(name);
    }

    public String toXML() {
        return element("suspendProcess", "");
    }
}
