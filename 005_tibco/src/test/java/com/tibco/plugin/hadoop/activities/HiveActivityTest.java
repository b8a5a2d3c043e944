/*
 * Runs the Hive activity with an inline script and no output fetch. Against the running loopback
 * WebHCat server a job id comes back; after the server is stopped, eval must fault with a fixed
 * error code.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.hadoop.Host;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HiveActivityTest extends HcatHost {

    @Test
    public void submitsScript() throws Exception {
        HiveActivity hive = host.configure(new HiveActivity(), config("<isfile>false</isfile><getOutput>false</getOutput>"));
        String jobId = Host.value(host.eval(hive, "<ActivityInput><HiveScript>show tables;</HiveScript>"
                + "<Defines><Define><Name>year</Name><Value>2024</Value></Define></Defines></ActivityInput>"), "jobId");
        // The job id is also the assertion message, so a failure shows what came back.
        assertTrue(jobId, jobId.startsWith("job_"));
    }

    @Test
    public void refusedConnectionIsFault() throws Exception {
        // Stopping before configure leaves the shared resource's URL pointing at a closed port, so
        // the submit inside eval is refused.
        server.stop();
        HiveActivity hive = host.configure(new HiveActivity(), config("<isfile>false</isfile><getOutput>false</getOutput>"));
        try {
            host.eval(hive, "<ActivityInput><HiveScript>show tables;</HiveScript></ActivityInput>");
            fail("submitted without a server");
        } catch (ActivityException e) {
            assertEquals("BW-BigData-100003", e.getCode());
        }
    }
}
