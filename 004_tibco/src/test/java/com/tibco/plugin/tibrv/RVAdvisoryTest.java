/*
 * Publishes one message on an INFO advisory subject and one on a WARN advisory subject over a
 * single transport. The test then checks that only the warning reaches the engine's log through
 * the transport's advisory listener.
 */
package com.tibco.plugin.tibrv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/** The transport's advisory listener (`_RV.>`): a warning advisory on the bus is logged with the engine, an info one is not. */
public class RVAdvisoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void warningAdvisoriesAreLoggedInfoOnesNot() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        engine.transport("Adv.rvtransport", "<service>9111</service>");
        // The configured subject is the INFO one, which the first eval uses.
        String config = "<sharedChannel>/Adv.rvtransport</sharedChannel><subject>_RV.INFO.SYSTEM.TEST</subject>" + RVPubActivityTest.ORDER;
        engine.eval(new RVPubActivity(), config, "<ActivityInput><body><id>I-1</id><quantity>1</quantity></body></ActivityInput>");
        // The subject element in the input replaces the configured subject for this send only.
        engine.eval(new RVPubActivity(), config, "<ActivityInput><subject>_RV.WARN.SYSTEM.TEST</subject><body><id>W-1</id><quantity>1</quantity></body></ActivityInput>");
        // Polls up to 50 times at 100 ms, which is about 5 seconds, until a log line mentions the
        // WARN subject.
        for (int i = 0; i < 50 && engine.logged.stream().noneMatch(l -> l.contains("_RV.WARN.SYSTEM.TEST")); i++) {
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(engine.logged), engine.logged.stream().anyMatch(l -> l.contains("_RV.WARN.SYSTEM.TEST")));
        // The INFO subject's absence is checked only after the warning has arrived, so an info
        // advisory that was going to be logged has had the same time to appear.
        assertTrue(String.valueOf(engine.logged), engine.logged.stream().noneMatch(l -> l.contains("_RV.INFO.SYSTEM.TEST")));
    }
}
