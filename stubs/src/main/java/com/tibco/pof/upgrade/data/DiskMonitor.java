// Stand-in for the host's deployment migration API: a disk usage monitor.
package com.tibco.pof.upgrade.data;

public class DiskMonitor extends Monitor {
    private String logicalDisk;

    public DiskMonitor(String name, String node) {
        super(name, node);
    }

    public void setLogicalDisk(String logicalDisk) {
        this.logicalDisk = logicalDisk;
    }

    public String toXML() {
        return element("disk", XmlPart.attr("logicalDisk", logicalDisk));
    }
}
