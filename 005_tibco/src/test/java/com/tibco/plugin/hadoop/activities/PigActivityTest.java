/*
 * Submits an inline Pig script with one argument through the Pig activity to the loopback WebHCat
 * server, and checks that eval returns an id beginning with job_.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.plugin.hadoop.Host;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class PigActivityTest extends HcatHost {

    @Test
    public void submitsScript() throws Exception {
        PigActivity pig = host.configure(new PigActivity(), config("<isfile>false</isfile>"));
        String jobId = Host.value(host.eval(pig, "<ActivityInput><PigScript>A = load 'in'; dump A;</PigScript>"
                + "<Arguments><Argument>-useHCatalog</Argument></Arguments></ActivityInput>"), "jobId");
        assertTrue(jobId, jobId.startsWith("job_"));
    }
}
