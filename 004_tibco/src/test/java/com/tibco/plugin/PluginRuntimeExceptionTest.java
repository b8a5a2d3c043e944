/*
 * Checks two activity faults raised through Host.eval. An empty file name fails input validation
 * with its message fully resolved, and creating a file under a regular file faults with the
 * expected code and keeps the I/O exception as its cause.
 */
package com.tibco.plugin;

import com.tibco.plugin.file.FileCreateActivity;
import com.tibco.plugin.file.FileIOException;
import com.tibco.plugin.file.FileReadActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PluginRuntimeExceptionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void faultMessageIsResolvedOnceAndKeepsItsCause() throws Exception {
        try {
            Host.eval(new FileReadActivity(), null, "<encoding>text</encoding>",
                    "<ReadActivityInputClass><fileName></fileName></ReadActivityInputClass>");
            fail("no fault");
        } catch (InputValidationException e) {
            // The empty fileName element appears in the message as the quoted empty value.
            assertEquals("Input validation failed: value \"\" is not valid for File Name.", e.getMessage());
        }
        // a file under a plain file can't be made: the I/O error is the fault's cause
        File plain = tmp.newFile("plain.txt");
        try {
            // The target's parent is a regular file, so no directory can be made there even with
            // createMissingDirectories on.
            Host.eval(new FileCreateActivity(), null, "<createMissingDirectories>true</createMissingDirectories>",
                    "<CreateActivityInputClass><fileName>" + new File(plain, "x.txt").getPath() + "</fileName></CreateActivityInputClass>");
            fail("no fault");
        } catch (FileIOException e) {
            assertEquals("BW-FILE-100013", e.getCode());
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
