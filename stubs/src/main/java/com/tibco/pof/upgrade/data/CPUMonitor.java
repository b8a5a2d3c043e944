// Stand-in for the host's deployment migration API: a CPU usage monitor.
package com.tibco.pof.upgrade.data;

public class CPUMonitor extends Monitor {
    private Integer processor;

    public CPUMonitor(String name, String node) {
        super(name, node);
    }

    public void setProcessor(Integer processor) {
        this.processor = processor;
    }

    public String toXML() {
        return element("cpu", XmlPart.attr("processor", processor));
    }
}
