/*
 * Writes text files to the loopback WebHDFS server with the Write activity. It covers creating a
 * file, appending when config sets append, and overwriting, which must fail unless the input sets
 * overwrite.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.hadoop.Host;
import com.tibco.xml.datamodel.XiNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class WriteActivityTest extends HdfsHost {

    @Test
    public void createsFileFromText() throws Exception {
        WriteActivity write = host.configure(new WriteActivity(), config("<writefrom>text</writefrom>"));
        XiNode out = host.eval(write, input("<fileName>/data/new.txt</fileName><fileContent>hello</fileContent>"));
        // 201 is HTTP Created, the status for a file that did not exist.
        assertEquals("201", Host.value(out, "status"));
        assertEquals("hello", read("/data/new.txt"));
    }

    @Test
    public void appendsToFile() throws Exception {
        put("/data/log.txt", "one\n");
        WriteActivity write = host.configure(new WriteActivity(), config("<writefrom>text</writefrom><append>true</append>"));
        // The appended text brings its own newline, so the file ends up with two lines.
        host.eval(write, input("<fileName>/data/log.txt</fileName><fileContent>two\n</fileContent>"));
        assertEquals("one\ntwo\n", read("/data/log.txt"));
    }

    @Test
    public void overwritesOnlyWhenAsked() throws Exception {
        put("/data/a.txt", "old");
        WriteActivity write = host.configure(new WriteActivity(), config("<writefrom>text</writefrom>"));
        try {
            host.eval(write, input("<fileName>/data/a.txt</fileName><fileContent>new</fileContent>"));
            fail("existing file overwritten");
        } catch (ActivityException e) {
            // The same configured activity is reused; only the input's overwrite flag differs
            // between the failing eval and the succeeding one.
            assertEquals("BW-HDFS-1000002", e.getCode());
        }
        host.eval(write, input("<fileName>/data/a.txt</fileName><fileContent>new</fileContent><overwrite>true</overwrite>"));
        assertEquals("new", read("/data/a.txt"));
    }
}
