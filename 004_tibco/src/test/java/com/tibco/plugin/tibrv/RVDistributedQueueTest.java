/*
 * Starts two distributed-queue members on one certifiedQ transport and sends two messages to their
 * subject from a plain transport on the same service. Exactly two events must arrive, and no third
 * one may follow, so no message is delivered to both members.
 */
package com.tibco.plugin.tibrv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Two members of a distributed queue: each message reaches one of them. */
public class RVDistributedQueueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachMessageReachesOneMember() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        // The queue transport sets the queue name workers, a worker weight and task count of 1, a
        // scheduler weight of 1, a heartbeat of 1.0 and an activation of 3.5.
        engine.transport("Q.rvtransport", "<service>9401</service><showExpertSettings>certifiedQ</showExpertSettings>"
                + "<cmqName>workers</cmqName><workerWeight>1</workerWeight><workerTasks>1</workerTasks>"
                + "<schedulerWeight>1</schedulerWeight><scheduleHeartbeat>1.0</scheduleHeartbeat><scheduleActivation>3.5</scheduleActivation>");
        // The sender uses a plain transport on the same service, so the messages reach the queue's
        // subject as ordinary publishes.
        engine.transport("QT.rvtransport", "<service>9401</service>");
        String member = "<sharedChannel>/Q.rvtransport</sharedChannel><subject>work.items</subject>" + RVPubActivityTest.ORDER;
        // Both members use the same configuration and therefore join the same queue, workers.
        RVEventSource one = (RVEventSource) engine.start(new RVEventSource(), member);
        RVEventSource two = (RVEventSource) engine.start(new RVEventSource(), member);
        try {
            for (int i = 0; i < 2; i++) {
                engine.eval(new RVPubActivity(), "<sharedChannel>/QT.rvtransport</sharedChannel><subject>work.items</subject>" + RVPubActivityTest.ORDER,
                        "<ActivityInput><body><id>W-" + i + "</id><quantity>1</quantity></body></ActivityInput>");
            }
            assertNotNull(engine.nextEvent());
            assertNotNull(engine.nextEvent());
            // One member per message gives exactly two events; a message delivered to both members
            // would put a third event in the queue within these 300 ms.
            assertNull(engine.events.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));
            assertEquals(0, engine.events.size());
        } finally {
            one.destroy();
            two.destroy();
        }
    }
}
