/*
 * Runs a WebHDFS Write activity through test servers. It checks that the HDFS connection, built
 * from XMI, logs in by Kerberos password, keytab or login-module file, and finds the active
 * namenode among several URLs. It also checks that the connection faults when none is active
 * without replacing its URL, writes over HTTPS with a trust store, copies its keytab owner-only,
 * and rejects a #!-prefixed password. startServers starts one KDC and two servers: secured, which
 * is SPNEGO-protected and stores files under securedFiles, and standby, which reports the standby
 * state and has no SPNEGO. write builds a fresh activity and connection for each call, with the
 * work folder as the base for relative paths.
 */
package com.tibco.bw.sharedresource.webhdfs.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;
import com.tibco.bw.palette.webhdfs.runtime.WebHdfsTestHost;
import com.tibco.bw.palette.webhdfs.runtime.WriteActivity;
import com.tibco.bw.sharedresource.oozie.runtime.LoginModuleFileParser;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.kdc.Kdc;
import stubs.server.webhdfs.WebHdfsServer;

/**
 * The HDFS Connection built by its factory from its XMI, used by a Write: Kerberos logins (password,
 * keytab, login-module file) with SPNEGO against an embedded KDC, the active namenode found through
 * /jmx, SSL over HTTPS, and the obfuscated password that can't be decoded here.
 */
public class WebHDFSConnectionTest {

	private static Kdc kdc;
	private static File work;
	private static File clientKeytab;
	/**
	 * The active namenode, which demands SPNEGO; every Kerberos write and the HA case that
	 * succeeds land here.
	 */
	private static WebHdfsServer secured;
	/**
	 * Reports the standby state and is never given requireSpnego, so it can only fail the namenode
	 * check, not the login.
	 */
	private static WebHdfsServer standby;
	/**
	 * Root of the secured server's files; a write to /user/client/x.txt is checked at
	 * user/client/x.txt under it.
	 */
	private static Path securedFiles;

	@BeforeClass
	public static void startServers() throws Exception {
		work = Files.createTempDirectory("webhdfs-connection").toFile();
		kdc = Kdc.start(0, new File(work, "kdc"));
		System.setProperty("java.security.krb5.conf", kdc.getKrb5Conf().getPath());
		clientKeytab = kdc.addPrincipal("client@" + Kdc.REALM, "secret", "client.keytab");
		File serviceKeytab = kdc.addPrincipal("HTTP/127.0.0.1@" + Kdc.REALM, "service-secret", "http.keytab");
		securedFiles = Files.createTempDirectory("hdfs-secured");
		secured = new WebHdfsServer(securedFiles);
		secured.start(0);
		secured.requireSpnego(serviceKeytab.getPath(), "HTTP/127.0.0.1@" + Kdc.REALM);
		standby = new WebHdfsServer(Files.createTempDirectory("hdfs-standby"));
		standby.setState("standby");
		standby.start(0);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		secured.stop();
		standby.stop();
		kdc.stop();
		System.clearProperty("java.security.krb5.conf");
	}

	/**
	 * Writes the text "kerberos" to the given path as user client. It returns the host's result,
	 * which holds status 201 when the server created the file and starts with Fault when the run
	 * failed.
	 */
	private static String write(String connectionAttributes, String file) throws Exception {
		WriteActivity<Node, Object> activity = new WriteActivity<Node, Object>();
		activity.activityConfig = (Write) WebHdfsTestHost.configuration("<webhdfs:Write xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/palette/webhdfs\" "
				+ "HDFSConnection=\"HDFSConnection\" WriteType=\"text\" Override=\"true\"/>");
		activity.sharedResource = WebHdfsTestHost.connection("<webhdfs:WebHDFSConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/sharedresource/webhdfs\" "
				+ "HDFSUrlType=\"Namenode\" UserName=\"client\" " + connectionAttributes + "/>", work);
		return new WebHdfsTestHost("Write").run(activity,
				"<input><fileName>" + file + "</fileName><fileContent>kerberos</fileContent></input>");
	}

	/**
	 * url may be a comma-separated list of namenode URLs, as the HA cases pass.
	 */
	private static String kerberos(String url, String method) {
		return "HDFSUrl=\"" + url + "\" EnableKerberos=\"true\" KerberosMethod=\"" + method + "\" ";
	}

