/*
 * Loads activity configurations from XMI files in the example data and exercises the design-time
 * parts of the B2B palette on them. The first test asks the signature classes for input, output
 * and fault schemas and lists the child element names of each with children. The other tests open
 * General property sections in SWT shells, only when DISPLAY is set. They search the widget tree
 * with label and shownSpinner to find controls, drive them as a user would, and check that the
 * edits reach the model object.
 */
package com.tibco.bw.palette.bc.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.bc.design.receivemiscmsg.ReceiveMiscMsgGeneralSection;
import com.tibco.bw.palette.bc.design.receiverequestnotification.ReceiveRequestNotificationGeneralSection;
import com.tibco.bw.palette.bc.design.receiveresponse.ReceiveResponseGeneralSection;
import com.tibco.bw.palette.bc.design.receiveresponse.ReceiveResponseSignature;
import com.tibco.bw.palette.bc.design.sendmiscmsg.SendMiscMsgGeneralSection;
import com.tibco.bw.palette.bc.design.sendmiscmsg.SendMiscMsgSignature;
import com.tibco.bw.palette.bc.design.sendrequestnotification.SendRequestNotificationGeneralSection;
import com.tibco.bw.palette.bc.design.sendresponse.SendResponseGeneralSection;
import com.tibco.bw.palette.bc.design.sendresponse.SendResponseSignature;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendRequestNotification;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.junit.Test;

/**
 * The designer's side on the configurations in examples/data/bc: the signatures build their
 * schemas from the B2B connection beside them (B2BConnection.bcResource: its AE schema, the
 * operation's schemas in Schemas/); the six General sections open on them (display needed).
 */
public class BcDesignerTest {

	/**
	 * Tries the path relative to a module directory first, then the repository root; the second is
	 * used unchecked.
	 */
	private static final File DATA = new File("../examples/data/bc").isDirectory() ? new File("../examples/data/bc")
			: new File("examples/data/bc");

	private static EObject load(String file) {
		// Uses a fresh resource set per load, with the xmi extension and the BC package registered
		// so the file's objects load as BC model types; the first root object is returned.
		ResourceSetImpl set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi", new XMIResourceFactoryImpl());
		set.getPackageRegistry().put(BcPackage.eNS_URI, BcPackage.eINSTANCE);
		return set.getResource(URI.createFileURI(new File(DATA, file).getAbsolutePath()), true).getContents().get(0);
	}

