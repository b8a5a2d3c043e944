// Stand-in for the host adapter SDK: an adapter JMS endpoint: its session, destination and delivery mode.
package com.tibco.sdk.jms;

public class MJmsEndpointSpec {
    public String sessionName;
    public String destinationName;
    public int deliveryMode;
}
