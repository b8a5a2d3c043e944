// Stand-in for the host's deployment migration API: a process count monitor.
package com.tibco.pof.upgrade.data;

public class ProcessMonitor extends Monitor {
    public ProcessMonitor(String name, String node) {
        super(name, node);
    }

    public String toXML() {
        return element("process", "");
    }
}
