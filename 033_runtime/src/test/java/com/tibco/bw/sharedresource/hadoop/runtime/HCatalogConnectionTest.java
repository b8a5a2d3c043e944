/*
 * Drives a Hive activity, built from an XMI configuration, against WebHCat test servers. It checks
 * that the HCatalog connection logs in by Kerberos password, keytab or login-module file, reaches
 * HTTPS through a trust store, and rejects a #!-prefixed password. startServers runs once before
 * the tests: it starts a KDC in a temp folder, points java.security.krb5.conf at it, creates a
 * client and an HTTP service principal, and makes the shared server require SPNEGO. Every test
 * goes through hive, which gives each connection the temp folder as its base, so relative paths
 * such as login.conf or trust.p12 resolve there.
 */
package com.tibco.bw.sharedresource.hadoop.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.runtime.HiveActivity;
import com.tibco.bw.palette.webhdfs.runtime.WebHdfsTestHost;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import stubs.server.kdc.Kdc;
import stubs.server.webhcat.WebHCatServer;

/**
 * The HCatalog Connection built by its factory from its XMI, used by a Hive activity: Kerberos
 * logins (password, keytab, login-module file) with SPNEGO against an embedded KDC, SSL over HTTPS,
 * and the obfuscated password that can't be decoded here.
 */
public class HCatalogConnectionTest {

	/**
	 * Set once in startServers and shared by every test; stopped in stopServers.
	 */
	private static Kdc kdc;
	private static File work;
	private static File clientKeytab;
	/**
	 * The SPNEGO-protected server that the Kerberos, no-login and #! cases all call.
	 */
	private static WebHCatServer secured;

	@BeforeClass
	public static void startServers() throws Exception {
		// This folder is also the base handed to each connection, so relative file attributes such
		// as kdc/client.keytab point inside it; port 0 below lets the KDC take any free port.
		work = Files.createTempDirectory("hcatalog-connection").toFile();
		kdc = Kdc.start(0, new File(work, "kdc"));
		// Must be set before the first login so the JDK Kerberos code finds the embedded KDC;
		// stopServers clears it again.
		System.setProperty("java.security.krb5.conf", kdc.getKrb5Conf().getPath());
		clientKeytab = kdc.addPrincipal("client@" + Kdc.REALM, "secret", "client.keytab");
		File serviceKeytab = kdc.addPrincipal("HTTP/127.0.0.1@" + Kdc.REALM, "service-secret", "http.keytab");
		secured = new WebHCatServer();
		secured.start(0);
		secured.requireSpnego(serviceKeytab.getPath(), "HTTP/127.0.0.1@" + Kdc.REALM);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		secured.stop();
		kdc.stop();
		System.clearProperty("java.security.krb5.conf");
	}

	/**
	 * Runs "show tables;" through a Hive activity on a connection built from the given attribute
	 * text. It returns whatever the host's run gives back: output holding a jobId on success, or
	 * text starting with Fault, as the tests check.
	 */
	private static String hive(String connectionAttributes) throws Exception {
		HiveActivity<Node> activity = new HiveActivity<Node>();
		activity.activityConfig = (Hive) WebHdfsTestHost.model(HadoopPackage.eINSTANCE, "<hadoop:Hive xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:hadoop=\"http://ns.tibco.com/bw/palette/hadoop\" "
				+ "HCatalogConnection=\"HCatalogConnection\" HiveEditor=\"show tables;\"/>");
		activity.sharedResource = HCatalogTestConnections.connection(connectionAttributes, null, work);
		return new WebHdfsTestHost("Hive").run(activity, "<HiveInput/>");
	}

	/**
	 * Builds the attribute prefix shared by the Kerberos cases; the trailing space lets callers
	 * append further attributes directly.
	 */
	private static String kerberos(String method) {
		return "HCatalogURL=\"" + secured.getUrl() + "\" EnableKerberos=\"true\" KerberosMethod=\"" + method + "\" ";
	}

