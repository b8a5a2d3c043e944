package com.tibco.plugin.jms;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityTimedOutException;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.StarterEventContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.xml.datamodel.XiNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.concurrent.TimeUnit;

import static com.tibco.plugin.jms.JmsSendReceiveTest.receiveConfig;
import static com.tibco.plugin.jms.JmsSendReceiveTest.sendConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Confirm of a client-acknowledged message, and the JMS local transaction group. */
public class JmsConfirmTransactionTest {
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

    /** With Client acknowledge a message the job does not confirm comes back redelivered; a confirmed one doesn't. */
    @Test
    public void unconfirmedMessageComesBackConfirmedOneDoesNot() throws Exception {
        EventSource receiver = engine.start(new JMSQueueEventSource(),
                receiveConfig("Text", "confirm.orders", "").replace("<acknowledgeMode>1<", "<acknowledgeMode>2<"));
        try {
            engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "confirm.orders", ""), "<Body>to confirm</Body>");
            XiNode first = engine.nextEvent();
            assertEquals("false", JmsEngine.value(first, "JMSHeaders", "JMSRedelivered"));
            ((StarterEventContext) engine.eventContexts.get("Starter")).release();
            XiNode again = engine.nextEvent();
            assertNotNull("not redelivered", again);
            assertEquals("true", JmsEngine.value(again, "JMSHeaders", "JMSRedelivered"));
            ((StarterEventContext) engine.eventContexts.get("Starter")).confirm();
            assertNull(engine.events.poll(2, TimeUnit.SECONDS));
        } finally {
            receiver.deactivate();
            receiver.destroy();
        }
    }

    /** The sends of a JMS local transaction group are delivered when it ends well and dropped when it faults. */
    @Test
    public void localTransactionCommitsOrRollsBackTheSends() throws Exception {
        String get = receiveConfig("Text", "tx.orders", "");
        try {
            engine.transaction(() -> engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "tx.orders", ""), "<Body>rolled back</Body>"),
                    () -> engine.eval(new JMSQueueGetMessageActivity(), receiveConfig("Text", "tx.none", ""), "<timeout>1</timeout>"));
            fail("no fault");
        } catch (ActivityTimedOutException expected) {
        }
        engine.transaction(() -> engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "tx.orders", ""), "<Body>committed</Body>"));
        assertEquals("committed", JmsEngine.value(engine.eval(new JMSQueueGetMessageActivity(), get, "<timeout>5</timeout>"), "Body", null));
        try {
            engine.eval(new JMSQueueGetMessageActivity(), get, "<timeout>1</timeout>");
            fail("the rolled-back message came");
        } catch (ActivityTimedOutException expected) {
        }
    }

    /** A get in a JTA group (received in the job) of a message it can't read: the receive fault, not a time-out or no output. */
    @Test
    public void unreadableMessageInAJtaGroupIsTheReceiveFault() throws Exception {
        engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "jta.orders", ""), "<Body>not XML</Body>");
        BWTransaction jta = new BWTransaction() {
            public boolean enlistResource(BWXAResource resource) { return true; }
            public boolean delistResource(BWXAResource resource, int flag) { return true; }
            public int getStatus(ProcessContext context) { return 0; }
            public void setRollbackOnly(ProcessContext context) { }
            public void commit(ProcessContext context) { }
            public void rollback(ProcessContext context) { }
        };
        jta.setTransactionType(TransactionTypeResource.JTA);
        engine.transaction = "jta";
        engine.transactionResources.put("jta", jta);
        try {
            engine.eval(new JMSQueueGetMessageActivity(), receiveConfig("XML Text", "jta.orders", "").replace("<acknowledgeMode>1<", "<acknowledgeMode>4<")
                    .replace("<ConnectionReference>", "<OutDataxsdString>" + JmsSendReceiveTest.ORDER + "</OutDataxsdString><ConnectionReference>"),
                    "<timeout>1</timeout>");
            fail("no fault");
        } catch (JMSReceiveException e) {
            assertEquals("BW-JMS-100032", e.getCode());
        } finally {
            engine.transaction = null;
            engine.transactionResources.clear();
        }
    }

    /** The vendor's explicit client acknowledge (mode 23) is refused by the broker: the receiver's BW-JMS-100006. */
    @Test
    public void explicitClientAckIsRefused() throws Exception {
        try {
            engine.start(new JMSQueueEventSource(), receiveConfig("Text", "ack.explicit", "").replace(
                    "<acknowledgeMode>1</acknowledgeMode>", "<acknowledgeMode>23</acknowledgeMode>")).destroy();
            fail("started");
        } catch (ActivityException e) {
            assertEquals("BW-JMS-100006", e.getCode());
        }
    }
}
