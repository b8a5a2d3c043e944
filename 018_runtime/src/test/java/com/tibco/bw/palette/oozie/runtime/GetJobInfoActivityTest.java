/*
 * Runs the Get Job Info activity through OozieTestHost against an OozieServer started once for the
 * class, after submitting jobs to it with OozieOperation. Each test builds a fresh activity with
 * activity(), whose connection points at server.getUrl(), so the server must be running before any
 * test body. The assertions read the output by local name in the urn:test:GetJobInfo:output
 * namespace, which the host gives as the output type.
 */
package com.tibco.bw.palette.oozie.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;
import com.tibco.plugin.oozie.rest.client.OozieHelper;
import com.tibco.plugin.oozie.rest.client.OozieOperation;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.oozie.OozieServer;

/**
 * Get Job Info against the Oozie stand-in on loopback, run as the runtime engine runs it.
 */
public class GetJobInfoActivityTest {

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
	 * Sets activityConfig and sharedResource directly, as the engine would before init. Only
	 * OozieServerURL is given, so the connection gets SSL and Kerberos off from OozieTestHost's
	 * defaults.
	 */
	private static GetJobInfoActivity<Node> activity() throws Exception {
		GetJobInfo config = OozieFactory.eINSTANCE.createGetJobInfo();
		config.setInterval(1);
		GetJobInfoActivity<Node> activity = new GetJobInfoActivity<Node>();
		activity.activityConfig = config;
		activity.sharedResource = OozieTestHost.connection(Collections.singletonMap("OozieServerURL", server.getUrl()));
		return activity;
	}

	/**
	 * Submits with user.name etl plus one application-path property. Which property is named,
	 * workflow or bundle path, decides the kind of job; the returned id is what the tests then
	 * query.
	 */
	private static String submit(String pathProperty, String path) throws Exception {
		OozieOperation operation = new OozieOperation(server.getUrl(), false, null, null, null, 5000L);
		return OozieHelper.getOozieJobId(operation.submitJob("workflow", "<configuration><property><name>user.name</name>"
				+ "<value>etl</value></property><property><name>" + pathProperty + "</name><value>" + path
				+ "</value></property></configuration>"));
	}

	/** With wait till completion the activity polls while the job runs, and gives the job as it ended. */
	@Test
	public void waitsForTheWorkflowToEnd() throws Exception {
		String id = submit("oozie.wf.application.path", "hdfs://127.0.0.1/apps/daily-load");
		OozieTestHost host = new OozieTestHost("GetJobInfo");
		Node output = host.run(activity(), "<GetJobInfoInput><jobId>" + id + "</jobId>"
				+ "<waitTillCompletion>true</waitTillCompletion></GetJobInfoInput>");
		assertEquals(id, host.text(output, "id"));
		// The expected appName is the last segment of the submitted path, daily-load.
		assertEquals("daily-load", host.text(output, "appName"));
		assertEquals("SUCCEEDED", host.text(output, "status"));
		assertNotNull(host.text(output, "endTime"));
		// Looks up the actions element in the same namespace host.text uses, and expects the first
		// action to be Oozie's :start: node.
		assertEquals(":start:", host.text(host.getXml().getFirstChildElementByName(output, "urn:test:GetJobInfo:output",
				"actions"), "name"));
	}

	@Test
	public void bundleGivesItsCoordinatorJobs() throws Exception {
		String id = submit("oozie.bundle.application.path", "hdfs://127.0.0.1/apps/nightly");
		OozieTestHost host = new OozieTestHost("GetJobInfo");
		Node output = host.run(activity(), "<GetJobInfoInput><jobId>" + id + "</jobId></GetJobInfoInput>");
		assertEquals(id, host.text(output, "id"));
		Node coordinator = host.getXml().getFirstChildElementByName(output, "urn:test:GetJobInfo:output", "bundleCoordJobs");
		assertEquals("nightly-coord", host.text(coordinator, "coordJobName"));
		// A coordinator action's externalId is the id of the workflow it launched, which in Oozie
		// ends in -W.
		assertTrue(host.text(host.getXml().getFirstChildElementByName(coordinator, "urn:test:GetJobInfo:output", "actions"),
				"externalId").endsWith("-W"));
	}

	@Test
	public void emptyJobIdIsRefused() throws Exception {
		String fault = new OozieTestHost("GetJobInfo").fault(activity(), "<GetJobInfoInput><jobId/></GetJobInfoInput>");
		assertTrue(fault, fault.contains("BW-OOZIE-500002"));
	}

	/** An unknown id fails after the retries (here none: rotation number 0) with the server's E0604. */
	@Test
	public void unknownJobIsThePalettesFault() throws Exception {
		// Zero for both retry settings makes the first server error final. The finally block
		// clears them so later tests run with the properties unset.
		System.setProperty("com.tibco.plugin.bigdata.oozie.retry.rotationNumber", "0");
		System.setProperty("com.tibco.plugin.bigdata.oozie.retry.rotationPolicy", "0");
		try {
			String fault = new OozieTestHost("GetJobInfo").fault(activity(),
					"<GetJobInfoInput><jobId>0000042-000000000000000-oozie-oozi-W</jobId></GetJobInfoInput>");
			// The message must carry both the palette's code and the server's, showing that the
			// server error is wrapped and not replaced.
			assertTrue(fault, fault.contains("BW-OOZIE-500001") && fault.contains("E0604"));
		} finally {
			System.clearProperty("com.tibco.plugin.bigdata.oozie.retry.rotationNumber");
			System.clearProperty("com.tibco.plugin.bigdata.oozie.retry.rotationPolicy");
		}
	}
}
