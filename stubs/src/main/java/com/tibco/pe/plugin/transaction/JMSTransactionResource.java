// Stand-in for the host engine's API: the transacted JMS session (and its producer/consumer) of a JMS local transaction group; committed or rolled back when the group ends.
package com.tibco.pe.plugin.transaction;

import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class JMSTransactionResource implements LocalTransactionResource {
    private final Session session;
    private MessageProducer producer;
    private MessageConsumer consumer;
    private String resourceKey;
    private boolean closeSession = true;

    public JMSTransactionResource(Session session, MessageProducer producer, MessageConsumer consumer) {
        this.session = session;
        this.producer = producer;
        this.consumer = consumer;
    }

    public Session getTransactedSession() {
        return session;
    }

    public MessageProducer getMessageProducer() {
        return producer;
    }

    public void setMessageProducer(MessageProducer producer) {
        this.producer = producer;
    }

    public MessageConsumer getMessageConsumer() {
        return consumer;
    }

    public void setMessageConsumer(MessageConsumer consumer) {
        this.consumer = consumer;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    /** Whether the group's end closes the session (a receiver's own session stays open). */
    public void setCloseSession(boolean closeSession) {
        this.closeSession = closeSession;
    }

    public void commit() throws Exception {
        try {
            session.commit();
        } finally {
            close();
        }
    }

    public void rollback() throws Exception {
        try {
            session.rollback();
        } finally {
            close();
        }
    }

    private void close() throws Exception {
        if (closeSession) {
            session.close();
        }
    }
}
