/*
 * Drives the HDFS Operation activity end to end. Each run builds a fresh activity from a
 * configuration XMI that names the operation, connects it to a WebHdfsServer that keeps its files
 * in a temporary folder, and passes the inputs through WebHdfsTestHost, which returns the outputs
 * as text or a "Fault ..." string. The tests then check the server's folder and a second temporary
 * local folder directly. The server and both folders are shared by every test in the class, so
 * each test works under its own paths (in, top).
 */
package com.tibco.bw.palette.webhdfs.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.webhdfs.WebHdfsServer;

/**
 * HDFS Operation against the WebHDFS stand-in on loopback, run as the runtime engine runs it.
 */
public class HDFSOperationActivityTest {

	private static WebHdfsServer server;
	private static Path hdfs;
	private static Path local;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server's folder and the local folder are made once for the class; the server is
		// started with 0, and each run reads its address back through getUrl() rather than
		// assuming a port.
		hdfs = Files.createTempDirectory("hdfs");
		local = Files.createTempDirectory("local");
		server = new WebHdfsServer(hdfs);
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static String connectionXmi(String attributes) {
		return "<webhdfs:WebHDFSConnection xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" "
				+ "xmlns:webhdfs=\"http://ns.tibco.com/bw/sharedresource/webhdfs\" HDFSUrlType=\"Namenode\" " + attributes + "/>";
	}

	static String configXmi(String type, String attributes) {
		return "<webhdfs:" + type + " xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" "
				+ "xmlns:webhdfs=\"http://ns.tibco.com/bw/palette/webhdfs\" HDFSConnection=\"HDFSConnection\" " + attributes + "/>";
	}

	/**
	 * A new activity and a new host on every call, so each call is its own job; the connection's
	 * folder here is the local folder, not the server's.
	 */
	private static String run(String operation, String... inputs) throws Exception {
		HDFSOperationActivity<Node> activity = new HDFSOperationActivity<Node>();
		activity.activityConfig = (HDFSOperation) WebHdfsTestHost.configuration(configXmi("HDFSOperation",
				"HDFSOperation=\"" + operation + "\""));
		activity.sharedResource = WebHdfsTestHost.connection(
				connectionXmi("HDFSUrl=\"" + server.getUrl() + "\" UserName=\"hdfs\""), local.toFile());
		return new WebHdfsTestHost("HDFSOperation").run(activity, inputs);
	}

	/**
	 * One HDFS element of the input; overwrite is set to true in every entry this helper builds.
	 */
	private static String entry(String source, String destination) {
		return "<HDFS><sourceFilePath>" + source + "</sourceFilePath><destinationFilePath>" + destination
				+ "</destinationFilePath><overwrite>true</overwrite></HDFS>";
	}

	/** Puts a file and a directory (two HDFS entries in one input), gets both back, renames, deletes. */
	@Test
	public void putGetRenameDelete() throws Exception {
		Files.write(local.resolve("a.txt"), "alpha".getBytes());
		Files.createDirectories(local.resolve("dir"));
		Files.write(local.resolve("dir/b.txt"), "beta".getBytes());
		String put = run("PUT_LOCAL_TO_HDFS", "<input>" + entry(local.resolve("a.txt").toString(), "/in/a.txt")
				+ entry(local.resolve("dir").toString(), "/in/dir") + "</input>");
		// Counts the 201 statuses by splitting on them: two puts give three pieces, and 3 - 1 = 2.
		// run ends each output with a newline, so the text never ends in the delimiter and split's
		// dropping of trailing empties can't lower the count.
		assertEquals(put, 2, put.split("<status>201</status>").length - 1);
		// A directory put copies what is inside it, so local dir/b.txt ends up at in/dir/b.txt in
		// the server's folder.
		assertEquals("beta", new String(Files.readAllBytes(hdfs.resolve("in/dir/b.txt"))));

		// The local target folder for the directory get must exist before the run.
		Files.createDirectories(local.resolve("back"));
		String get = run("GET_HDFS_TO_LOCAL", "<input>" + entry("/in/a.txt", local.resolve("a-back.txt").toString())
				+ entry("/in/dir", local.resolve("back").toString()) + "</input>");
		assertFalse(get, get.startsWith("Fault"));
		assertEquals("alpha", new String(Files.readAllBytes(local.resolve("a-back.txt"))));
		// The directory's files land directly inside the existing folder: /in/dir/b.txt comes back
		// as back/b.txt, not back/dir/b.txt.
		assertEquals("beta", new String(Files.readAllBytes(local.resolve("back/b.txt"))));

		// Rename's output is not checked; only the server's folder is.
		run("RENAME_HDFS", "<input>" + entry("/in/a.txt", "/in/renamed.txt") + "</input>");
		assertTrue(Files.exists(hdfs.resolve("in/renamed.txt")));
		// The file entry carries no recursive flag; the directory entry sets recursive to true.
		String delete = run("DELETE_FROM_HDFS", "<input><HDFS><sourceFilePath>/in/renamed.txt</sourceFilePath></HDFS>"
				+ "<HDFS><sourceFilePath>/in/dir</sourceFilePath><recursive>true</recursive></HDFS></input>");
		// WebHDFS answers each delete with {"boolean":true}, so two deleted paths give two
		// matches.
		assertEquals(delete, 2, delete.split("\"boolean\":true").length - 1);
		assertFalse(Files.exists(hdfs.resolve("in/dir")));
	}

	@Test
	public void getsDirectoryUnderTheRoot() throws Exception {
		// Written straight into the server's folder, not through a put, so the get reads a tree
		// the activity never created.
		Files.createDirectories(hdfs.resolve("top"));
		Files.write(hdfs.resolve("top/c.txt"), "gamma".getBytes());
		Files.createDirectories(local.resolve("top-back"));
		String get = run("GET_HDFS_TO_LOCAL", "<input>" + entry("/top", local.resolve("top-back").toString()) + "</input>");
		assertFalse(get, get.startsWith("Fault"));
		assertEquals("gamma", new String(Files.readAllBytes(local.resolve("top-back/c.txt"))));
	}

	@Test
	public void unknownOperationAndMissingSourceFault() throws Exception {
		// COPY_HDFS is not an operation the activity accepts; the fault carries code 5000003 and
		// names the operation.
		String unknown = run("COPY_HDFS", "<input>" + entry("/in/x", "/in/y") + "</input>");
		assertTrue(unknown, unknown.startsWith("Fault BW-HDFS-5000003") && unknown.contains("COPY_HDFS"));
		// A local source that does not exist faults with the same code, its message carrying
		// FileNotFoundException.
		String missing = run("PUT_LOCAL_TO_HDFS", "<input>" + entry(new File(local.toFile(), "none.txt").getPath(), "/in/none.txt") + "</input>");
		assertTrue(missing, missing.startsWith("Fault BW-HDFS-5000003") && missing.contains("FileNotFoundException"));
	}
}
