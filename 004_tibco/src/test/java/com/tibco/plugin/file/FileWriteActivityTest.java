/*
 * Runs FileWriteActivity with createMissingDirectories on, writing the text "line" in UTF-8 with a
 * line separator added. One test writes into folders that do not exist yet and reads the bytes
 * back. The other passes a blank name and expects an input validation fault instead of a write.
 */
package com.tibco.plugin.file;

import com.tibco.plugin.Host;
import com.tibco.plugin.InputValidationException;
import com.tibco.xml.datamodel.XiNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class FileWriteActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static XiNode write(String fileName) throws Exception {
        return Host.eval(new FileWriteActivity(), null, "<createMissingDirectories>true</createMissingDirectories>",
                "<WriteActivityInputTextClass><fileName>" + fileName + "</fileName><textContent>line</textContent>"
                        + "<addLineSeparator>true</addLineSeparator><encoding>UTF-8</encoding></WriteActivityInputTextClass>");
    }

    @Test
    public void writesTextIntoNewFolders() throws Exception {
        // Neither a nor a/b exists yet, so the write has to create both.
        File f = new File(tmp.getRoot(), "a/b/out.txt");

        XiNode out = write(f.getPath());

        // The separator appended here is a single newline, which gives the five bytes of "line\n".
        assertEquals("line\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        assertEquals(f.getAbsolutePath(), Host.fileInfo(out, "fullName"));
    }

    @Test
    public void blankFileNameFailsInputValidation() throws Exception {
        try {
            // A single space counts as blank, and the fault carries the common input validation
            // code rather than a file code.
            write(" ");
            fail("no fault");
        } catch (InputValidationException e) {
            assertEquals("BW-COMMON-100501", e.getCode());
        }
    }
}
