/*
 * Checks the file read activity against real files in a JUnit temporary folder. Each test calls
 * read, which runs a FileReadActivity through Host.eval with text output and UTF-8 decoding. The
 * test then inspects either the returned node or the fault it throws.
 */
package com.tibco.plugin.file;

import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class FileReadActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The configuration selects text output, and the input names the file and the charset used to
     * decode its bytes.
     */
    private static XiNode read(String fileName) throws Exception {
        return Host.eval(new FileReadActivity(), null, "<encoding>text</encoding>",
                "<ReadActivityInputClass><fileName>" + fileName + "</fileName><encoding>UTF-8</encoding></ReadActivityInputClass>");
    }

    @Test
    public void readsTheTextOfAFile() throws Exception {
        File f = tmp.newFile("in.txt");
        Files.write(f.toPath(), "h\u00e9llo\nworld\n".getBytes(StandardCharsets.UTF_8));

        XiNode out = read(f.getPath());

        XiNode content = XiChild.getChild(out, ExpandedName.makeName("fileContent"));
        assertEquals("h\u00e9llo\nworld\n", XiChild.getString(content, ExpandedName.makeName("textContent")));
        assertEquals("in.txt", Host.fileInfo(out, "fileName"));
        // The size counts bytes, not characters: h, é as two UTF-8 bytes, llo, newline, world and
        // newline give 1+2+3+1+5+1 = 13, while the string itself has 12 characters.
        assertEquals("13", Host.fileInfo(out, "size"));
    }

    @Test
    public void missingFileRaisesFileNotFoundFault() throws Exception {
        String missing = new File(tmp.getRoot(), "missing.txt").getAbsolutePath();
        try {
            read(missing);
            fail("no fault");
        } catch (FileNotFoundException e) {
            // The fault's fileName value is the path exactly as it was passed in, here the
            // absolute one built above.
            assertEquals("BW-FILE-100001", e.getCode());
            assertEquals(missing, Host.faultValue(e, "fileName"));
        }
    }
}
