/*
 * Exercises four operations of the HDFS operation activity against the loopback WebHDFS server,
 * whose files live in the temporary hdfs folder: put from local disk, get to local disk, rename
 * and recursive delete. Each test seeds that folder directly, runs one operation and checks the
 * result on disk, and for some tests also in the output.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.plugin.hadoop.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HDFSOperationActivityTest extends HdfsHost {

    /**
     * Configures a fresh activity on each call, so the operation comes from config, not input.
     * Returns the HDFS child of the output element, where status and msg are read.
     */
    private XiNode run(String operation, String hdfsElements) throws Exception {
        HDFSOperationActivity activity = host.configure(new HDFSOperationActivity(),
                config("<HDFSOperation>" + operation + "</HDFSOperation>"));
        return XiChild.getChild(host.eval(activity, input(hdfsElements)), ExpandedName.makeName("HDFS"));
    }

    @Test
    public void putsLocalFile() throws Exception {
        File local = local("local.txt");
        Files.write(local.toPath(), "from local".getBytes(StandardCharsets.UTF_8));
        // The local path is the absolute temporary file; 201 is HTTP Created, the status for the
        // new HDFS file.
        XiNode out = run("PUT_LOCAL_TO_HDFS", "<HDFS><sourceFilePath>" + local + "</sourceFilePath>"
                + "<destinationFilePath>/data/put.txt</destinationFilePath></HDFS>");
        assertEquals("201", Host.value(out, "status"));
        assertEquals("from local", read("/data/put.txt"));
    }

    @Test
    public void getsFileToLocal() throws Exception {
        put("/data/get.txt", "from hdfs");
        File local = local("got.txt");
        run("GET_HDFS_TO_LOCAL", "<HDFS><sourceFilePath>/data/get.txt</sourceFilePath>"
                + "<destinationFilePath>" + local + "</destinationFilePath></HDFS>");
        assertEquals("from hdfs", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void renamesFile() throws Exception {
        put("/data/old.txt", "x");
        XiNode out = run("RENAME_HDFS", "<HDFS><sourceFilePath>/data/old.txt</sourceFilePath>"
                + "<destinationFilePath>/data/new.txt</destinationFilePath></HDFS>");
        // The message is compared as the exact JSON text, so any change in spacing or key breaks
        // the assertion.
        assertEquals("{\"boolean\":true}", Host.value(out, "msg"));
        assertEquals("x", read("/data/new.txt"));
    }

    @Test
    public void deletesDirectoryRecursively() throws Exception {
        put("/data/dir/a.txt", "a");
        run("DELETE_FROM_HDFS", "<HDFS><sourceFilePath>/data/dir</sourceFilePath><recursive>true</recursive></HDFS>");
        // Together with the next check, this shows that only the named directory goes and its
        // parent data folder survives.
        assertFalse(Files.exists(hdfs.resolve("data/dir")));
        assertTrue(Files.exists(hdfs.resolve("data")));
    }
}
