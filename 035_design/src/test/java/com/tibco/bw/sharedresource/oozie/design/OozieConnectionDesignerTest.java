/*
 * Checks the Oozie Connection designer in two ways. The first opens the editor on a new
 * connection, types a running OozieServer's URL into the section, checks that the model took it,
 * then clicks Test Connection and reads the dialog that follows. The second runs the wizard's
 * finish into a temporary folder and inspects the saved file.
 */
package com.tibco.bw.sharedresource.oozie.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceFormPage;
import com.tibco.bw.sharedresource.oozie.design.sections.OozieConnectionSection;
import com.tibco.bw.sharedresource.oozie.design.wizard.oozieconnection.OozieConnectionSharedResourceEditor;
import com.tibco.bw.sharedresource.oozie.design.wizard.oozieconnection.OozieConnectionWizard;
import com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection;
import com.tibco.bw.sharedresource.oozie.model.oozie.OozieFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.server.oozie.OozieServer;

/**
 * The Oozie Connection's designer side: the editor's page holding the connection section, whose
 * Test Connection reaches an Oozie stand-in on loopback (needs a display, Xvfb in CI), and the
 * wizard's new model.
 */
public class OozieConnectionDesignerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editorPageHoldsTheSectionAndTestConnectionReachesTheServer() throws Exception {
		// Skips the test, rather than failing it, where no X display is set.
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		OozieServer server = new OozieServer();
		// The URL is read back from the server afterwards, so the test assumes no fixed port.
		server.start(0);
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			OozieConnection connection = OozieFactory.eINSTANCE.createOozieConnection();
			AbstractBWSharedResourceFormPage page = (AbstractBWSharedResourceFormPage) new OozieConnectionSharedResourceEditor()
					.open(shell, connection).get(0);
			OozieConnectionSection section = (OozieConnectionSection) page.getSections().get(0);
			// Relies on the first Text in the section's control tree being the server URL field;
			// the assert on the next line catches it if that changes.
			find(section.getControl(), Text.class).get(0).setText(server.getUrl());
			assertEquals(server.getUrl(), connection.getOozieServerURL());

			// A one-element array lets the anonymous Runnable hand its result out to the test
			// method.
			final String[] message = new String[1];
			// The result comes in a dialog: read it and close it.
			Runnable closeDialog = new Runnable() {
				public void run() {
					for (Shell open : display.getShells()) {
						if ("Message".equals(open.getText())) {
							for (Label label : find(open, Label.class)) {
								message[0] = message[0] == null ? label.getText() : message[0] + label.getText();
							}
							open.close();
							return;
						}
					}
					// No dialog yet, so it checks again in 100 ms until a shell titled Message
					// appears.
					display.timerExec(100, this);
				}
			};
			// Armed before the click, so it still runs if the click's handler opens the dialog in
			// its own event loop.
			display.timerExec(100, closeDialog);
			for (Button button : find(section.getControl(), Button.class)) {
				if ("Test Connection".equals(button.getText())) {
					button.notifyListeners(SWT.Selection, null);
				}
			}
			// Pumps events for up to 20 seconds, sleeping 20 ms when idle; if no dialog came, the
			// message stays null and the assertion reports the text null.
			long end = System.currentTimeMillis() + 20000;
			while (message[0] == null && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			assertTrue(String.valueOf(message[0]), String.valueOf(message[0]).contains("Connection Successful!"));
		} finally {
			display.dispose();
			server.stop();
		}
	}

	@Test
	public void wizardSavesTheNewModel() throws Exception {
		File file = new OozieConnectionWizard().performFinish(tmp.getRoot());
		assertEquals("OozieConnectionResource.oozieconnectionResource", file.getName());
		// The saved XML escapes the placeholder's angle brackets, so the default URL is matched in
		// that escaped form.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("OozieServerURL=\"http://&lt;&lt;oozie-server>>:11000\""));
	}

	/**
	 * Depth-first, each control before its children, in getChildren order.
	 */
	private static <C extends Control> List<C> find(Control control, Class<C> type) {
		List<C> found = new ArrayList<C>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
