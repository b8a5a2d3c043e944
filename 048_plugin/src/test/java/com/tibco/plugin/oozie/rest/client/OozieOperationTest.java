/*
 * Tests OozieOperation against a local OozieServer that is started once for the whole class and
 * reached only through server.getUrl(). Each test builds its own OozieOperation, and building one
 * already contacts the server, as the refused-connection test shows. Jobs are submitted with a
 * configuration XML built from name/value pairs, and ids and job details are read back through
 * OozieHelper. One test polls a workflow until it leaves RUNNING; another expects a
 * BigdataResponseException when no application path is given.
 */
package com.tibco.plugin.oozie.rest.client;

import com.tibco.plugin.hadoop.BigdataResponseException;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.oozie.OozieServer;

/**
 * The Oozie jobs through OozieOperation against the stand-in Oozie server on loopback.
 */
public class OozieOperationTest {

	/**
	 * Shared by every test; it is created and started in startServer and stopped in stopServer.
	 */
	private static OozieServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new OozieServer();
		server.setJobRunMillis(1500);
		// Tests never hard-code a port and always take the address from getUrl().
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static OozieOperation operation(String url) throws Exception {
		// Constructing the operation already reaches the server, because
		// refusedConnectionFailsTheVersionCheck expects this constructor alone to throw.
		return new OozieOperation(url, false, null, null, null, 5000L);
	}

	/**
	 * Arguments come in name, value pairs, so an odd count makes nameValues[i + 1] throw. For
	 * example, ("user.name", "etl") gives
	 * <configuration><property><name>user.name</name><value>etl</value></property></configuration>.
	 */
	private static String configuration(String... nameValues) {
		StringBuilder xml = new StringBuilder("<configuration>");
		for (int i = 0; i < nameValues.length; i += 2) {
			xml.append("<property><name>").append(nameValues[i]).append("</name><value>")
					.append(nameValues[i + 1]).append("</value></property>");
		}
		return xml.append("</configuration>").toString();
	}

	@Test
	public void buildVersionAfterTheVersionCheck() throws Exception {
		Assert.assertTrue(operation(server.getUrl()).getOozieBuildVersion().contains("buildVersion"));
	}

	@Test
	public void submittedWorkflowRunsToSuccess() throws Exception {
		OozieOperation operation = operation(server.getUrl());
		String id = OozieHelper.getOozieJobId(operation.submitJob("workflow", configuration(
				"user.name", "etl", "oozie.wf.application.path", "hdfs://127.0.0.1/apps/daily-load")));
		JobInfo info = OozieHelper.getOozieJobInfo(operation.getJobStatus(id));
		Assert.assertEquals(id, info.getId());
		// The expected name is the last segment of the oozie.wf.application.path given above.
		Assert.assertEquals("daily-load", info.getAppName());
		Assert.assertEquals("RUNNING", info.getStatus());
		Assert.assertEquals(":start:", info.getActions().get(0).getName());
		// Polls at most 100 times, 100 ms apart, so about 10 s in all, and stops as soon as the
		// status is no longer RUNNING.
		for (int i = 0; i < 100 && "RUNNING".equals(info.getStatus()); i++) {
			Thread.sleep(100);
			info = OozieHelper.getOozieJobInfo(operation.getJobStatus(id));
		}
		Assert.assertEquals("SUCCEEDED", info.getStatus());
		Assert.assertNotNull(info.getEndTime());
	}

	@Test
	public void submissionWithoutApplicationPathIsRejected() throws Exception {
		try {
			operation(server.getUrl()).submitJob("workflow", configuration("user.name", "etl"));
			Assert.fail("a job without an application path was accepted");
		} catch (BigdataResponseException e) {
			// Only the start of the message is checked: the 400 and E0405 prefix with the
			// separator between them.
			Assert.assertTrue(e.getMessage(), e.getMessage().startsWith("400#@_#E0405"));
		}
	}

	@Test
	public void refusedConnectionFailsTheVersionCheck() throws Exception {
		int port;
		// Binding to port 0 gets a free port, and the socket is closed before use, so nothing
		// listens there when the operation connects.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		try {
			operation("http://127.0.0.1:" + port);
			Assert.fail("no server, yet a version");
		} catch (Exception e) {
			Assert.assertTrue(e.getMessage(), e.getMessage().contains("Connection refused"));
		}
	}
}
