/*
 * Runs the Hive, Pig, MapReduce and Wait for Job Completion runtime activities end to end against
 * local WebHCat and WebHDFS servers that share one HDFS root directory. Both servers are started
 * once for the class. Each helper gives an activity its configuration, parsed from an XMI fragment
 * by config, and an HCatalog connection from connection, then runs it through WebHdfsTestHost,
 * whose result is the output XML or a text starting with Fault. Tests look for error codes or
 * fragments in that text; a missing connection or URL instead throws ActivityLifecycleFault from
 * the run.
 */
package com.tibco.bw.palette.hadoop.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;
import com.tibco.bw.palette.webhdfs.runtime.WebHdfsTestHost;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.sharedresource.hadoop.runtime.HCatalogConnectionResource;
import com.tibco.bw.sharedresource.hadoop.runtime.HCatalogTestConnections;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.webhcat.WebHCatServer;
import stubs.server.webhdfs.WebHdfsServer;

/**
 * The four Hadoop activities run as the runtime engine runs them, against the WebHCat and WebHDFS
 * stand-ins on loopback, the HCatalog Connection (with its HDFS connection) built from its XMI.
 */
public class HadoopActivitiesTest {

	/**
	 * Shared by every test; a test that needs a server it can stop starts its own.
	 */
	private static WebHdfsServer hdfs;
	private static WebHCatServer webhcat;
	/**
	 * Working directory passed to every connection built by HCatalogTestConnections.
	 */
	private static File work;

	@BeforeClass
	public static void startServers() throws Exception {
		work = Files.createTempDirectory("hadoop-activities").toFile();
		Path files = Files.createTempDirectory("hadoop-hdfs");
		hdfs = new WebHdfsServer(files);
		hdfs.start(0);
		webhcat = new WebHCatServer();
		webhcat.setJobRunMillis(100);
		// WebHCat gets the same root the WebHDFS server serves, so what a job writes under its
		// status dir is what the activity reads back over WebHDFS, as the Hive stdout test needs.
		webhcat.setHdfsRoot(files);
		webhcat.start(0);
	}

	@AfterClass
	public static void stopServers() {
		webhcat.stop();
		hdfs.stop();
	}

	/**
	 * The caller fixes the configuration type by assignment; the regex inserts the XMI version,
	 * namespaces and the HCatalogConnection reference after the element name, e.g. <hadoop:Pig/>
	 * becomes <hadoop:Pig xmi:version="2.0" xmlns:xmi=... xmlns:hadoop=...
	 * HCatalogConnection="HCatalogConnection"/>.
	 */
	private static <T> T config(String xmi) throws Exception {
		@SuppressWarnings("unchecked")
		T config = (T) WebHdfsTestHost.model(HadoopPackage.eINSTANCE, xmi.replaceFirst("^(<hadoop:\\w+)", "$1 xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:hadoop=\"http://ns.tibco.com/bw/palette/hadoop\" HCatalogConnection=\"HCatalogConnection\""));
		return config;
	}

	private static HCatalogConnectionResource connection(String url) throws Exception {
		// User hdfs is why relative job paths end up under /user/hdfs; the HDFS side is always
		// this class's WebHDFS server.
		return HCatalogTestConnections.connection("HCatalogURL=\"" + url + "\" UserName=\"hdfs\"", hdfs.getUrl(), work);
	}

	private static String hive(String xmi, String input) throws Exception {
		// Each call builds a fresh activity and connection, so nothing from one run reaches the
		// next.
		HiveActivity<org.w3c.dom.Node> activity = new HiveActivity<org.w3c.dom.Node>();
		activity.activityConfig = config(xmi);
		activity.sharedResource = connection(webhcat.getUrl());
		return new WebHdfsTestHost("Hive").run(activity, input);
	}

	private static String mapReduce(String xmi) throws Exception {
		MapReduceActivity<org.w3c.dom.Node> activity = new MapReduceActivity<org.w3c.dom.Node>();
		activity.activityConfig = config(xmi);
		activity.sharedResource = connection(webhcat.getUrl());
		return new WebHdfsTestHost("MapReduce").run(activity, "<MapReduceInput/>");
	}

	private static String waitFor(String jobId) throws Exception {
		WaitForJobCompletionActivity<org.w3c.dom.Node> activity = new WaitForJobCompletionActivity<org.w3c.dom.Node>();
		activity.activityConfig = config("<hadoop:WaitForJobCompletion Interval=\"100\" Timeout=\"20000\"/>");
		activity.sharedResource = connection(webhcat.getUrl());
		return new WebHdfsTestHost("Wait").run(activity, "<WaitInput><jobId>" + jobId + "</jobId></WaitInput>");
	}

