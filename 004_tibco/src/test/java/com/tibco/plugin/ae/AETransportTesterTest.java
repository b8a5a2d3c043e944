package com.tibco.plugin.ae;

import com.tibco.plugin.ae.exception.SerializationException;
import com.tibco.plugin.ae.util.AETransportTester;
import com.tibco.plugin.tibrv.RvEngine;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.fail;

/** AETransportTester's Rendezvous run (its main): certified publisher and subscriber open, its null message can't be serialized. */
public class AETransportTesterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theNullMessageIsASerializationException() throws Exception {
        // The engine is made only for what its constructor sets up. The instance is not kept.
        new RvEngine(tmp.getRoot());
        try {
            // Reaching fail means the null message was sent, not rejected by serialization.
            new AETransportTester().testAERVTransport();
            fail();
        } catch (SerializationException e) {
            // the publisher and subscriber were made; the send fails on the null message
        }
    }
}
