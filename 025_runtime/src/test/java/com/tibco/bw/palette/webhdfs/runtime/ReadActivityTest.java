/*
 * Runs the Read activity against a WebHdfsServer over a temporary folder holding one text file and
 * one binary file, each run configured with a ReadAs value and fed one or more inputs in a single
 * job. Text output is checked as textContent, binary output as base64 binaryContent, and failures
 * by the fault code at the start of the returned string.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.webhdfs.WebHdfsServer;

/**
 * Read against the WebHDFS stand-in on loopback.
 */
public class ReadActivityTest {

	private static WebHdfsServer server;
	private static Path hdfs;

	@BeforeClass
	public static void startServer() throws Exception {
		hdfs = Files.createTempDirectory("hdfs");
		// Twenty characters, so offsets 0 and 10 with length 10 split it into two equal halves.
		Files.write(hdfs.resolve("text.txt"), "0123456789abcdefghij".getBytes());
		// Seven raw bytes, including 0xff, that can only come back as base64.
		Files.write(hdfs.resolve("data.bin"), new byte[] {0, 1, 2, 3, 4, 5, (byte) 0xff});
		server = new WebHdfsServer(hdfs);
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String read(String readAs, String... inputs) throws Exception {
		ReadActivity<Node> activity = new ReadActivity<Node>();
		activity.activityConfig = (Read) WebHdfsTestHost.configuration(
				HDFSOperationActivityTest.configXmi("Read", "ReadAs=\"" + readAs + "\""));
		activity.sharedResource = WebHdfsTestHost.connection(
				HDFSOperationActivityTest.connectionXmi("HDFSUrl=\"" + server.getUrl() + "\" UserName=\"hdfs\""),
				hdfs.toFile());
		return new WebHdfsTestHost("Read").run(activity, inputs);
	}

	/** Text from an offset, then a second run in the same job goes on from the saved offset. */
	@Test
	public void textGoesOnFromTheSavedOffset() throws Exception {
		// Both inputs go through one run, so one job; the second omits offset yet returns bytes 10
		// to 19, so the position left by the first read carries over to the next input.
		String out = read("text", "<input><fileName>/text.txt</fileName><offset>0</offset><length>10</length>"
				+ "<bufferSize>4096</bufferSize></input>", "<input><fileName>/text.txt</fileName><length>10</length></input>");
		assertTrue(out, out.contains("<textContent>0123456789</textContent>"));
		assertTrue(out, out.contains("<textContent>abcdefghij</textContent>"));
	}

	@Test
	public void binaryComesAsBase64() throws Exception {
		// Offset 2 and length 4 take bytes 2, 3, 4 and 5, which encode in base64 as AgMEBQ==.
		String out = read("binary", "<input><fileName>/data.bin</fileName><offset>2</offset><length>4</length></input>");
		assertTrue(out, out.contains("<binaryContent>AgMEBQ==</binaryContent>"));
	}

	@Test
	public void missingFileAndNegativeOffsetFault() throws Exception {
		// A missing file faults with code 5000002 and a FileNotFoundException message.
		String missing = read("text", "<input><fileName>/none.txt</fileName></input>");
		assertTrue(missing, missing.startsWith("Fault BW-HDFS-5000002") && missing.contains("FileNotFoundException"));
		// A negative offset faults with code 5000008.
		String negative = read("text", "<input><fileName>/text.txt</fileName><offset>-1</offset></input>");
		assertTrue(negative, negative.startsWith("Fault BW-HDFS-5000008"));
	}
}
