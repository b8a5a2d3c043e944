/*
 * Lists an HDFS directory through the List File Status activity and reads back one fileinfo
 * element per entry. It also checks that a stopped server turns eval into a fault with its own
 * code.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.hadoop.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ListFileStatusActivityTest extends HdfsHost {

    @Test
    public void listsDirectory() throws Exception {
        put("/data/a.txt", "abc");
        put("/data/sub/b.txt", "b");
        ListFileStatusActivity list = host.configure(new ListFileStatusActivity(), config(""));
        XiNode out = host.eval(list, input("<path>/data</path>"));
        List<String> entries = new ArrayList<>();
        // Each entry is flattened to suffix, type and length, so the whole listing, order
        // included, is compared as one string. In the expected result a.txt has length 3 from
        // "abc", the directory sub has length 0, and b.txt inside sub does not appear.
        for (Iterator<XiNode> it = XiChild.getIterator(out, ExpandedName.makeName("fileinfo")); it.hasNext();) {
            XiNode info = it.next();
            entries.add(Host.value(info, "pathSuffix") + " " + Host.value(info, "type") + " " + Host.value(info, "length"));
        }
        assertEquals("[a.txt FILE 3, sub DIRECTORY 0]", entries.toString());
    }

    @Test
    public void refusedConnectionIsFault() throws Exception {
        // Stopping before configure leaves the connection pointing at a closed port.
        server.stop();
        ListFileStatusActivity list = host.configure(new ListFileStatusActivity(), config(""));
        try {
            host.eval(list, input("<path>/data</path>"));
            fail("listed without a server");
        } catch (ActivityException e) {
            assertEquals("BW-HDFS-1000003", e.getCode());
        }
    }
}
