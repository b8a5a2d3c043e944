/*
 * Drives TIBCOSPPurgeDataPanelWizardAction through TIBCOInstaller's static state in three modes
 * and checks the bwpluginsharepoint.purgeData variable it leaves. Mode 2 reads the silent-file
 * properties, mode 1 reads answers from System.in, and mode 0 with the new UI shows a dialog that
 * a helper thread operates. The installer's variables, silent properties and UI flag are static,
 * so each test starts from cleared state and System.in is put back afterwards. A console Cancel
 * surfaces as TIBCOInstaller.Exit carrying the exit code.
 */
package com.tibco.installer.product.bwpluginsharepoint_appserver_common;

import com.tibco.installer.util.TIBCOInstaller;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The purge-data step in the installer's three modes: the variable it sets, Cancel's exit code. */
public class TIBCOSPPurgeDataPanelWizardActionTest {
    /**
     * Kept so restore can put back the standard input that the console tests replace.
     */
    private final InputStream stdin = System.in;

    @Before
    public void reset() {
        // Clears static state left by an earlier test, which could otherwise let a stale purgeData
        // value pass an assertion.
        TIBCOInstaller.getVariables().clear();
        TIBCOInstaller.silentInstallation.props.clear();
        TIBCOInstaller.newUI = false;
    }

    @After
    public void restore() {
        System.setIn(stdin);
    }

    @Test
    public void silentTakesTheSilentFilesValue() {
        TIBCOInstaller.installerMode = 2;
        TIBCOInstaller.silentInstallation.props.setProperty("bwpluginsharepoint.purgeData", "true");
        new TIBCOSPPurgeDataPanelWizardAction().run();
        assertEquals("true", TIBCOInstaller.getVariables().get("bwpluginsharepoint.purgeData"));
    }

    @Test
    public void consoleAsksAgainUntilTrueOrFalseAndCancelExits101() {
        TIBCOInstaller.installerMode = 1;
        // maybe is rejected and the question repeats, true is accepted, then 3 leads to Cancel and
        // the Exit with code 101.
        System.setIn(new ByteArrayInputStream("maybe\ntrue\n3\n".getBytes()));
        try {
            new TIBCOSPPurgeDataPanelWizardAction().run();
            fail("Cancel ends the installation");
        } catch (TIBCOInstaller.Exit exit) {
            assertEquals(101, exit.code);
        }
        // Cancel ends the step before the accepted answer is stored, so the variable stays unset.
        assertEquals(null, TIBCOInstaller.getVariables().get("bwpluginsharepoint.purgeData"));
    }

    @Test
    public void consoleTakesTrueInAnyCase() {
        TIBCOInstaller.installerMode = 1;
        // True is accepted despite its capital, and 1 lets the step finish normally.
        System.setIn(new ByteArrayInputStream("True\n1\n".getBytes()));
        new TIBCOSPPurgeDataPanelWizardAction().run();
        assertEquals("true", TIBCOInstaller.getVariables().get("bwpluginsharepoint.purgeData"));
    }

    @Test
    public void guiDialogsCheckBoxAndNext() throws Exception {
        // Skipped where no display exists, since the step opens a real window.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        TIBCOInstaller.installerMode = 0;
        TIBCOInstaller.newUI = true;
        // run blocks until the dialog closes, so the check box and Next must be worked from
        // another thread started before run.
        Thread user = new Thread(() -> {
            try {
                // Polls up to 100 times at 100 ms, about ten seconds, for the dialog to be
                // showing.
                for (int i = 0; i < 100; i++) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof TIBCOSPPurgeDataNewUIPanel && w.isShowing()) {
                            // Swing components are changed on the event thread, and invokeAndWait
                            // holds this thread until the click is done.
                            SwingUtilities.invokeAndWait(() -> {
                                ((JCheckBox) find(w, JCheckBox.class, null)).setSelected(true);
                                ((AbstractButton) find(w, AbstractButton.class, "Next")).doClick();
                            });
                            return;
                        }
                    }
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.start();
        new TIBCOSPPurgeDataPanelWizardAction().run();
        // Waits for the helper thread to finish before the variable is checked.
        user.join();
        assertEquals("true", TIBCOInstaller.getVariables().get("bwpluginsharepoint.purgeData"));
    }

    /**
     * Depth-first search for the first component of the given type; a non-null text also requires
     * a matching label. The text is read through AbstractButton, so it suits button types only.
     * Returns null when nothing matches.
     */
    static Component find(Container parent, Class<?> type, String text) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