	private static String jobId(String output) {
		// (?s) lets .* cross newlines and the greedy prefix makes the last jobId element win, e.g.
		// <out>\n<jobId>job_1</jobId></out> gives job_1; with no jobId the text comes back
		// unchanged.
		return output.replaceAll("(?s).*<jobId>([^<]*)</jobId>.*", "$1");
	}

	/** With wait for result, the job's stdout from its status dir (the stand-in answers show databases). */
	@Test
	public void hiveWaitsForTheStdoutInTheStatusDir() throws Exception {
		String out = hive("<hadoop:Hive HiveEditor=\"show databases;\" StatusDir=\"/user/hdfs/status\" WaitForResult=\"true\"/>",
				"<HiveInput/>");
		assertTrue(out, out.contains("<content>default"));
	}

	@Test
	public void hiveWaitWithoutStatusDirOrScriptFaults() throws Exception {
		// Waiting without a status dir is 5000008; a configuration with no script at all is
		// 5000009.
		String noStatus = hive("<hadoop:Hive HiveEditor=\"show databases;\" WaitForResult=\"true\"/>", "<HiveInput/>");
		assertTrue(noStatus, noStatus.startsWith("Fault") && noStatus.contains("BW-Hadoop-5000008"));
		String noScript = hive("<hadoop:Hive/>", "<HiveInput/>");
		assertTrue(noScript, noScript.startsWith("Fault") && noScript.contains("BW-Hadoop-5000009"));
	}

	/** Script, arguments and files of the configuration; the job id; no script is 5000011. */
	@Test
	public void pigGivesTheJobId() throws Exception {
		PigActivity<org.w3c.dom.Node> activity = new PigActivity<org.w3c.dom.Node>();
		// The arguments keep their order, -param then in=/logs; StatusDir is relative and one file
		// is attached.
		activity.activityConfig = config("<hadoop:Pig PigEditor=\"A = LOAD '$in';\" StatusDir=\"pig\" Files=\"udf.jar\">"
				+ "<Arguments Key=\"-param\"/><Arguments Key=\"in=/logs\"/></hadoop:Pig>");
		activity.sharedResource = connection(webhcat.getUrl());
		String out = new WebHdfsTestHost("Pig").run(activity, "<PigInput/>");
		assertTrue(out, out.contains("<jobId>job_"));
		// The same activity and connection are reused with a scriptless configuration.
		activity.activityConfig = config("<hadoop:Pig/>");
		String fault = new WebHdfsTestHost("Pig").run(activity, "<PigInput/>");
		assertTrue(fault, fault.contains("BW-Hadoop-5000011"));
	}

	/** A jar job whose relative paths go under /user/HDFS user/; Wait gives its status, profile and user args. */
	@Test
	public void mapReduceJarAndWaitForJobCompletion() throws Exception {
		// Relative paths get /user/hdfs/ in front and absolute ones stay: StatusDir mr becomes
		// /user/hdfs/mr, and Files dict.txt,/shared/stop.txt becomes
		// /user/hdfs/dict.txt,/shared/stop.txt, as the waited status shows.
		String out = mapReduce("<hadoop:MapReduce JarName=\"wc.jar\" ClassName=\"org.example.WordCount\" "
				+ "Files=\"dict.txt,/shared/stop.txt\" StatusDir=\"mr\"><Arguments Key=\"in\"/></hadoop:MapReduce>");
		// The job id from the submit output goes straight to Wait, which must report SUCCEEDED.
		String waited = waitFor(jobId(out));
		assertTrue(waited, waited.contains("<State>SUCCEEDED</State>") && waited.contains("<jobName>mapreduce/jar</jobName>")
				&& waited.contains("<statusdir>/user/hdfs/mr</statusdir>")
				&& waited.contains("<files>/user/hdfs/dict.txt,/shared/stop.txt</files>"));
	}

	@Test
	public void mapReduceStreamingAndItsMissingParameters() throws Exception {
		String out = mapReduce("<hadoop:MapReduce IsStreaming=\"true\" Input=\"logs\" Mapper=\"/bin/cat\" Reducer=\"/usr/bin/wc\"/>");
		assertTrue(out, out.contains("<jobId>job_"));
		// Streaming without a Mapper is 5000016; a non-streaming job without JarName is 5000013.
		String noMapper = mapReduce("<hadoop:MapReduce IsStreaming=\"true\" Input=\"logs\" Reducer=\"/usr/bin/wc\"/>");
		assertTrue(noMapper, noMapper.contains("BW-Hadoop-5000016"));
		String noJar = mapReduce("<hadoop:MapReduce ClassName=\"org.example.WordCount\"/>");
		assertTrue(noJar, noJar.contains("BW-Hadoop-5000013"));
	}

