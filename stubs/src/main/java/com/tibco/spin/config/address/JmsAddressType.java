// Stand-in for the host engine's API: a JMS destination of a SOAP-over-JMS address: its name and whether it is a queue.
package com.tibco.spin.config.address;

public interface JmsAddressType {
    String getValue();

    boolean isQueue();

    /** "queue" or "topic". */
    default String getDestinationType() {
        return isQueue() ? "queue" : "topic";
    }
}
