/*
 * Tests the connection's designer side. The section test starts a WebHdfsServer on a temporary
 * folder and shows the section for a new model in a shell. It then types into the fields, fires
 * Test Connection and reads the result dialog through a timer that keeps polling the display's
 * shells. The wizard test calls performFinish on a temporary folder and reads the written file as
 * text.
 */
package com.tibco.bw.sharedresource.webhdfs.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.sharedresource.webhdfs.design.sections.WebHDFSConnectionSection;
import com.tibco.bw.sharedresource.webhdfs.design.wizard.webhdfsconnection.WebHDFSConnectionWizard;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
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

import stubs.server.webhdfs.WebHdfsServer;

/**
 * The HDFS Connection's designer side: its section on SWT (needs a display, Xvfb in CI), whose Test
 * Connection reaches a WebHDFS stand-in on loopback, and the wizard's new model.
 */
public class WebHDFSConnectionDesignerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sectionEditsTheConnectionAndTestConnectionReachesTheServer() throws Exception {
		// Without DISPLAY the test is skipped rather than failed, because no Display could be
		// opened.
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		WebHdfsServer server = new WebHdfsServer(tmp.newFolder("hdfs").toPath());
		server.start(0);
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			WebHDFSConnection connection = WebhdfsFactory.eINSTANCE.createWebHDFSConnection();
			connection.setHDFSUrlType("Namenode");
			Resource resource = new XMIResourceImpl(URI.createFileURI(new File(tmp.getRoot(), "HDFSConnection.xmi").getPath()));
			resource.getContents().add(connection);
			WebHDFSConnectionSection section = new WebHDFSConnectionSection();
			section.createControls(shell);
			section.setInput(connection);
			// The texts are in the order find visits them; the assertions below show that index 0
			// is bound to the URL and index 1 to the user name.
			List<Text> texts = find(section.getControl(), Text.class);
			// Kerberos is off: the keytab row's field is hidden with its label.
			shell.open();
			assertTrue(texts.get(0).isVisible());
			// Throws NoSuchElementException if no field carries the hint "Select Keytab".
			assertFalse(texts.stream().filter(text -> "Select Keytab".equals(text.getMessage())).findFirst().get().isVisible());
			texts.get(0).setText(server.getUrl());
			texts.get(1).setText("designer");
			assertEquals(server.getUrl(), connection.getHDFSUrl());
			assertEquals("designer", connection.getUserName());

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
					display.timerExec(100, this);
				}
			};
			// Scheduled before the click, so it still fires if the click's handler returns only
			// after the dialog is closed.
			display.timerExec(100, closeDialog);
			for (Button button : find(section.getControl(), Button.class)) {
				if ("Test Connection".equals(button.getText())) {
					// Sends a Selection event straight to the button's listeners, without real
					// mouse input.
					button.notifyListeners(SWT.Selection, null);
				}
			}
			// Dispatches events for up to 30 seconds. It sleeps only when no event was waiting, so
			// the loop neither spins nor holds up the timer.
			long end = System.currentTimeMillis() + 30000;
			while (message[0] == null && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			// The text must contain both the success phrase and /user/designer, which follows from
			// the user name typed above.
			assertTrue(String.valueOf(message[0]), String.valueOf(message[0]).contains("Connection Successful!")
					&& message[0].contains("/user/designer"));
		} finally {
			// Runs even when an assertion fails, so the display and the server are always
			// released.
			display.dispose();
			server.stop();
		}
	}

	@Test
	public void wizardSavesTheNewModel() throws Exception {
		File file = new WebHDFSConnectionWizard().performFinish(tmp.getRoot());
		assertEquals("sharedhdfsresource.sharedhdfsresource", file.getName());
		String xmi = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The saved file must carry the wizard's default URL and Kerberos method as XMI
		// attributes.
		assertTrue(xmi, xmi.contains("HDFSUrl=\"http://localhost:50070\"") && xmi.contains("KerberosMethod=\"Keytab\""));
	}

	/**
	 * Depth-first with the root included: the root is added before its children, so results come
	 * in tree order.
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