	/** The keytab beside the connection is copied to a file that only its owner can read. */
	@Test
	public void keytabCopyIsOwnerOnly() throws Exception {
		WebHDFSConnectionResource connection = WebHdfsTestHost.connection("<webhdfs:WebHDFSConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/sharedresource/webhdfs\" "
				+ "HDFSUrlType=\"Namenode\" UserName=\"client\" " + kerberos(secured.getUrl(), "Keytab")
				+ "KerberosPrincipal=\"client@EXAMPLE.COM\" KeyTab=\"kdc/client.keytab\"/>", work);
		// getKeyTab yields the path of the copy, whose permissions must be exactly owner read and
		// write.
		assertEquals(PosixFilePermissions.fromString("rw-------"),
				Files.getPosixFilePermissions(new File(connection.getParameter().getKeyTab()).toPath()));
	}

	/** The ticket's user is the one the server writes as: /user/client. */
	@Test
	public void kerberosPasswordKeytabAndLoginModuleFile() throws Exception {
		// Each login method writes its own file name so that the loop at the end can tell that
		// every write landed.
		String password = write(kerberos(secured.getUrl(), "Password")
				+ "KerberosPrincipal=\"client@EXAMPLE.COM\" KerberosPassword=\"secret\"", "/user/client/password.txt");
		assertTrue(password, password.contains("<status>201</status>"));
		String keytab = write(kerberos(secured.getUrl(), "Keytab")
				+ "KerberosPrincipal=\"client@EXAMPLE.COM\" KeyTab=\"" + clientKeytab.getPath() + "\"", "/user/client/keytab.txt");
		assertTrue(keytab, keytab.contains("<status>201</status>"));
		// Written into the work folder so that the relative loginModuleFilePath below resolves
		// there.
		Files.write(new File(work, "login.conf").toPath(), ("HDFSClient {\n com.sun.security.auth.module.Krb5LoginModule required"
				+ " useKeyTab=true keyTab=\"kdc/client.keytab\" principal=\"client@EXAMPLE.COM\" doNotPrompt=true"
				+ " refreshKrb5Config=true;\n};\n").getBytes());
		// The parser (036's, shared) keeps the first file it read for the whole JVM: start afresh.
		Field initialized = LoginModuleFileParser.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		String loginModule;
		try {
			loginModule = write(kerberos(secured.getUrl(), "Keytab") + "loginModuleFilePath=\"login.conf\"",
					"/user/client/login-module.txt");
		} finally {
			// Reset again even when the write throws, so a later test reads its own login file
			// rather than this one.
			initialized.set(null, false);
		}
		assertTrue(loginModule, loginModule.contains("<status>201</status>"));
		// Checks the files on disk, not only the 201 status each write returned.
		for (String file : new String[] {"password.txt", "keytab.txt", "login-module.txt"}) {
			assertTrue(file, Files.exists(securedFiles.resolve("user/client").resolve(file)));
		}
	}

	/** With several URLs the active namenode is found through /jmx; with none active it retries, then faults. */
	@Test
	public void activeNamenodeIsFoundOrFaults() throws Exception {
		// The standby URL is listed first, so a 201 shows that the connection passed over it and
		// wrote to the active secured server.
		String found = write(kerberos(standby.getUrl() + "," + secured.getUrl(), "Password")
				+ "KerberosPrincipal=\"client@EXAMPLE.COM\" KerberosPassword=\"secret\"", "/user/client/ha.txt");
		assertTrue(found, found.contains("<status>201</status>"));
		// These retry settings apply only to the failing case below and are cleared in finally, so
		// other tests keep the defaults.
		System.setProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationNumber", "1");
		System.setProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationPolicy", "0");
		try {
			String none = write(kerberos(standby.getUrl(), "Password")
					+ "KerberosPrincipal=\"client@EXAMPLE.COM\" KerberosPassword=\"secret\"", "/user/client/none.txt");
			// It must be a fault and carry the no-active-namenode message, not some other failure
			// such as a login error.
			assertTrue(none, none.startsWith("Fault") && none.contains("do not have activated Name Node"));
		} finally {
			System.clearProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationNumber");
			System.clearProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationPolicy");
		}
	}

