/*
 * Exercises FileRenameActivity on temporary files. A plain rename moves the file, a rename onto
 * itself with overwrite enabled leaves it in place, and a missing source ends in a file-not-found
 * fault with its code. The rename helper uses an empty configuration, so overwrite is off unless a
 * test passes its own.
 */
package com.tibco.plugin.file;

import com.tibco.plugin.Host;
import com.tibco.xml.datamodel.XiNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FileRenameActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The File objects are concatenated, so their toString paths become fromFileName and
     * toFileName.
     */
    private static XiNode rename(File from, File to) throws Exception {
        return Host.eval(new FileRenameActivity(), null, "",
                "<RenameActivityConfig><fromFileName>" + from + "</fromFileName><toFileName>" + to + "</toFileName></RenameActivityConfig>");
    }

    @Test
    public void renamesAFile() throws Exception {
        File from = tmp.newFile("old.txt");
        File to = new File(tmp.getRoot(), "new.txt");

        XiNode out = rename(from, to);

        assertFalse(from.exists());
        assertTrue(to.isFile());
        // The result describes the destination, so its fileName is the new name, not old.txt.
        assertEquals("new.txt", Host.fileInfo(out, "fileName"));
    }

    @Test
    public void renamingAFileToItselfWithOverwriteKeepsIt() throws Exception {
        File file = tmp.newFile("same.txt");

        Host.eval(new FileRenameActivity(), null, "<overwrite>true</overwrite>",
                "<RenameActivityConfig><fromFileName>" + file + "</fromFileName><toFileName>" + file + "</toFileName></RenameActivityConfig>");

        // Source and target are the same path, and the file still being there shows the activity
        // does not leave that path empty when the target it would replace is the source itself.
        assertTrue(file.isFile());
    }

    @Test
    public void missingSourceRaisesFileNotFound() throws Exception {
        try {
            rename(new File(tmp.getRoot(), "none.txt"), new File(tmp.getRoot(), "new.txt"));
            fail("no fault");
        } catch (FileNotFoundException e) {
            assertEquals("BW-FILE-100001", e.getCode());
        }
    }
}
