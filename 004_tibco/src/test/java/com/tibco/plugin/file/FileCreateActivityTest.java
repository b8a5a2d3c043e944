/*
 * Runs the file-create activity through Host.eval with createMissingDirectories on. A new path
 * under a missing folder becomes an empty file, and an existing file raises
 * FileAlreadyExistsException with code BW-FILE-100002.
 */
package com.tibco.plugin.file;

import com.tibco.plugin.Host;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FileCreateActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void create(File f) throws Exception {
        // Only createMissingDirectories is configured; no overwrite setting is given.
        Host.eval(new FileCreateActivity(), null, "<createMissingDirectories>true</createMissingDirectories>",
                "<CreateActivityInputClass><fileName>" + f.getPath() + "</fileName></CreateActivityInputClass>");
    }

    @Test
    public void createsAnEmptyFileAndItsFolders() throws Exception {
        // Folder x does not exist yet, so the activity has to create it.
        File f = new File(tmp.getRoot(), "x/new.txt");
        create(f);
        assertTrue(f.isFile());
        assertEquals(0, f.length());
    }

    @Test
    public void existingFileWithoutOverwriteRaisesAlreadyExists() throws Exception {
        // newFile creates the file first, so the create finds it already present.
        File f = tmp.newFile("there.txt");
        try {
            create(f);
            fail("no fault");
        } catch (FileAlreadyExistsException e) {
            assertEquals("BW-FILE-100002", e.getCode());
        }
    }
}