	/** Probing the namenodes leaves the connection's URL, which the jobs of other runs use, while none is active. */
	@Test
	public void probingTheNamenodesLeavesTheSharedUrl() throws Exception {
		// Neither URL is an active namenode; the list is kept as one string so it can be compared
		// with the connection's URL afterwards.
		String urls = standby.getUrl() + ",http://127.0.0.1:9";
		WriteActivity<Node, Object> activity = new WriteActivity<Node, Object>();
		// The activity is built inline rather than through write, because the test needs the
		// activity's shared resource after the run.
		activity.activityConfig = (Write) WebHdfsTestHost.configuration("<webhdfs:Write xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/palette/webhdfs\" "
				+ "HDFSConnection=\"HDFSConnection\" WriteType=\"text\"/>");
		activity.sharedResource = WebHdfsTestHost.connection("<webhdfs:WebHDFSConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/sharedresource/webhdfs\" "
				+ "HDFSUrlType=\"Namenode\" UserName=\"client\" " + kerberos(urls, "Password")
				+ "KerberosPrincipal=\"client@EXAMPLE.COM\" KerberosPassword=\"secret\"/>", work);
		// Set to 0, as the Oozie test does for its no-retry setting, so the failing run is not
		// repeated.
		System.setProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationNumber", "0");
		System.setProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationPolicy", "0");
		try {
			String none = new WebHdfsTestHost("Write").run(activity, "<input><fileName>/x.txt</fileName><fileContent>x</fileContent></input>");
			assertTrue(none, none.contains("do not have activated Name Node"));
		} finally {
			System.clearProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationNumber");
			System.clearProperty("com.tibco.plugin.bigdata.hdfs.retry.rotationPolicy");
		}
		// After the failed probe the connection's URL must still be the full list, not narrowed to
		// one of the probed addresses.
		assertEquals(urls, activity.sharedResource.getParameter().getUrl());
	}

	/** The trust store (a path beside the connection) trusts the server's key; HTTPS throughout. */
	@Test
	public void sslOverHttps() throws Exception {
		File keys = new File(work, "server.p12");
		File trust = new File(work, "trust.p12");
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		run(keytool, "-genkeypair", "-alias", "webhdfs", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit");
		run(keytool, "-exportcert", "-alias", "webhdfs", "-keystore", keys.getPath(), "-storepass", "changeit", "-file",
				new File(work, "server.cer").getPath());
		run(keytool, "-importcert", "-noprompt", "-alias", "webhdfs", "-file", new File(work, "server.cer").getPath(),
				"-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", "changeit");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and random source make SSLContext take the JDK defaults; only the
		// key managers come from the generated store.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Gives this server its own file root, apart from securedFiles, so the existence check
		// below sees only this write.
		Path files = Files.createTempDirectory("hdfs-ssl");
		WebHdfsServer https = new WebHdfsServer(files);
		https.start(0, ssl);
		try {
			// No Kerberos attributes, only SSL ones; trust.p12 resolves against the work folder.
			String out = write("HDFSUrl=\"" + https.getUrl() + "\" SSL=\"true\" TrustStore=\"trust.p12\" TrustStorePassword=\"changeit\"",
					"/user/client/ssl.txt");
			assertTrue(out, out.contains("<status>201</status>"));
			assertTrue(Files.exists(files.resolve("user/client/ssl.txt")));
		} finally {
			// Stopped in finally so that a failed assertion doesn't leave the HTTPS server
			// running.
			https.stop();
		}
	}

	@Test
	public void obfuscatedPasswordFails() throws Exception {
		try {
			// The call must throw WebHDFSSRException; if it returns, fail ends the test.
			write("HDFSUrl=\"" + standby.getUrl() + "\" Password=\"#!c2VjcmV0\"", "/x.txt");
			fail("decoded an obfuscated password");
		} catch (WebHDFSSRException e) {
			// The cause's message must carry the password value exactly as it was given.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("#!c2VjcmV0"));
		}
	}

	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Drains the output before waitFor so that a full pipe cannot block keytool, and the
		// joined command becomes the assertion message on a non-zero exit.
		p.getInputStream().readAllBytes();
		assertEquals(String.join(" ", command), 0, p.waitFor());
	}
}
