/*
 * Runs the Write activity against a WebHdfsServer over a temporary folder and reads what it wrote
 * straight from that folder. A new activity and host are built for each run, configured by the
 * WriteType, Override and Append attributes. Data arrives as inline text, base64 binary, or a
 * stream kept by the job under a key. One test checks that out-of-range size and permission values
 * fault with their own codes.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;
import com.tibco.bw.runtime.SerializableActivityResource;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.webhdfs.WebHdfsServer;

/**
 * Write against the WebHDFS stand-in on loopback.
 */
public class WriteActivityTest {

	private static WebHdfsServer server;
	private static Path hdfs;

	@BeforeClass
	public static void startServer() throws Exception {
		hdfs = Files.createTempDirectory("hdfs");
		server = new WebHdfsServer(hdfs);
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Each call builds a new activity from the given Write attributes and connects it to the
	 * server's folder.
	 */
	private static WriteActivity<Node, Object> activity(String attributes) throws Exception {
		WriteActivity<Node, Object> activity = new WriteActivity<Node, Object>();
		activity.activityConfig = (Write) WebHdfsTestHost.configuration(HDFSOperationActivityTest.configXmi("Write", attributes));
		activity.sharedResource = WebHdfsTestHost.connection(
				HDFSOperationActivityTest.connectionXmi("HDFSUrl=\"" + server.getUrl() + "\" UserName=\"hdfs\""),
				hdfs.toFile());
		return activity;
	}

	private static String content(String file) throws Exception {
		return new String(Files.readAllBytes(hdfs.resolve(file)));
	}

	/** Text, binary (base64) and a stream kept under a claim-check key; then append, on one thread. */
	@Test
	public void writesTextBinaryStreamAndAppends() throws Exception {
		// The block size of 134217728 is 128 × 1024 × 1024 bytes.
		new WebHdfsTestHost("Write").run(activity("WriteType=\"text\" Override=\"true\""),
				"<input><fileName>/out/text.txt</fileName><fileContent>first</fileContent><permission>644</permission>"
						+ "<replication>1</replication><bufferSize>4096</bufferSize><blockSize>134217728</blockSize></input>");
		assertEquals("first", content("out/text.txt"));
		// The base64 AAEC/w== stands for the bytes 0, 1, 2 and 0xff checked below.
		new WebHdfsTestHost("Write").run(activity("WriteType=\"binary\" Override=\"true\""),
				"<input><fileName>/out/data.bin</fileName><binaryData>AAEC/w==</binaryData></input>");
		assertArrayEquals(new byte[] {0, 1, 2, (byte) 0xff}, Files.readAllBytes(hdfs.resolve("out/data.bin")));

		// The stream is kept under claim-1 in this host's process resources before the run; the
		// input names only the key, and the activity finds the stream through the job.
		WebHdfsTestHost job = new WebHdfsTestHost("Write");
		job.setProcessResource("claim-1", new SerializableActivityResource() {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getResource() {
				// A new stream on each call, so every read starts at its first byte.
				return new ByteArrayInputStream("streamed".getBytes());
			}

			@Override
			public void release(boolean force) {
			}
		});
		job.run(activity("WriteType=\"StreamObject\" Override=\"true\""),
				"<input><fileName>/out/stream.txt</fileName><inputStreamObject>claim-1</inputStreamObject></input>");
		assertEquals("streamed", content("out/stream.txt"));

		// The property is set only around the append run and cleared in finally, so later runs in
		// the same JVM don't see it.
		System.setProperty("com.tibco.plugin.bigdata.write.singlethread", "true");
		try {
			String out = new WebHdfsTestHost("Write").run(activity("WriteType=\"text\" Append=\"true\""),
					"<input><fileName>/out/text.txt</fileName><fileContent>+second</fileContent></input>");
			// The append answers with status 200.
			assertTrue(out, out.contains("<status>200</status>"));
		} finally {
			System.clearProperty("com.tibco.plugin.bigdata.write.singlethread");
		}
		// The append adds to the "first" written at the start of this test, so the order of the
		// steps matters.
		assertEquals("first+second", content("out/text.txt"));
	}

	@Test
	public void badSizesFaultWithTheirCodes() throws Exception {
		// Each case gives the element, its bad value and the code expected: a zero block size, a
		// zero replication, permission 999, and a buffer size of -1.
		String[][] cases = {{"blockSize", "0", "5000010"}, {"replication", "0", "5000007"},
				{"permission", "999", "5000011"}, {"bufferSize", "-1", "5000006"}};
		for (String[] c : cases) {
			// A fresh host and activity per case, so each fault ends only its own run.
			String out = new WebHdfsTestHost("Write").run(activity("WriteType=\"text\" Override=\"true\""),
					"<input><fileName>/out/bad.txt</fileName><fileContent>x</fileContent><" + c[0] + ">" + c[1] + "</" + c[0] + "></input>");
			assertTrue(out, out.startsWith("Fault BW-HDFS-" + c[2]));
		}
	}
}
