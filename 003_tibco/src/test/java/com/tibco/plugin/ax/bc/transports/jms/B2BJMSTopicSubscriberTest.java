/*
 * Checks the durable topic subscriber against a broker started for the test, with the transport's
 * protocol "RosettaNet" and endpoint subject "B2B.MISC". Two messages with correlation ID "global"
 * are published on that topic, first one of type "EDI", then one of type "RosettaNet". Only the
 * second may reach the listener, a queue the test polls.
 */
package com.tibco.plugin.ax.bc.transports.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

import com.tibco.plugin.ax.bc.B2BaeInfo;

import stubs.server.jms.Broker;

/** The durable B2B topic subscriber receives the global messages of its protocol on the broker. */
public class B2BJMSTopicSubscriberTest {

    @Test
    public void receivesGlobalMessagesOfItsProtocol() throws Exception {
        Broker broker = Broker.start(0);
        TopicConnection conn = new ActiveMQConnectionFactory(broker.getUrl()).createTopicConnection();
        try {
            // JMS needs the client ID set before the connection is used in any other way, and a
            // durable subscription needs a client ID.
            conn.setClientID("bc-test");
            BlockingQueue<Message> got = new LinkedBlockingQueue<>();
            B2BJMSTopicSubscriber sub = new B2BJMSTopicSubscriber(new B2BJMSTransport(conn, "RosettaNet"),
                    new B2BaeInfo("B2B.MISC"), got::add, "bc");
            // Messages are delivered only once the connection is started; the subscriber already
            // exists here, so it sees both publishes.
            conn.start();
            TopicSession ps = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher pub = ps.createPublisher(ps.createTopic("B2B.MISC"));
            TextMessage other = ps.createTextMessage("other protocol");
            other.setJMSCorrelationID("global");
            // This type differs from the transport's protocol, so the subscriber is expected to
            // drop this message.
            other.setJMSType("EDI");
            pub.publish(other);
            TextMessage m = ps.createTextMessage("hello");
            m.setJMSCorrelationID("global");
            m.setJMSType("RosettaNet");
            pub.publish(m);
            // Both messages come from one publisher and arrive in order, so if the first delivery
            // is "hello" the "EDI" message was never handed on.
            assertEquals("hello", ((TextMessage) got.poll(10, TimeUnit.SECONDS)).getText());
            // A second delivery within 300 ms would mean a message of another protocol got
            // through.
            assertNull(got.poll(300, TimeUnit.MILLISECONDS));
            sub.close();
        } finally {
            conn.close();
            broker.stop();
        }
    }
}
