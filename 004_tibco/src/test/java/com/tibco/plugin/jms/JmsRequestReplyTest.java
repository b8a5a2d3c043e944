/*
 * Tests the JMS queue request-reply, reply, get and wait activities against a shared JmsEngine
 * over a temporary folder. In the request-reply test the requestor runs on another thread because
 * its eval blocks until an answer arrives. Meanwhile the main thread takes the receiver's event
 * with nextEvent and answers it with the Reply activity, and the answer's correlation id must
 * equal the request's message id. Get takes one of two sent messages by selector, and a second get
 * with the same selector must time out. Wait is started as an event source and must deliver a sent
 * message as its event.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.plugin.ActivityTimedOutException;
import com.tibco.pe.plugin.EventSource;
import com.tibco.xml.datamodel.XiNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.tibco.plugin.jms.JmsSendReceiveTest.receiveConfig;
import static com.tibco.plugin.jms.JmsSendReceiveTest.sendConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** Queue Requestor with a Receiver and Reply to JMS Message; Get JMS Queue Message; Wait for JMS Queue Message. */
public class JmsRequestReplyTest {
    private static final TemporaryFolder TMP = new TemporaryFolder();
    private static JmsEngine engine;

    @BeforeClass
    public static void startBroker() throws Exception {
        TMP.create();
        engine = new JmsEngine(TMP.getRoot());
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        engine.stop();
        TMP.delete();
    }

    /** The requestor's request becomes the receiver's event; the Reply in that job answers it. */
    @Test
    public void requestorGetsTheReplyOfTheReceiversJob() throws Exception {
        EventSource receiver = engine.start(new JMSQueueEventSource(), receiveConfig("Text", "quotes", ""));
        try {
            // The blocking requestor runs on the common pool; its checked exceptions are wrapped
            // so the lambda can throw them.
            CompletableFuture<XiNode> reply = CompletableFuture.supplyAsync(() -> {
                try {
                    return engine.eval(new JMSQueueRequestReplyActivity(), sendConfig("Text", "quotes", ""),
                            "<requestTimeout>30000</requestTimeout><Body>quote for A-1?</Body>");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            XiNode request = engine.nextEvent();
            // With no event, reply.get() rethrows the requestor's own failure so it is reported;
            // if the requestor did not fail, the null check below fails instead.
            if (request == null) reply.get();
            assertNotNull(request);
            assertEquals("quote for A-1?", JmsEngine.value(request, "Body", null));
            engine.eval(new JMSReplyActivity(), "<PermittedMessageType>Text</PermittedMessageType><ConfigurableHeaders>"
                    + "<EventSource>Starter</EventSource><JMSDeliveryMode>PERSISTENT</JMSDeliveryMode><JMSExpiration>0</JMSExpiration>"
                    + "<JMSPriority>4</JMSPriority></ConfigurableHeaders><ConnectionReference>/JMSConnection.sharedjmscon</ConnectionReference>",
                    "<Body>quote: 42.00</Body>");
            // Waits up to 60 seconds, longer than the requestor's 30000 ms request timeout.
            XiNode answer = reply.get(60, TimeUnit.SECONDS);
            assertEquals("quote: 42.00", JmsEngine.value(answer, "Body", null));
            assertEquals(JmsEngine.value(request, "JMSHeaders", "JMSMessageID"), JmsEngine.value(answer, "JMSHeaders", "JMSCorrelationID"));
        } finally {
            // Deactivated and destroyed in finally, so the receiver stops even when an assertion
            // fails.
            receiver.deactivate();
            receiver.destroy();
        }
    }

    /** Get takes the message its selector picks, the queue's first too; with none there, its timeout ends in the timed-out fault. */
    @Test
    public void getTakesTheSelectedMessageOrTimesOut() throws Exception {
        engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "get.orders", ""), "<JMSType>order</JMSType><Body>an order</Body>");
        engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "get.orders", ""), "<JMSType>refund</JMSType><Body>a refund</Body>");
        String config = receiveConfig("Text", "get.orders", "");
        // The selector matches only the message sent with JMSType order, leaving the refund
        // message on the queue.
        XiNode got = engine.eval(new JMSQueueGetMessageActivity(), config, "<timeout>5</timeout><selector>JMSType = 'order'</selector>");
        assertEquals("an order", JmsEngine.value(got, "Body", null));
        try {
            // Only the refund message remains, so the same selector matches nothing and the get
            // must end in ActivityTimedOutException.
            engine.eval(new JMSQueueGetMessageActivity(), config, "<timeout>1</timeout><selector>JMSType = 'order'</selector>");
            fail("no timeout");
        } catch (ActivityTimedOutException expected) {
        }
    }

    /** Wait for JMS Queue Message is its event source: the waiting job gets the message as its event. */
    @Test
    public void waitForQueueMessageGetsTheMessage() throws Exception {
        // The event source comes from the signal-in activity itself and is started with the same
        // receive configuration a starter would get.
        EventSource wait = engine.start(new JMSQueueSignalInActivity().getEventSource(), receiveConfig("Text", "wait.orders", ""));
        try {
            engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "wait.orders", ""), "<Body>awaited</Body>");
            XiNode event = engine.nextEvent();
            assertNotNull(event);
            assertEquals("awaited", JmsEngine.value(event, "Body", null));
        } finally {
            wait.deactivate();
            wait.destroy();
        }
    }
}
