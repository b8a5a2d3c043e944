/*
 * Builds the WebHDFS activities' property sections on a real SWT shell and checks binding in both
 * directions: model values show in the controls, and edits made through the controls reach the
 * model. open creates a section's controls and then sets the model as input, the order the
 * properties view uses. find walks the widget tree to pick controls by type and position. select
 * and notifyListeners raise the selection events a click would, since changing a selection in code
 * raises none. Every widget belongs to one Display, which is disposed at the end.
 */
package com.tibco.bw.palette.webhdfs.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.webhdfs.design.hdfsoperation.HDFSOperationAdvancedSection;
import com.tibco.bw.palette.webhdfs.design.listfilestatus.ListFileStatusAdvancedSection;
import com.tibco.bw.palette.webhdfs.design.listfilestatus.ListFileStatusGeneralSection;
import com.tibco.bw.palette.webhdfs.design.read.ReadAdvancedSection;
import com.tibco.bw.palette.webhdfs.design.read.ReadGeneralSection;
import com.tibco.bw.palette.webhdfs.design.write.WriteAdvancedSection;
import com.tibco.bw.palette.webhdfs.design.write.WriteGeneralSection;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Opens the activities' property sections on SWT the way the designer's properties view does
 * (controls, then the activity's model object as input) and edits through them. Needs a display
 * (Xvfb).
 */
public class WebHDFSSectionsTest {

	@Test
	public void sectionsShowAndEditTheModel() {
		// Without an X display the test is skipped rather than failed.
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			Read read = WebhdfsFactory.eINSTANCE.createRead();
			read.setHDFSConnection("HDFSConnection");
			read.setReadAs("text");
			Composite readGeneral = open(new ReadGeneralSection(), shell, read);
			// The first Text found, depth first, must show the connection name from the model.
			assertEquals("HDFSConnection", find(readGeneral, Text.class).get(0).getText());
			// Picking binary in the first combo must write through to readAs.
			select(find(readGeneral, Combo.class).get(0), "binary");
			assertEquals("binary", read.getReadAs());

			Write write = WebhdfsFactory.eINSTANCE.createWrite();
			write.setWriteType("text");
			Composite writeGeneral = open(new WriteGeneralSection(), shell, write);
			// setText raises SWT's Modify event, and the assertion expects the model to follow it.
			find(writeGeneral, Text.class).get(0).setText("OtherConnection");
			assertEquals("OtherConnection", write.getHDFSConnection());
			List<Button> checks = find(writeGeneral, Button.class);
			Button append = checks.get(0);
			append.setSelection(true);
			// setSelection raises no event in SWT, so Selection is sent by hand for the section to
			// react to.
			append.notifyListeners(SWT.Selection, null);
			assertTrue(write.isAppend());
			// The second button is expected to be hidden once append is on.
			assertFalse("overwrite hides while appending", checks.get(1).getVisible());

			ListFileStatus list = WebhdfsFactory.eINSTANCE.createListFileStatus();
			find(open(new ListFileStatusGeneralSection(), shell, list), Text.class).get(0).setText("HDFSConnection");
			assertEquals("HDFSConnection", list.getHDFSConnection());

			// The advanced sections are only checked to build and to accept a model; each row
			// pairs a section with a model of the matching type.
			for (Object[] advanced : new Object[][] {{new ReadAdvancedSection(), read}, {new WriteAdvancedSection(), write},
					{new ListFileStatusAdvancedSection(), list},
					{new HDFSOperationAdvancedSection(), WebhdfsFactory.eINSTANCE.createHDFSOperation()}}) {
				assertTrue(open((AbstractBWTransactionalSection) advanced[0], shell, (EObject) advanced[1]) != null);
			}
		} finally {
			// Disposing the display also frees the shell and every section's controls.
			display.dispose();
		}
	}

	private static Composite open(AbstractBWTransactionalSection section, Shell shell, EObject model) {
		// The controls are made before setInput, the same order the properties view uses.
		section.createControls(shell);
		section.setInput(model);
		return section.getControl();
	}

	private static void select(Combo combo, String item) {
		// indexOf gives -1 for an absent item, and SWT ignores a select with that index, so the
		// model keeps its old value.
		combo.select(combo.indexOf(item));
		// The event is sent by hand because select raises none.
		combo.notifyListeners(SWT.Selection, null);
	}

	/**
	 * Walks the tree depth first in pre-order: a composite comes before its children, and children
	 * keep their order, so list positions follow the order in which the controls were created.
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
