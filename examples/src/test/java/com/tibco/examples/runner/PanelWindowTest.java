package com.tibco.examples.runner;

import com.tibco.ae.designerapi.ext.ssl.SslConfigFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.xml.datamodel.XiNode;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The panel window as the designer: a form group's left buttons reach its listeners, a saved namespaced value its field, a reply its process's starter. */
public class PanelWindowTest {
    /**
     * This resolves the data directory whether the tests run from the module directory or from the
     * repository root.
     */
    private static final File DATA = new File("data").isDirectory() ? new File("data") : new File("examples/data");

    @BeforeClass
    public static void display() {
        // Every test opens real Swing windows, so all of them are skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    /** The window of the resource opened on the file (left open: closing it ends the runner). */
    private static JFrame open(String resourceClass, String file) throws Exception {
        // This snapshot lets the loop below pick out only the frame this call opened.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Thread panel = new Thread(() -> {
            try {
                PanelWindow.open(resourceClass, new File(DATA, file).getPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // As a daemon, this thread never keeps the JVM alive after the tests finish.
        panel.setDaemon(true);
        panel.start();
        // The loop polls for up to 300 × 100 ms = 30 s.
        for (int i = 0; i < 300; i++) {
            for (Frame f : Frame.getFrames()) {
                if (!before.contains(f) && f.isShowing()) {
                    return (JFrame) f;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window for " + resourceClass);
    }

    /**
     * This walks the tree depth-first and adds matches to the list it is given, then returns that
     * same list.
     */
    private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                find((Container) c, type, found);
            }
        }
        return found;
    }

    @Test
    public void formGroupButtonsReachTheGroupsListeners() throws Exception {
        // the Metaspace resource puts its forms in a group of its own, with five left buttons and itself as listener
        JFrame frame = open("com.tibco.plugin.as.metaspace.MetaspaceResource", "spaces/Orders.sharedMetaSpacecon");
        List<String> labels = new ArrayList<>();
        JButton test = null;
        for (JButton b : find(frame, JButton.class, new ArrayList<>())) {
            labels.add(b.getText());
            // This keeps the last button labelled "Test Connection". If there is none, it stays
            // null and the click below fails.
            test = "Test Connection".equals(b.getText()) ? b : test;
        }
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Disconnect", "Add Space", "Import", "Introspect")));
        // invokeLater returns at once, so this thread can poll for the dialog even while the
        // click's handler is still running on the event thread.
        SwingUtilities.invokeLater(test::doClick);
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class, new ArrayList<>()).isEmpty()) {
                    String message = String.valueOf(find((JDialog) w, JOptionPane.class, new ArrayList<>()).get(0).getMessage());
                    // The dialog is disposed before the assertion, so a failing message still
                    // closes it.
                    SwingUtilities.invokeLater(w::dispose);
                    assertTrue(message, message.startsWith("Connected to metaspace name=[examples]"));
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Test Connection showed nothing");
    }

    @Test
    public void namespacedValueReachesItsField() throws Exception {
        // Send HTTP Request's SSL field is named {namespace}ssl, as the run file's element
        JFrame frame = open("com.tibco.plugin.http.client.ui.HttpRequestActivityResource", "http/request-https.xml");
        SslConfigFormField ssl = find(frame, SslConfigFormField.class, new ArrayList<>()).get(0);
        assertTrue(ssl.isCheckBoxSelected() && ssl.getValue() instanceof XiNode);
    }

    @Test
    public void replyOffersItsProcessStarter() throws Exception {
        // a starter's run file is the process: the job's Send HTTP Response answers its HTTP Receiver
        JFrame frame = open("com.tibco.plugin.http.ui.HttpResponseActivityResource", "http/receiver.xml");
        ChoiceFormField replyFor = find(frame, ChoiceFormField.class, new ArrayList<>()).get(0);
        assertEquals(Arrays.asList("HTTPReceiver"), Arrays.asList(replyFor.getChoices()));
    }
}
