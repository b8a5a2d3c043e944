/*
 * Lists temporary files through ListFilesActivity in only-files mode, passing a path pattern as
 * fileName. The tests check which names a wildcard matches and that parentheses in a pattern are
 * taken literally. They also check that a bare name is looked up relative to the working
 * directory, and that a pattern under a missing folder raises a fault carrying that folder's
 * absolute path.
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
import java.util.Iterator;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ListFilesActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static XiNode list(String pattern) throws Exception {
        return Host.eval(new ListFilesActivity(), null, "<mode>only-files</mode>",
                "<ListFilesActivityConfig><fileName>" + pattern + "</fileName></ListFilesActivityConfig>");
    }

    @Test
    public void listsTheMatchingFiles() throws Exception {
        tmp.newFile("a.txt");
        tmp.newFile("b.txt");
        tmp.newFile("c.log");
        // A folder whose name matches *.txt, which only-files mode has to leave out.
        tmp.newFolder("d.txt");

        XiNode files = XiChild.getChild(list(tmp.getRoot() + "/*.txt"), ExpandedName.makeName("files"));

        // The names go into a TreeSet so the listing order does not matter; its toString gives
        // them sorted.
        TreeSet<String> names = new TreeSet<>();
        for (Iterator<XiNode> it = files.getChildren(); it.hasNext();) {
            names.add(XiChild.getString(it.next(), ExpandedName.makeName("fileName")));
        }
        // c.log fails the pattern and d.txt is a folder, which leaves two of the four entries.
        assertEquals("[a.txt, b.txt]", names.toString());
    }

    @Test
    public void parenthesesInAPatternMatchLiterally() throws Exception {
        tmp.newFile("report(1).txt");

        XiNode files = XiChild.getChild(list(tmp.getRoot() + "/report(1)*"), ExpandedName.makeName("files"));

        assertEquals("report(1).txt", XiChild.getString(XiChild.getFirstChild(files), ExpandedName.makeName("fileName")));
    }

    @Test
    public void aBareNameIsLookedUpInTheWorkingDirectory() throws Exception {
        // A file that does not exist in the working directory yields an empty files element, not a
        // fault.
        XiNode files = XiChild.getChild(list("no-such-file.txt"), ExpandedName.makeName("files"));

        assertEquals(0, XiChild.getChildCount(files));
    }

    @Test
    public void missingFolderRaisesFileNotFound() throws Exception {
        File dir = new File(tmp.getRoot(), "none");
        try {
            list(dir + "/*.txt");
            fail("no fault");
        } catch (FileNotFoundException e) {
            // The fault names the folder itself, not the pattern with *.txt appended.
            assertEquals(dir.getAbsolutePath(), Host.faultValue(e, "fileName"));
        }
    }
}
