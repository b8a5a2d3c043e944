/*
 * Runs the Submit Job activity through OozieTestHost against an OozieServer started once for the
 * class. It covers a successful submit, a refused job type, a server-side error and a missing URL.
 * Each test builds its activity with a configured job type of workflow plus name/value properties,
 * so the input is what varies between tests.
 */
package com.tibco.bw.palette.oozie.runtime;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;
import com.tibco.bw.runtime.ActivityLifecycleFault;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.oozie.OozieServer;

/**
 * Submit Job against the Oozie stand-in on loopback, run as the runtime engine runs it.
 */
public class SubmitJobActivityTest {

	private static OozieServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new OozieServer();
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * nameValues is read in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
	 * on the last name. url may be empty, which emptyUrlFailsInit relies on.
	 */
	private static SubmitJobActivity<Node> activity(String url, String... nameValues) throws Exception {
		SubmitJob config = OozieFactory.eINSTANCE.createSubmitJob();
		config.setJobType("workflow");
		for (int i = 0; i < nameValues.length; i += 2) {
			KeyValueProperty property = OozieFactory.eINSTANCE.createKeyValueProperty();
			property.setPropertyName(nameValues[i]);
			property.setPropertyValue(nameValues[i + 1]);
			config.getProperties().add(property);
		}
		SubmitJobActivity<Node> activity = new SubmitJobActivity<Node>();
		activity.activityConfig = config;
		activity.sharedResource = OozieTestHost.connection(Collections.singletonMap("OozieServerURL", url));
		return activity;
	}

	/** Configured and input properties go together; the input's job type (sqoop) goes as jobtype. */
	@Test
	public void submitsAProxyJobWithTheInputsJobType() throws Exception {
		OozieTestHost host = new OozieTestHost("SubmitJob");
		Node output = host.run(activity(server.getUrl(), "user.name", "etl"),
				"<SubmitJobInput><jobType>sqoop</jobType><jobProperties><property><name>oozie.libpath</name>"
						+ "<value>/apps/lib</value></property></jobProperties><timeout>20</timeout></SubmitJobInput>");
		// Looks up jobId with a null namespace, unlike host.text, which expects the urn:test
		// output namespace.
		String jobId = host.getXml().getFirstChildElementByName(output, null, "jobId").getTextContent();
		assertTrue(jobId, jobId.endsWith("-oozie-oozi-W"));
	}

	@Test
	public void jobTypeNotInTheListIsRefused() throws Exception {
		// spark is refused with code 500003 although the configured type is workflow, so the
		// input's jobType is the one checked.
		String fault = new OozieTestHost("SubmitJob").fault(activity(server.getUrl(), "user.name", "etl"),
				"<SubmitJobInput><jobType>spark</jobType></SubmitJobInput>");
		assertTrue(fault, fault.contains("BW-OOZIE-500003"));
	}

	/** The server's refusal (no user.name) comes back as the palette's fault, with its code. */
	@Test
	public void serverErrorIsThePalettesFault() throws Exception {
		// The configuration names only an application path, so no user.name reaches the server;
		// the test expects its 400 status and E0401 in the fault.
		String fault = new OozieTestHost("SubmitJob").fault(
				activity(server.getUrl(), "oozie.wf.application.path", "hdfs://127.0.0.1/apps/daily"), "<SubmitJobInput/>");
		assertTrue(fault, fault.contains("Status code:400") && fault.contains("E0401"));
	}

	@Test
	public void emptyUrlFailsInit() throws Exception {
		try {
			// run calls init first, which is expected to throw ActivityLifecycleFault. fail throws
			// AssertionError, which the catch below does not take.
			new OozieTestHost("SubmitJob").run(activity(""), "<SubmitJobInput/>");
			fail("started without a URL");
		} catch (ActivityLifecycleFault e) {
			assertTrue(e.getMessage(), e.getMessage().contains(RuntimeMessageBundle.OOZIE_URL_EMPTY.format()));
		}
	}
}
