/*
 * Reads files from the loopback WebHDFS server with the Read activity, as text or as base64
 * binary. The tests expect the activity to remember its place across evals on the same Host. A
 * read without an offset continues where the last one ended, a read of another file starts at that
 * file's beginning, and end tells whether the file is exhausted. A missing file must fault with
 * the exception's name in the error document.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.hadoop.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ReadActivityTest extends HdfsHost {

    @Test
    public void readsText() throws Exception {
        put("/data/hello.txt", "hello world");
        ReadActivity read = host.configure(new ReadActivity(), config("<readas>text</readas>"));
        XiNode out = host.eval(read, input("<fileName>/data/hello.txt</fileName>"));
        assertEquals("hello world", Host.value(XiChild.getChild(out, ExpandedName.makeName("fileContent")), "textContent"));
        assertEquals("true", Host.value(out, "end"));
    }

    @Test
    public void readsBinaryPartByPart() throws Exception {
        put("/data/hello.txt", "hello world");
        ReadActivity read = host.configure(new ReadActivity(), config("<readas>binary</readas>"));
        // Worked example: the 11-byte "hello world" read with length 6 from offset 0 yields "hello
        // " and end false. The next eval, with no offset, starts at byte 6 and gets the remaining
        // 5 bytes, "world", with end true.
        XiNode first = host.eval(read, input("<fileName>/data/hello.txt</fileName><offset>0</offset><length>6</length>"));
        XiNode second = host.eval(read, input("<fileName>/data/hello.txt</fileName><length>6</length>"));
        assertEquals("hello ", binary(first));
        assertEquals("false", Host.value(first, "end"));
        assertEquals("world", binary(second));
        assertEquals("true", Host.value(second, "end"));
    }

    @Test
    public void readsSecondFileFromItsStart() throws Exception {
        put("/data/hello.txt", "hello world");
        put("/data/other.txt", "another file");
        ReadActivity read = host.configure(new ReadActivity(), config("<readas>text</readas>"));
        // This first read runs to the end of hello.txt. The next eval names another file, so it
        // must not continue from that position.
        host.eval(read, input("<fileName>/data/hello.txt</fileName>"));
        XiNode out = host.eval(read, input("<fileName>/data/other.txt</fileName>"));
        assertEquals("another file", Host.value(XiChild.getChild(out, ExpandedName.makeName("fileContent")), "textContent"));
        assertEquals("true", Host.value(out, "end"));
    }

    @Test
    public void missingFileIsFault() throws Exception {
        ReadActivity read = host.configure(new ReadActivity(), config("<readas>text</readas>"));
        try {
            host.eval(read, input("<fileName>/data/none.txt</fileName>"));
            fail("read a missing file");
        } catch (ActivityException e) {
            assertEquals("BW-HDFS-1000002", e.getCode());
            // faultValue reads the exception child of the fault's error document; here it holds
            // the exception class's simple name.
            assertEquals("FileNotFoundException", Host.faultValue(e, "exception"));
        }
    }

    /**
     * The MIME decoder accepts base64 wrapped over several lines. The bytes become text in the
     * platform charset, which is enough for these ASCII contents.
     */
    private static String binary(XiNode out) {
        String base64 = Host.value(XiChild.getChild(out, ExpandedName.makeName("fileContent")), "binaryContent");
        return new String(Base64.getMimeDecoder().decode(base64));
    }
}
