/*
 * Submits a jar job, not in streaming mode, through the MapReduce activity to the loopback WebHCat
 * server, and checks that eval returns a job id starting with job_.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.plugin.hadoop.Host;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MapRActivityTest extends HcatHost {

    @Test
    public void submitsJar() throws Exception {
        MapRActivity mapReduce = host.configure(new MapRActivity(), config("<isStreaming>false</isStreaming>"));
        String jobId = Host.value(host.eval(mapReduce, "<ActivityInput><JarName>/apps/wordcount.jar</JarName>"
                + "<ClassName>org.example.WordCount</ClassName><Arguments><Argument>/in</Argument><Argument>/out</Argument>"
                + "</Arguments></ActivityInput>"), "jobId");
        // The id doubles as the assertion message, so a failing run reports it.
        assertTrue(jobId, jobId.startsWith("job_"));
    }
}
