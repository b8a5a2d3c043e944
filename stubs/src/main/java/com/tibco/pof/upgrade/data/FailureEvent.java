// Stand-in for the host's deployment migration API: a failure event.
package com.tibco.pof.upgrade.data;

public class FailureEvent extends ComponentEvent {
    private final String eventType;
    private String failure;

    public FailureEvent(String name, String eventType) {
        super(name);
        this.eventType = eventType;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    public String toXML() {
        return element("failure", XmlPart.attr("resourceType", eventType) + XmlPart.attr("failure", failure));
    }
}
