/*
 * A Reply to Rendezvous Request with an empty eventSource and no started starter must fail with
 * BW-TIBRV-100010.
 */
package com.tibco.plugin.tibrv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Reply to Rendezvous Request that names no Rendezvous Subscriber: RVPluginException BW-TIBRV-100010. */
public class RVReplyActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void noEventSourceIsAFault() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        try {
            // No starter has been started on this engine, so its partner lookup returns null.
            engine.eval(new RVReplyActivity(), "<eventSource></eventSource>", "<ActivityInput/>");
            fail();
        } catch (RVPluginException e) {
            assertEquals("BW-TIBRV-100010", e.getErrorCode());
        }
    }
}