	private static List<String> children(XSDElementDeclaration element) {
		List<String> names = new ArrayList<String>();
		// Assumes the resolved type is complex, with a particle whose term is a model group, and
		// every member of that group is an element; other shapes throw ClassCastException.
		XSDModelGroup group = (XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) element.getResolvedElementDeclaration()
				.getTypeDefinition()).getContent()).getTerm();
		for (XSDParticle particle : group.getContents()) {
			XSDElementDeclaration child = (XSDElementDeclaration) particle.getTerm();
			// Uses resolved names, so an element reference lists the name of the element it refers
			// to.
			names.add(child.getResolvedElementDeclaration().getName());
		}
		return names;
	}

	@Test
	public void signaturesBuildSchemasFromTheConnection() {
		XSDElementDeclaration input = new SendResponseSignature().getInputType(new Configuration("Send Response",
				load("send-response-custom.xmi")));
		assertEquals("[BCResponderResponse, body]", children(input).toString());
		// the AE header without the operation and protocol fields; the body: the operation's output
		assertEquals("[messageId, closure, tradingPartner, statusCode]",
				children(XSDUtilityChild.of(input, "BCResponderResponse")).toString());
		assertEquals("[PurchaseOrderConfirmation]", children(XSDUtilityChild.of(input, "body")).toString());

		XSDElementDeclaration misc = new SendMiscMsgSignature().getInputType(new Configuration("Send Misc", load("send-misc-msg.xmi")));
		// The misc message's BCPartnerStatus header is expected to carry exactly these three
		// fields, in this order.
		assertEquals("[tradingPartner, status, description]", children(XSDUtilityChild.of(misc, "BCPartnerStatus")).toString());

		XSDElementDeclaration output = new ReceiveResponseSignature().getOutputType(new Configuration("Receive Response",
				load("receive-response.xmi")));
		assertEquals("[BCInitiatorResponse, body]", children(output).toString());
		// The fault types are asked for with a null configuration, and the first must be
		// BCPluginException.
		assertEquals("BCPluginException", new SendResponseSignature().getFaultTypes(null).get(0).getName());
		// no connection: no input
		assertNull(new SendResponseSignature().getInputType(new Configuration("Send Response", load("send-response-no-connection.xmi"))));
	}

	@Test
	public void generalSectionsOpen() throws Exception {
		// Skips instead of failing where no X display is set.
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Display display = Display.getDefault();
		Object[][] sections = { { new SendRequestNotificationGeneralSection(), "send-request.xmi" },
				{ new SendResponseGeneralSection(), "send-response.xmi" }, { new SendMiscMsgGeneralSection(), "send-misc-msg.xmi" },
				{ new ReceiveRequestNotificationGeneralSection(), "receive-request.xmi" },
				{ new ReceiveResponseGeneralSection(), "receive-response.xmi" }, { new ReceiveMiscMsgGeneralSection(), "receive-misc-msg.xmi" } };
		try {
			for (Object[] s : sections) {
				// Each section gets its own shell, disposed even when an assertion fails, while
				// the display is disposed once after all sections.
				Shell shell = new Shell(display);
				try {
					AbstractBWTransactionalSection section = (AbstractBWTransactionalSection) s[0];
					// createControls comes before setInput here, as it does in every section
					// opened below.
					section.createControls(shell);
					section.setInput(load((String) s[1]));
					// Finding the server-details label shows the section built its controls; the
					// file name is the failure message.
					assertNotNull(s[1].toString(), label(section.getControl(), Messages.FIELD_LABEL_SERVER_DETAILS));
					section.dispose();
				} finally {
					shell.dispose();
				}
			}
		} finally {
			display.dispose();
		}
	}

	/**
	 * Send Request's wait time stays editable: opened before its connection is known, then given a
	 * JMS connection; opened with "don't wait" checked, then unchecked.
	 */
	@Test
	public void sendRequestWaitTimeStaysEditable() throws Exception {
		assumeTrue("no display", System.getenv("DISPLAY") != null);
		Display display = Display.getDefault();
		try {
			SendRequestNotification wait = (SendRequestNotification) load("send-request.xmi");
			SendRequestNotificationGeneralSection section = new SendRequestNotificationGeneralSection();
			section.createControls(new Shell(display));
			section.setInput(wait);
			BCConnection jms = BcsrFactory.eINSTANCE.createBCConnection();
			jms.setPpTransport("JMS");
			((BcAbstractTransactionalSection) section).onServerDetailsChangded(jms);
			// Only a spinner in a visible panel counts, so this fails if the wait time is still on
			// a hidden page.
			Spinner waitTime = shownSpinner(section.getControl());
			assertNotNull("no wait time shown", waitTime);
			waitTime.setSelection(43);
			// The assertion reads the spinner's new value back from the model object, showing the
			// edit reached it.
			assertEquals(43, wait.getResponseWaitTime());

			SendRequestNotification noWait = (SendRequestNotification) load("send-request-nowait.xmi");
			section = new SendRequestNotificationGeneralSection();
			section.createControls(new Shell(display));
			section.setInput(noWait);
			Label dontWait = label(section.getControl(), Messages.SENDREQUEST_DONT_WAIT_FOR_RESPONSE);
			List<Control> row = Arrays.asList(dontWait.getParent().getChildren());
			// The check box is taken as the control right after the don't-wait label in the same
			// parent, so this depends on the row's child order.
			Button check = (Button) row.get(row.indexOf(dontWait) + 1);
			check.setSelection(false);
			// setSelection alone sends no event, so the Selection listener is fired by hand to
			// make the section react as to a click.
			check.notifyListeners(SWT.Selection, null);
			waitTime = shownSpinner(section.getControl());
			assertNotNull("no wait time shown", waitTime);
			waitTime.setSelection(42);
			assertEquals(42, noWait.getResponseWaitTime());
		} finally {
			display.dispose();
		}
	}

	/** The spinner of the wait panel's shown composite; null when none is shown. */
	private static Spinner shownSpinner(Control control) {
		// A spinner counts only when its grandparent reports itself visible; spinners on hidden
		// pages are skipped.
		if (control instanceof Spinner && control.getParent().getParent().getVisible()) {
			return (Spinner) control;
		}
		// Searches depth-first in child order, and the first match wins.
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				Spinner found = shownSpinner(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first Label whose text equals text exactly; null when there is
	 * none.
	 */
	private static Label label(Control control, String text) {
		if (control instanceof Label && text.equals(((Label) control).getText())) {
			return (Label) control;
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				Label found = label(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The child element of that name. */
	private static class XSDUtilityChild {
		static XSDElementDeclaration of(XSDElementDeclaration element, String name) {
			// Resolves a reference first, so the lookup runs on the declared element.
			return com.tibco.bw.design.util.XSDUtility.getChildElement(element.getResolvedElementDeclaration(), name);
		}
	}
}
