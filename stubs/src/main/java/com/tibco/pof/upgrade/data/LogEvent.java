// Stand-in for the host's deployment migration API: a log pattern event.
package com.tibco.pof.upgrade.data;

public class LogEvent extends ComponentEvent {
    private final String pattern;

    public LogEvent(String name, String pattern) {
        super(name);
        this.pattern = pattern;
    }

    public String toXML() {
        return element("log", XmlPart.attr("contains", pattern));
    }
}