	@Test
	public void waitForAnUnknownJobIsTheFault() throws Exception {
		// An id the WebHCat server never issued must give a fault rather than a wait until the
		// timeout.
		String out = waitFor("job_0_9999");
		assertTrue(out, out.startsWith("Fault") && out.contains("does not exist"));
	}

	/** No job ids: nothing to wait for, so the output (no Job) comes at once, not at the timeout. */
	@Test(timeout = 10000)
	public void waitForNoJobIdsEndsAtOnce() throws Exception {
		WaitForJobCompletionActivity<org.w3c.dom.Node> activity = new WaitForJobCompletionActivity<org.w3c.dom.Node>();
		// Wait's own timeout is 20000 ms, twice the test's 10000 ms limit, so a run that waited it
		// out would fail the test.
		activity.activityConfig = config("<hadoop:WaitForJobCompletion Interval=\"100\" Timeout=\"20000\"/>");
		activity.sharedResource = connection(webhcat.getUrl());
		String out = new WebHdfsTestHost("Wait").run(activity, "<WaitInput/>");
		assertTrue(out, out.contains("ActivityOutput") && !out.contains("<Job>"));
	}

	/**
	 * With Kerberos, probing the name nodes for the active one leaves the HDFS connection's URL, which
	 * the jobs of other runs use, as it is: here no name node answers (no login), so none is written.
	 */
	@Test
	public void probingTheNameNodesLeavesTheSharedUrl() throws Exception {
		HiveActivity<org.w3c.dom.Node> activity = new HiveActivity<org.w3c.dom.Node>();
		activity.activityConfig = config("<hadoop:Hive HiveEditor=\"show databases;\"/>");
		// Two name nodes, port 9 on loopback first and the real server second; this
		// comma-separated list is what must survive the run.
		String urls = "http://127.0.0.1:9," + hdfs.getUrl();
		activity.sharedResource = HCatalogTestConnections.connection("HCatalogURL=\"" + webhcat.getUrl() + "\"", urls, work);
		KerberosParameter shared = activity.sharedResource.getHdfsKerberosParameters();
		// Password Kerberos with no login configured, so no name node answers the probe.
		shared.setEnableKerberos(true);
		shared.setKerberosMethod("Password");
		// Both retry properties are zeroed for this run and cleared in finally so no other test
		// sees them.
		System.setProperty("com.tibco.plugin.bigdata.hadoop.retry.rotationNumber", "0");
		System.setProperty("com.tibco.plugin.bigdata.hadoop.retry.rotationPolicy", "0");
		try {
			String fault = new WebHdfsTestHost("Hive").run(activity, "<HiveInput/>");
			assertTrue(fault, fault.contains("do not have activated Name Node"));
		} finally {
			System.clearProperty("com.tibco.plugin.bigdata.hadoop.retry.rotationNumber");
			System.clearProperty("com.tibco.plugin.bigdata.hadoop.retry.rotationPolicy");
		}
		// The connection's KerberosParameter still holds the whole list, not the address of a
		// probed node.
		assertEquals(urls, shared.getUrl());
	}

	/** No connection or an empty URL fails init; a refused connection gives the fault. */
	@Test
	public void noConnectionEmptyUrlAndRefused() throws Exception {
		HiveActivity<org.w3c.dom.Node> activity = new HiveActivity<org.w3c.dom.Node>();
		activity.activityConfig = config("<hadoop:Hive HiveEditor=\"show databases;\"/>");
		try {
			// Without a sharedResource the run throws ActivityLifecycleFault before any request
			// instead of returning a fault text.
			new WebHdfsTestHost("Hive").run(activity, "<HiveInput/>");
			fail("started without a connection");
		} catch (ActivityLifecycleFault e) {
			assertTrue(e.getMessage(), e.getMessage().contains("BW-Hadoop-5000000"));
		}
		// An empty HCatalogURL, with no HDFS URL given, fails the same way with 5000002.
		activity.sharedResource = HCatalogTestConnections.connection("HCatalogURL=\"\"", null, work);
		try {
			new WebHdfsTestHost("Hive").run(activity, "<HiveInput/>");
			fail("started without a URL");
		} catch (ActivityLifecycleFault e) {
			assertTrue(e.getMessage(), e.getMessage().contains("BW-Hadoop-5000002"));
		}
		// Starting and then stopping a server leaves a loopback URL where nothing listens, so the
		// request is refused at connect time.
		WebHCatServer stopped = new WebHCatServer();
		String url = stopped.start(0).getUrl();
		stopped.stop();
		activity.sharedResource = HCatalogTestConnections.connection("HCatalogURL=\"" + url + "\"", null, work);
		String refused = new WebHdfsTestHost("Hive").run(activity, "<HiveInput/>");
		assertTrue(refused, refused.startsWith("Fault") && refused.contains("Connection refused"));
	}
}
