// Stand-in for the host engine's API: the SOAP-over-JMS binding: its JMS settings, kept under these property names.
package com.tibco.spin.config;

public interface ISoapJmsBindingConfig extends ISoapBindingConfig {
    String ACK_MODE = "ackMode";
    String DELIVERY_MODE = "deliveryMode";
    String MESSAGE_TYPE = "messageType";
    String PERSISTENCE = "persistence";
    String PRIORITY = "priority";
    String SELECTOR = "selector";
    String TIME_TO_LIVE = "timeToLive";
    String TYPE_HEADER = "typeHeader";
    String MAX_SESSIONS = "maxSessions";
    String SUB_NAME = "subName";
    String DURABLE = "durable";
    String TRANSACTED = "transacted";

    int getJmsAckMode();

    int getJmsDeliveryMode();

    String getJmsMessageType();

    boolean getJmsPersistence();

    int getJmsPriority();

    String getJmsSelector();

    long getJmsTimeToLive();

    String getJmsTypeHeader();

    int getMaxSessions();

    String getSubName();

    boolean isDurable();

    boolean isJmsTransacted();
}
