/*
 * Removes a temporary file through FileRemoveActivity with an empty configuration. It then checks
 * that the file is gone from disk and that the result reports the bare file name rather than the
 * full path.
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

public class FileRemoveActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesAFile() throws Exception {
        File f = tmp.newFile("gone.txt");

        XiNode out = Host.eval(new FileRemoveActivity(), null, "",
                "<RemoveActivityInputClass><fileName>" + f + "</fileName></RemoveActivityInputClass>");

        assertFalse(f.exists());
        assertEquals("gone.txt", Host.fileInfo(out, "fileName"));
    }
}
