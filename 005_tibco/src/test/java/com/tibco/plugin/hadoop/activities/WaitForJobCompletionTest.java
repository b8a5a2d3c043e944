package com.tibco.plugin.hadoop.activities;

import com.tibco.plugin.hadoop.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WaitForJobCompletionTest extends HcatHost {

    @Test
    public void waitsUntilJobsSucceed() throws Exception {
        PigActivity pig = host.configure(new PigActivity(), config("<isfile>false</isfile>"));
        // Two evals on one configured activity must give two job ids.
        String first = Host.value(host.eval(pig, "<ActivityInput><PigScript>dump A;</PigScript></ActivityInput>"), "jobId");
        String second = Host.value(host.eval(pig, "<ActivityInput><PigScript>dump B;</PigScript></ActivityInput>"), "jobId");
        WaitForJobCompletion wait = host.configure(new WaitForJobCompletion(), config("<timeout>10000</timeout><interval>100</interval>"));
        // One jobId element per job; the output should hold one Job element per id.
        XiNode out = host.eval(wait, "<ActivityInput><jobId>" + first + "</jobId><jobId>" + second + "</jobId></ActivityInput>");
        int jobs = 0;
        for (java.util.Iterator<XiNode> it = XiChild.getIterator(out, ExpandedName.makeName("Job")); it.hasNext(); jobs++) {
            XiNode status = XiChild.getChild(it.next(), ExpandedName.makeName("status"));
            assertEquals("SUCCEEDED", Host.value(status, "State"));
        }
        // The count makes a missing Job fail the test, which the per-job state checks alone would
        // not.
        assertEquals(2, jobs);
    }
}
