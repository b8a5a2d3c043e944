/*
 * Drives the file copy activity through Host.eval inside a JUnit temporary folder, with a config
 * that turns on creation of missing directories. Two tests copy a file or a folder and read back
 * the bytes that arrive, and the third checks the fault code raised when the target folder already
 * holds a file of that name.
 */
package com.tibco.plugin.file;

import com.tibco.plugin.Host;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class FileCopyActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both paths go into the input as plain strings, and every call sets createMissingDirectories
     * true, so the target's parent folders need not exist.
     */
    private static void copy(File from, File to) throws Exception {
        Host.eval(new FileCopyActivity(), null, "<createMissingDirectories>true</createMissingDirectories>",
                "<CopyActivityConfig><fromFileName>" + from + "</fromFileName><toFileName>" + to + "</toFileName></CopyActivityConfig>");
    }

    @Test
    public void copiesAFileIntoNewFolders() throws Exception {
        File from = tmp.newFile("from.txt");
        Files.write(from.toPath(), "data".getBytes());
        // The folder sub does not exist yet, so the copy has to create it before writing to.txt.
        File to = new File(tmp.getRoot(), "sub/to.txt");

        copy(from, to);

        assertEquals("data", new String(Files.readAllBytes(to.toPath())));
    }

    @Test
    public void copiesAFolderToANewFolderName() throws Exception {
        File from = tmp.newFolder("from");
        Files.write(new File(from, "a.txt").toPath(), "data".getBytes());
        // The target to does not exist, so the folder is copied under that new name and its file
        // arrives at to/a.txt.
        File to = new File(tmp.getRoot(), "to");

        copy(from, to);

        assertEquals("data", new String(Files.readAllBytes(new File(to, "a.txt").toPath())));
    }

    @Test
    public void existingTargetInFolderWithoutOverwriteIsIllegal() throws Exception {
        File from = tmp.newFile("from.txt");
        File dir = tmp.newFolder("dir");
        // The target folder already holds a file named from.txt and the config sets no overwrite,
        // so copying into it must throw IllegalCopyException.
        new File(dir, "from.txt").createNewFile();
        try {
            copy(from, dir);
            fail("no fault");
        } catch (IllegalCopyException e) {
            assertEquals("BW-FILE-100014", e.getCode());
        }
    }
}
