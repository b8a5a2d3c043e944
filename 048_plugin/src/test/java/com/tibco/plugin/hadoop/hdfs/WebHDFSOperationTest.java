/*
 * Drives each HDFS operation against a WebHdfsServer on loopback that stores files under a
 * temporary folder, then checks both the reply and the files on disk. One server, one folder and
 * one operation are shared by all tests, so each test works under its own paths. Requests are
 * built by parameter, which fixes the user to tester.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.plugin.hadoop.BigdataResponseException;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.webhdfs.WebHdfsServer;

/**
 * The WebHDFS jobs through HDFSOperationFactory against the stand-in namenode on loopback, which
 * keeps the files in a temporary folder.
 */
public class WebHDFSOperationTest {

	/**
	 * Shared by every test; listDirectoryStatus expects exactly two entries under /list, so no
	 * other test may write there.
	 */
	private static Path root;
	private static WebHdfsServer server;
	private static HDFSOperation operation;

	@BeforeClass
	public static void startServer() throws Exception {
		root = Files.createTempDirectory("webhdfs-test");
		server = new WebHdfsServer(root);
		// Port 0 lets the system choose a free port; getUrl then gives the real address.
		server.start(0);
		// Built once from a default KerberosParameter and reused by every test.
		operation = HDFSOperationFactory.getServiceInstance(new KerberosParameter());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static HDFSParameter parameter(String serverUrl) {
		HDFSParameter parameter = new HDFSParameter(serverUrl, "tester", null, "Namenode", false);
		parameter.setRetryCount(0);
		return parameter;
	}

	private static String read(ClientResponse response) {
		// Reads the whole reply body as text; a Jersey response entity can be read only once, so
		// call this once per response.
		return response.getEntity(String.class);
	}

	@Test
	public void putLocalFileThenReadARange() throws Exception {
		File local = File.createTempFile("put", ".txt");
		Files.write(local.toPath(), "hello webhdfs".getBytes(StandardCharsets.UTF_8));
		HDFSParameter put = parameter(server.getUrl());
		put.setSrcFilePath(local.getPath());
		put.setDestFilePath("/data/put.txt");
		// 201 is the HTTP Created status for the upload.
		Assert.assertEquals(201, operation.putLocalFileToHDFS(put).getStatus());
		// The absolute path /data/put.txt maps to data/put.txt under root.
		Assert.assertEquals("hello webhdfs", new String(Files.readAllBytes(root.resolve("data/put.txt")), StandardCharsets.UTF_8));

		HDFSParameter get = parameter(server.getUrl());
		get.setSrcFilePath("/data/put.txt");
		// On "hello webhdfs", offset 6 skips "hello " and length 4 takes w, e, b and h, giving
		// "webh".
		get.setOffset(6);
		get.setLength(4);
		Assert.assertEquals("webh", read(operation.readHDFSFile(get)));
	}

	@Test
	public void writeTextThenAppend() throws Exception {
		HDFSParameter write = parameter(server.getUrl());
		write.setDestFilePath("notes.txt");
		write.setWriteType("text");
		write.setStringContent("first;");
		// The same parameter serves both calls and only the content changes, so append adds
		// "second" after "first;".
		operation.writeToHDFS(write);
		write.setStringContent("second");
		operation.appendToHDFS(write);

		HDFSParameter get = parameter(server.getUrl());
		get.setSrcFilePath("notes.txt");
		// A relative path is under the user's home directory.
		Assert.assertEquals("first;second", read(operation.readHDFSFile(get)));
		// notes.txt resolved to /user/tester/notes.txt, the home of the user set in parameter.
		Assert.assertTrue(Files.exists(root.resolve("user/tester/notes.txt")));
	}

	@Test
	public void listDirectoryStatus() throws Exception {
		Files.createDirectories(root.resolve("list/sub"));
		Files.write(root.resolve("list/a.csv"), new byte[] { 1, 2, 3 });
		HDFSParameter list = parameter(server.getUrl());
		list.setSrcFilePath("/list");
		List<FileStatus> status = HDFSUtils.getFileStatus(read(operation.getFileStatus(list)), "/list", list);
		Assert.assertEquals(2, status.size());
		// Entries are expected in name order, a.csv before sub.
		Assert.assertEquals("/list/a.csv", status.get(0).getAbsolutepath());
		Assert.assertEquals(3, status.get(0).getLength());
		Assert.assertFalse(status.get(0).isDirectory());
		Assert.assertTrue(status.get(1).isDirectory());
	}

	@Test
	public void directoryHoldingOneFileIsNoFile() throws Exception {
		// A directory with a single child is the case that must not be taken for a file.
		Files.createDirectories(root.resolve("single"));
		Files.write(root.resolve("single/only.txt"), new byte[] { 1 });
		HDFSParameter status = parameter(server.getUrl());
		// isFile gets no operation, only the path and the parameter, so the Kerberos settings
		// travel on the parameter.
		status.setKerberosParameter(new KerberosParameter());
		Assert.assertFalse(HDFSUtils.isFile("/single", status));
		Assert.assertTrue(HDFSUtils.isFile("/single/only.txt", status));
	}

	@Test
	public void renameMovesTheFile() throws Exception {
		Files.createDirectories(root.resolve("ren"));
		Files.write(root.resolve("ren/old.txt"), "x".getBytes(StandardCharsets.UTF_8));
		HDFSParameter rename = parameter(server.getUrl());
		rename.setSrcFilePath("/ren/old.txt");
		// The space in the target name checks that the path survives URL encoding.
		rename.setDestFilePath("/ren/new name.txt");
		// WebHDFS answers rename, mkdirs and delete with a JSON boolean.
		Assert.assertEquals("{\"boolean\":true}", read(operation.renameHDFSFile(rename)));
		Assert.assertTrue(Files.exists(root.resolve("ren/new name.txt")));
		Assert.assertFalse(Files.exists(root.resolve("ren/old.txt")));
	}

	@Test
	public void mkdirThenDeleteRecursively() throws Exception {
		HDFSParameter mkdir = parameter(server.getUrl());
		// Both levels, made and made/deep, come from one call.
		mkdir.setDestFilePath("/made/deep");
		Assert.assertEquals("{\"boolean\":true}", read(operation.mkdirHDFSFile(mkdir)));
		Assert.assertTrue(Files.isDirectory(root.resolve("made/deep")));

		HDFSParameter delete = parameter(server.getUrl());
		delete.setSrcFilePath("/made");
		// /made is not empty, since it holds deep, so the delete needs recursive set.
		delete.setRecursive(true);
		Assert.assertEquals("{\"boolean\":true}", read(operation.deleteHDFSFile(delete)));
		Assert.assertFalse(Files.exists(root.resolve("made")));
	}

	@Test
	public void copyLocalDirectoryUpAndBack() throws Exception {
		Path local = Files.createTempDirectory("updir");
		Files.createDirectories(local.resolve("inner"));
		Files.write(local.resolve("top.txt"), "top".getBytes(StandardCharsets.UTF_8));
		Files.write(local.resolve("inner/low.txt"), "low".getBytes(StandardCharsets.UTF_8));
		HDFSParameter up = parameter(server.getUrl());
		up.setSrcFilePath(local.toString());
		up.setDestFilePath("/tree");
		operation.mkdirHDFSFile(up);
		operation.putLocalDirToHDFS(up);

		Path back = Files.createTempDirectory("downdir");
		HDFSParameter down = parameter(server.getUrl());
		down.setSrcFilePath("/tree");
		down.setDestFilePath(back.toString());
		operation.getHDFSDirToLocal(down);
		Assert.assertEquals("top", new String(Files.readAllBytes(back.resolve("top.txt")), StandardCharsets.UTF_8));
		// The nested file shows that both copies walked into inner, not just the top level.
		Assert.assertEquals("low", new String(Files.readAllBytes(back.resolve("inner/low.txt")), StandardCharsets.UTF_8));
	}

	@Test
	public void connectionTestReportsTheHomeDirectory() {
		// Takes only the URL and the user, not a parameter object; the home directory appears in
		// braces in the returned text.
		String info = HDFSUtils.getHDFSConnectionInfo(server.getUrl(), "tester");
		Assert.assertTrue(info, info.startsWith("Connection Successful!"));
		Assert.assertTrue(info, info.contains("{/user/tester}"));
	}

	@Test
	public void highAvailabilityPicksTheActiveNamenode() throws Exception {
		// A second server over the same root that reports itself as standby.
		WebHdfsServer standby = new WebHdfsServer(root);
		standby.setState("standby");
		standby.start(0);
		try {
			// The standby is listed first, so the call must pass over it to reach the active node.
			HDFSParameter home = parameter(standby.getUrl() + "," + server.getUrl());
			Assert.assertEquals("{\"Path\":\"/user/tester\"}", read(operation.getHomeDirectory(home)));
			Assert.assertEquals(server.getUrl(), home.getActiveURL());
		} finally {
			// Stopped in finally so that a failed assertion does not leave the extra server
			// running.
			standby.stop();
		}
	}

	@Test
	public void missingPathGivesTheServerException() throws Exception {
		HDFSParameter get = parameter(server.getUrl());
		get.setSrcFilePath("/no/such/file");
		try {
			operation.readHDFSFile(get);
			Assert.fail("read of a missing file succeeded");
		} catch (BigdataResponseException e) {
			// The message is the HTTP status, then the separator shown, then the server's error
			// body naming the Java exception.
			Assert.assertTrue(e.getMessage(), e.getMessage().startsWith("404#@_#"));
			Assert.assertTrue(e.getMessage(), e.getMessage().contains("FileNotFoundException"));
		}
	}

	@Test
	public void refusedConnectionIsReported() throws Exception {
		int port;
		// Opening and closing a socket on port 0 yields a port with no listener, so the connect is
		// refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		HDFSParameter home = parameter("http://127.0.0.1:" + port);
		try {
			operation.getHomeDirectory(home);
			Assert.fail("no server, yet a reply");
		} catch (Exception e) {
			Assert.assertTrue(e.getMessage(), e.getMessage().contains("Connection refused"));
		}
	}
}
