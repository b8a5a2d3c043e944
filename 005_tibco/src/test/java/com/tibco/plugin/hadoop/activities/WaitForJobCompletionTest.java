/*
 * Tests the WaitForJobCompletion activity against the HCatalog test host. The host, folder, server
 * and config members are not declared here and so come from HcatHost. The first test submits two
 * Pig scripts and collects their job ids. It then waits for both with a 10000 ms timeout polled
 * every 100 ms, expecting one Job entry per id whose state is SUCCEEDED. The second test overrides
 * the engine's pending and ready callbacks to check that an empty job list produces output well
 * inside the timeout.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.plugin.hadoop.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WaitForJobCompletionTest extends HcatHost {

    @Test
    public void waitsUntilJobsSucceed() throws Exception {
        PigActivity pig = host.configure(new PigActivity(), config("<isfile>false</isfile>"));
        // Each eval returns an output whose jobId value names the Pig job just submitted.
        String first = Host.value(host.eval(pig, "<ActivityInput><PigScript>dump A;</PigScript></ActivityInput>"), "jobId");
        String second = Host.value(host.eval(pig, "<ActivityInput><PigScript>dump B;</PigScript></ActivityInput>"), "jobId");
        WaitForJobCompletion wait = host.configure(new WaitForJobCompletion(), config("<timeout>10000</timeout><interval>100</interval>"));
        XiNode out = host.eval(wait, "<ActivityInput><jobId>" + first + "</jobId><jobId>" + second + "</jobId></ActivityInput>");
        int jobs = 0;
        // jobs is incremented as the loop advances, so the count below checks that both ids got a
        // Job entry.
        for (java.util.Iterator<XiNode> it = XiChild.getIterator(out, ExpandedName.makeName("Job")); it.hasNext(); jobs++) {
            XiNode status = XiChild.getChild(it.next(), ExpandedName.makeName("status"));
            assertEquals("SUCCEEDED", Host.value(status, "State"));
        }
        assertEquals(2, jobs);
    }

    /** No job to wait for: the poller is done at once, before an engine slow to set the job pending. */
    @Test
    public void emptyJobListEndsBeforeTheTimeout() throws Exception {
        // A one-element array, so the anonymous subclass can set the flag that setReady reads.
        final boolean[] pending = new boolean[1];
        Host engine = new Host(folder.newFolder("engine")) {
            public void setPending(long millis) {
                try {
                    // setReady drops any result reported before pending[0] is set, so anything
                    // delivered during this 300 ms delay is discarded.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                pending[0] = true;
                super.setPending(millis);
            }

            public synchronized void setReady(Object closure) {
                // the engine takes a result only for a job that is pending
                if (pending[0]) {
                    super.setReady(closure);
                }
            }
        };
        engine.hcatalogConnection(server.getUrl());
        WaitForJobCompletion wait = engine.configure(new WaitForJobCompletion(), config("<timeout>3000</timeout><interval>100</interval>"));
        long start = System.currentTimeMillis();
        // An empty jobId element gives the activity no job to wait for.
        XiNode out = engine.eval(wait, "<ActivityInput><jobId></jobId></ActivityInput>");
        // Elapsed time must stay below the configured 3000 ms timeout.
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertEquals("ActivityOutput", out.getName().getLocalName());
    }
}