	@Test
	public void kerberosPasswordKeytabAndLoginModuleFile() throws Exception {
		// Each login method must come back with a job id, while the no-login case at the end shows
		// that the same call faults without a ticket.
		String password = hive(kerberos("Password") + "KerberosPrincipal=\"client@EXAMPLE.COM\" KerberosPassword=\"secret\"");
		assertTrue(password, password.contains("<jobId>job_"));
		String keytab = hive(kerberos("Keytab") + "KerberosPrincipal=\"client@EXAMPLE.COM\" KeyTab=\"" + clientKeytab.getPath() + "\"");
		assertTrue(keytab, keytab.contains("<jobId>job_"));
		// The file is written into the work folder so that the relative loginModuleFilePath below
		// finds it.
		Files.write(new File(work, "login.conf").toPath(), ("HadoopClient {\n com.sun.security.auth.module.Krb5LoginModule required"
				+ " useKeyTab=true keyTab=\"kdc/client.keytab\" principal=\"client@EXAMPLE.COM\" doNotPrompt=true"
				+ " refreshKrb5Config=true;\n};\n").getBytes());
		String loginModule = hive(kerberos("Keytab") + "loginModuleFilePath=\"login.conf\"");
		assertTrue(loginModule, loginModule.contains("<jobId>job_"));
		// With no EnableKerberos attribute no ticket is sent, so the protected server refuses and
		// the result is a fault text.
		String none = hive("HCatalogURL=\"" + secured.getUrl() + "\"");
		assertTrue(none, none.startsWith("Fault"));
	}

	/** The keytab beside the connection is copied to a file that only its owner can read. */
	@Test
	public void keytabCopyIsOwnerOnly() throws Exception {
		HCatalogConnectionResource connection = HCatalogTestConnections.connection(kerberos("Keytab")
				+ "KerberosPrincipal=\"client@EXAMPLE.COM\" KeyTab=\"kdc/client.keytab\"", null, work);
		// getKeyTab yields the path of the copy rather than the relative path given, and its POSIX
		// permissions must be exactly owner read and write.
		assertEquals(PosixFilePermissions.fromString("rw-------"),
				Files.getPosixFilePermissions(new File(connection.getHadoopKerberosParameters().getKeyTab()).toPath()));
	}

	/** The trust store (a path beside the connection) trusts the server's key. */
	@Test
	public void sslOverHttps() throws Exception {
		File keys = new File(work, "server.p12");
		File trust = new File(work, "trust.p12");
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		run(keytool, "-genkeypair", "-alias", "webhcat", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit");
		run(keytool, "-exportcert", "-alias", "webhcat", "-keystore", keys.getPath(), "-storepass", "changeit", "-file",
				new File(work, "server.cer").getPath());
		run(keytool, "-importcert", "-noprompt", "-alias", "webhcat", "-file", new File(work, "server.cer").getPath(),
				"-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", "changeit");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// The server side uses the generated key store directly; null trust managers and random
		// source make SSLContext take the JDK defaults.
		ssl.init(kmf.getKeyManagers(), null, null);
		WebHCatServer https = new WebHCatServer();
		// A separate server with no SPNEGO, so this case needs only SSL attributes; it is stopped
		// in finally even when the assertion fails.
		https.start(0, ssl);
		try {
			String out = hive("HCatalogURL=\"" + https.getUrl() + "\" SSL=\"true\" TrustStore=\"trust.p12\" TrustStorePassword=\"changeit\"");
			assertTrue(out, out.contains("<jobId>job_"));
		} finally {
			https.stop();
		}
	}

	@Test
	public void obfuscatedPasswordFails() throws Exception {
		try {
			// The call must throw HCatalogSRException; if it returns, fail ends the test.
			hive("HCatalogURL=\"" + secured.getUrl() + "\" Password=\"#!c2VjcmV0\"");
			fail("decoded an obfuscated password");
		} catch (HCatalogSRException e) {
			// The cause's message must carry the password value exactly as it was given.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("#!c2VjcmV0"));
		}
	}

	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The output is drained before waitFor so that a full pipe cannot block keytool, and the
		// joined command becomes the assertion message on a non-zero exit.
		p.getInputStream().readAllBytes();
		assertEquals(String.join(" ", command), 0, p.waitFor());
	}
}
