// Stand-in for the host's deployment migration API: an adapter bound to a machine.
package com.tibco.pof.upgrade.data;

public class AdapterBinding extends MachineBinding {
    public AdapterBinding(String name, String deploymentConfig, Component component) {
        super(name, deploymentConfig, component);
    }

    public String toXML() {
        return element("adapter");
    }
}
