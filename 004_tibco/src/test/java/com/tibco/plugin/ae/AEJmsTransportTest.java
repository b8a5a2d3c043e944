/*
 * Starts an embedded broker, a subscriber and a publisher that share one JMS queue configuration.
 * It checks that a published order reaches the subscriber with its id, and with the queue as the
 * subject. The nested finally blocks destroy the subscriber before the broker stops, and they stop
 * the broker even if the setup fails.
 */
package com.tibco.plugin.ae;

import com.tibco.plugin.tibrv.RvEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.server.jms.Broker;

import static org.junit.Assert.assertEquals;

/** Publish to Adapter and the Adapter Subscriber over a JMS queue (an embedded broker on a free loopback port): the subject is the queue. */
public class AEJmsTransportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void publishesAnOrderOverJms() throws Exception {
        // Port 0 lets the broker take a free port; getUrl reports the real address, which goes
        // into the provider URL below.
        Broker broker = Broker.start(0);
        try {
            AEPublisherActivityTest.orders(tmp.getRoot());
            RvEngine engine = new RvEngine(tmp.getRoot());
            // One configuration serves both activities, so they meet on the queue ae.test.orders,
            // with JNDI lookups set to false and the broker's URL as provider.
            String config = "<ae.aepalette.sharedProperties.transportType>jmsQueue</ae.aepalette.sharedProperties.transportType>"
                    + "<SessionName>AEJmsTest</SessionName>"
                    + "<ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory>QueueConnectionFactory</ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory>"
                    + "<ae.aepalette.sharedProperties.jmsSessionJNDILookups>false</ae.aepalette.sharedProperties.jmsSessionJNDILookups>"
                    + "<ae.aepalette.sharedProperties.jmsSessionProviderURL>" + broker.getUrl() + "</ae.aepalette.sharedProperties.jmsSessionProviderURL>"
                    + "<ae.aepalette.sharedProperties.jmsQueueSessionQueue>ae.test.orders</ae.aepalette.sharedProperties.jmsQueueSessionQueue>"
                    + "<ae.aepalette.sharedProperties.isAutoConfirm>true</ae.aepalette.sharedProperties.isAutoConfirm>"
                    + "<ae.aepalette.sharedProperties.outputMeta><item>/AESchemas/ae/Orders.aeschema#class.Order</item></ae.aepalette.sharedProperties.outputMeta>";
            AESubscriberActivity subscriber = (AESubscriberActivity) engine.start(new AESubscriberActivity(), config);
            try {
                engine.eval(new AEPublisherActivity(), config, "<aePubInputType><body><Order xmlns='" + AEPublisherActivityTest.NS
                        + "'><id>J-1</id><quantity>2</quantity></Order></body></aePubInputType>");
                // nextEvent gives the subscriber's output; its body holds the Order element.
                XiNode event = engine.nextEvent();
                XiNode order = XiChild.getFirstChild(XiChild.getChild(event, ExpandedName.makeName("body")));
                assertEquals("J-1", XiChild.getString(order, ExpandedName.makeName(AEPublisherActivityTest.NS, "id")));
                // Over JMS the event's subject is the queue name.
                assertEquals("ae.test.orders", XiChild.getString(event, ExpandedName.makeName("subject")));
            } finally {
                subscriber.destroy();
            }
        } finally {
            broker.stop();
        }
    }
}
