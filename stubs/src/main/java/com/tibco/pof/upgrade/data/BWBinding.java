// Stand-in for the host's deployment migration API: a process engine bound to a machine.
package com.tibco.pof.upgrade.data;

public class BWBinding extends MachineBinding {
    public BWBinding(String name, String deploymentConfig, Component component) {
        super(name, deploymentConfig, component);
    }

    public String toXML() {
        return element("bw");
    }
}
