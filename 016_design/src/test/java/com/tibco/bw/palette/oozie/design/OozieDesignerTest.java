/*
 * Checks the Oozie designer side without a running Oozie: the model helpers' defaults, the element
 * order and faults of the Submit Job and Get Job Info XSD signatures, and, with an X display, that
 * the two General sections write widget changes into their models. Signature shapes are read
 * through children and widgets reached through find and press, neither of which keeps state
 * between tests.
 */
package com.tibco.bw.palette.oozie.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.palette.oozie.design.getjobinfo.GetJobInfoGeneralSection;
import com.tibco.bw.palette.oozie.design.getjobinfo.GetJobInfoModelHelper;
import com.tibco.bw.palette.oozie.design.getjobinfo.GetJobInfoSignature;
import com.tibco.bw.palette.oozie.design.submitjob.SubmitJobGeneralSection;
import com.tibco.bw.palette.oozie.design.submitjob.SubmitJobModelHelper;
import com.tibco.bw.palette.oozie.design.submitjob.SubmitJobSignature;
import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.junit.Test;

/**
 * The Oozie activities' designer side: model helpers, signatures, and the General sections on SWT
 * (the section tests need a display, Xvfb in CI).
 */
public class OozieDesignerTest {

	@Test
	public void modelHelpersGiveNewConfigurations() {
		// A new Submit Job starts as a workflow job with timeout 180; Get Job Info starts with
		// interval 10 and the same timeout.
		SubmitJob submit = (SubmitJob) new SubmitJobModelHelper().createInstance();
		assertEquals("workflow", submit.getJobType());
		assertEquals(180, submit.getTimeout());
		GetJobInfo info = (GetJobInfo) new GetJobInfoModelHelper().createInstance();
		assertEquals(10, info.getInterval());
		assertEquals(180, info.getTimeout());
	}

	@Test
	public void signaturesBuildInputOutputAndFaults() {
		// children reads names in declaration order, so these strings also fix the order of the
		// elements.
		XSDElementDeclaration input = new SubmitJobSignature().getInputType(null);
		assertEquals("[jobType, jobProperties, timeout]", children(input).toString());
		assertEquals("[jobId]", children(new SubmitJobSignature().getOutputType(null)).toString());
		assertEquals("[jobId, waitTillCompletion, interval, timeout]", children(new GetJobInfoSignature().getInputType(null)).toString());
		XSDElementDeclaration output = new GetJobInfoSignature().getOutputType(null);
		assertNotNull(output);
		// Only the presence of bundleCoordJobs in the output is checked, not the full list.
		assertTrue(children(output).toString(), children(output).contains("bundleCoordJobs"));
		assertEquals("OozieException", new GetJobInfoSignature().getFaultTypes(null).get(0).getName());
	}

	/** Get Job Info's wait can time out: the timeout fault is declared after the Oozie fault. */
	@Test
	public void getJobInfoDeclaresTimeoutFault() {
		List<String> faults = new ArrayList<String>();
		for (XSDElementDeclaration fault : new GetJobInfoSignature().getFaultTypes(null)) {
			faults.add(fault.getName());
		}
		assertEquals("[OozieException, ActivityTimeoutException]", faults.toString());
	}

	private static List<String> children(XSDElementDeclaration element) {
		List<String> names = new ArrayList<String>();
		// Walks element, complex type, content particle and model group; a type without that
		// shape, or a particle that is not an element, ends in ClassCastException.
		XSDModelGroup group = (XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) element.getTypeDefinition()).getContent())
				.getTerm();
		for (XSDParticle particle : group.getContents()) {
			names.add(((XSDElementDeclaration) particle.getTerm()).getName());
		}
		return names;
	}

	/** Job type, the properties table's add and delete, timeout; the wait flag and interval. */
	@Test
	public void generalSectionsEditTheModel() {
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			SubmitJob submit = (SubmitJob) new SubmitJobModelHelper().createInstance();
			SubmitJobGeneralSection section = new SubmitJobGeneralSection();
			section.createControls(shell);
			section.setInput(submit);
			Combo jobType = find(section.getControl(), Combo.class).get(0);
			// Index 6 is expected to be sqoop; Combo.select sends no event in SWT, so Selection is
			// fired by hand for the section's listener.
			jobType.select(6);
			jobType.notifyListeners(SWT.Selection, null);
			assertEquals("sqoop", submit.getJobType());
			press(section, "Add");
			assertEquals(1, submit.getProperties().size());
			// Row 0 is selected so Delete has the added property to remove.
			find(section.getControl(), Table.class).get(0).select(0);
			press(section, "Delete");
			assertEquals(0, submit.getProperties().size());
			Spinner timeout = find(section.getControl(), Spinner.class).get(0);
			// No event is fired here; the model is still expected to follow the spinner's value.
			timeout.setSelection(60);
			assertEquals(60, submit.getTimeout());

			GetJobInfo info = (GetJobInfo) new GetJobInfoModelHelper().createInstance();
			GetJobInfoGeneralSection infoSection = new GetJobInfoGeneralSection();
			infoSection.createControls(shell);
			infoSection.setInput(info);
			// The first button is expected to be the wait checkbox; setSelection alone sends no
			// event, hence the explicit Selection.
			Button wait = find(infoSection.getControl(), Button.class).get(0);
			wait.setSelection(true);
			wait.notifyListeners(SWT.Selection, null);
			assertTrue(info.isWaitTillCompletionFlag());
			Spinner interval = find(infoSection.getControl(), Spinner.class).get(0);
			// The spinner shows the helper's default of 10 before it is set to 5.
			assertEquals(10, interval.getSelection());
			interval.setSelection(5);
			assertEquals(5, info.getInterval());
		} finally {
			display.dispose();
		}
	}

	/** Presses the button of the table's action with that text. */
	private static void press(SubmitJobGeneralSection section, String action) {
		// Every matching item on every tool bar is pressed, not just the first; a missing action
		// presses nothing and shows only in the size assertions.
		for (ToolBar bar : find(section.getControl(), ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (action.equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
	}

	/**
	 * Pre-order search: the control itself first, then each child's subtree in child order, so
	 * index 0 is the first such widget in that order.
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
