/*
 * Runs the compile-all action the way a user would, against the sample project opened in a
 * DesignerDocument that has a JFrame as its frame. The test takes the action from the first item
 * of the tool's menu, clicks it, and polls until the close button is enabled, because the result
 * is read only after that point. It then checks the progress text, the error tree and the stored
 * byte code, and opens the resource chooser over the same project. The @After hook deletes the
 * build folder the compiler left, and find does a depth-first search for a component by type.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The designer's "compile all" tool (Tools menu) on examples/data/java/compileall: its action compiles
 * each Java Code activity of the project's process and its error tree lists the one that fails, with
 * the compiler's message. Needs a display (xvfb-run -a); without one it skips itself.
 */
public class JavaCodeCompileActionTest {
    /**
     * The project folder is resolved against the working directory, either the repository root or
     * the module folder one level below it.
     */
    private static final File PROJECT = new File("examples/data/java/compileall").isDirectory()
            ? new File("examples/data/java/compileall") : new File("../examples/data/java/compileall");

    @BeforeClass
    public static void designerTexts() {
        // The plugin's resource bundle is registered once for the class, before any test builds
        // designer components.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.resources"));
    }

    /** The compiler's build folder for the project (javaCode/compileall under the temp directory). */
    @After
    public void removeBuildFolder() throws Exception {
        // The build folder sits under the compiler's temp path and is named after the project
        // folder, compileall.
        File folder = new File(new JavaCodeCompiler().getTempPath(), "javaCode/compileall");
        if (folder.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(folder.toPath())) {
                // Reverse order deletes children before their parents, because File.delete does
                // not remove a directory that still has entries.
                paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void compileAllListsTheFailingActivityWithItsError() throws Exception {
        // Swing frames need a display; without one the test counts as skipped, not failed.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        DesignerDocument document = new DesignerDocument(new RepoAgent(PROJECT.getCanonicalFile()));
        JFrame designer = new JFrame();
        document.setFrame(designer);
        try {
            // The tool's menu item is a JMenu, and its first item carries the compile action whose
            // widgets the test reads below.
            JMenu menu = (JMenu) new JavaCodeTool().getMenuItem(document);
            JavaCodeCompileAction action = (JavaCodeCompileAction) menu.getItem(0).getAction();
            menu.getItem(0).doClick();
            // Polls every 100 ms for at most 120 s; if it times out, the progress-text assertion
            // below fails.
            for (long end = System.currentTimeMillis() + 120000; !action.closeButton.isEnabled()
                    && System.currentTimeMillis() < end;) {
                Thread.sleep(100);
            }

            assertEquals("Done, with errors.", action.progressBar.getString());
            TreeModel errors = find(action.compileOutputView, JTree.class).getModel();
            Object root = errors.getRoot();
            // Expected tree: the root has only the process Orders, which has only Totaler, and
            // Totaler's compiler message mentions "price".
            assertEquals(1, errors.getChildCount(root));
            CompileErrorTreeNode process = (CompileErrorTreeNode) errors.getChild(root, 0);
            assertEquals("Orders", process.getDisplayName());
            assertEquals(1, errors.getChildCount(process));
            CompileErrorTreeNode failing = (CompileErrorTreeNode) errors.getChild(process, 0);
            assertEquals("Totaler", failing.getDisplayName());
            assertTrue(failing.getMessage(), failing.getMessage().contains("price"));
            // the one that compiles holds its byte code
            AEResource liner = document.getRootFolder().getChildAt(0).getChildAt(0);
            assertEquals("Liner", liner.getName());
            // A child under byteCode shows that the compiled class was written into Liner's
            // configuration.
            assertNotNull(XiChild.getFirstChild(XiChild.getChild(liner.getConfiguration(), ExpandedName.makeName("byteCode"))));

            // the designer's resource chooser, over the same project tree
            new com.tibco.plugin.ui.AEEndpointChooser(document, false, null);
            java.awt.Window[] owned = designer.getOwnedWindows();
            TreeModel project = find((javax.swing.JDialog) owned[owned.length - 1], JTree.class).getModel();
            assertEquals("Orders", ((AEResource) project.getChild(project.getRoot(), 0)).getName());
        } finally {
            // Disposes every window, dialogs included, even when an assertion fails.
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                window.dispose();
            }
        }
    }

    /**
     * Pre-order depth-first search: the first component of the given type in child order wins, and
     * null means none was found.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            // Only containers are searched further; plain components end that branch.
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
