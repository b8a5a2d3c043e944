/*
 * Runs the List File Status activity against a WebHdfsServer whose folder is filled once for the
 * class, one job per listed path, and checks the fileinfo entries in the output text.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.webhdfs.WebHdfsServer;

/**
 * List File Status against the WebHDFS stand-in on loopback.
 */
public class ListFileStatusActivityTest {

	private static WebHdfsServer server;
	private static Path hdfs;

	@BeforeClass
	public static void startServer() throws Exception {
		hdfs = Files.createTempDirectory("hdfs");
		Files.createDirectories(hdfs.resolve("data"));
		// One byte and two bytes, so the length in each entry tells the two files apart.
		Files.write(hdfs.resolve("data/one.txt"), "1".getBytes());
		Files.write(hdfs.resolve("data/two.txt"), "22".getBytes());
		server = new WebHdfsServer(hdfs);
		server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String list(String path) throws Exception {
		ListFileStatusActivity<Node> activity = new ListFileStatusActivity<Node>();
		activity.activityConfig = (ListFileStatus) WebHdfsTestHost.configuration(
				HDFSOperationActivityTest.configXmi("ListFileStatus", ""));
		// Here the connection's folder is the server's own folder.
		activity.sharedResource = WebHdfsTestHost.connection(
				HDFSOperationActivityTest.connectionXmi("HDFSUrl=\"" + server.getUrl() + "\" UserName=\"hdfs\""),
				hdfs.toFile());
		return new WebHdfsTestHost("ListFileStatus").run(activity, "<input><path>" + path + "</path></input>");
	}

	@Test
	public void listsADirectoryAndAFile() throws Exception {
		String dir = list("/data");
		// A directory gives one fileinfo per child: two children, so splitting yields three pieces
		// and 3 - 1 = 2.
		assertEquals(dir, 2, dir.split("<fileinfo>").length - 1);
		assertTrue(dir, dir.contains("<pathSuffix>two.txt</pathSuffix>") && dir.contains("<length>2</length>"));
		// A file path lists just that file, typed FILE, with its one-byte length.
		String file = list("/data/one.txt");
		assertEquals(file, 1, file.split("<fileinfo>").length - 1);
		assertTrue(file, file.contains("<type>FILE</type>") && file.contains("<length>1</length>"));
	}

	/** No file name gives the palette's fault (the message goes with code 5000003). */
	@Test
	public void noFileNameFaults() throws Exception {
		// An empty path element.
		String fault = list("");
		assertTrue(fault, fault.startsWith("Fault BW-HDFS-5000003") && fault.contains("File name must specify."));
	}
}
