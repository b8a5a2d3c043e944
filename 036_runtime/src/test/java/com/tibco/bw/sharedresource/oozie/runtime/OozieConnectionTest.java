/*
 * Runs a Get Job Info activity against Oozie test servers. It checks that the connection, built
 * from an attribute map, logs in by Kerberos password, keytab or login-module file, copies its
 * keytab owner-only, fails the login for a #!-prefixed password, and reaches HTTPS through a bound
 * SSL Client resource. start builds an embedded KDC on a free TCP port, exports the client and
 * service keytabs into the work folder, turns off job-info retries, and installs a proxy bundle
 * context that serves files from that folder by relative name. stop undoes each of these JVM-wide
 * settings.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;
import com.tibco.bw.palette.oozie.runtime.GetJobInfoActivity;
import com.tibco.bw.palette.oozie.runtime.OozieTestHost;
import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.trinity.ssl.client.runtime.SSLClientResource;
import com.tibco.trinity.runtime.base.provider.identity.IdentityTrust;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Map;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Node;

import stubs.server.oozie.OozieServer;

/**
 * The Oozie Connection as its factory builds it from the connection's attributes, used by Get Job
 * Info: Kerberos logins (password, keytab, login-module file) against an embedded KDC (Apache
 * Kerby) and an Oozie stand-in that wants SPNEGO, and SSL through an SSL Client resource.
 */
public class OozieConnectionTest {

	/**
	 * The realm used in every principal and in the login-module file.
	 */
	private static final String REALM = "EXAMPLE.COM";
	private static SimpleKdcServer kdc;
	private static OozieServer server;
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("oozie-kdc").toFile();
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(work);
		kdc.setKdcHost("127.0.0.1");
		kdc.setKdcRealm(REALM);
		// TCP only, so the single port chosen below is all the KDC listens on.
		kdc.setAllowUdp(false);
		// A ServerSocket on port 0 picks a free port, and try-with-resources closes it before the
		// KDC binds that same port.
		try (ServerSocket free = new ServerSocket(0)) {
			kdc.setKdcTcpPort(free.getLocalPort());
		}
		kdc.init();
		kdc.start();
		System.setProperty("java.security.krb5.conf", new File(work, "krb5.conf").getPath());
		kdc.createPrincipal("etl@" + REALM, "secret");
		// Keytabs go into the work folder, where the proxy bundle context resolves relative names
		// such as etl.keytab.
		kdc.exportPrincipal("etl@" + REALM, new File(work, "etl.keytab"));
		kdc.createPrincipal("HTTP/127.0.0.1@" + REALM, "service-secret");
		kdc.exportPrincipal("HTTP/127.0.0.1@" + REALM, new File(work, "http.keytab"));
		// No retries of a failed job-info call.
		System.setProperty("com.tibco.plugin.bigdata.oozie.retry.rotationNumber", "0");
		System.setProperty("com.tibco.plugin.bigdata.oozie.retry.rotationPolicy", "0");
		server = new OozieServer();
		server.start(0);
		// From here on, every request to this server needs a SPNEGO ticket for HTTP/127.0.0.1.
		server.requireSpnego(new File(work, "http.keytab").getPath(), "HTTP/127.0.0.1@" + REALM);
		// The engine's bundle context: the resource's files are found in the work folder.
		OozieBundleActivator.bundleContext = (BundleContext) Proxy.newProxyInstance(OozieConnectionTest.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> method.getName().equals("getBundle")
						? Proxy.newProxyInstance(OozieConnectionTest.class.getClassLoader(), new Class<?>[] { Bundle.class },
								(p, m, a) -> new File(work, (String) a[0]).isFile() ? new File(work, (String) a[0]).toURI().toURL() : null)
						: null);
	}

	/**
	 * Clears every system property and the static bundle context so that other test classes in the
	 * same JVM don't inherit them.
	 */
	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		kdc.stop();
		System.clearProperty("java.security.krb5.conf");
		System.clearProperty("com.tibco.plugin.bigdata.oozie.retry.rotationNumber");
		System.clearProperty("com.tibco.plugin.bigdata.oozie.retry.rotationPolicy");
		OozieBundleActivator.bundleContext = null;
	}

	/**
	 * Returns the status text from the activity's output, or the fault message when the activity
	 * throws ActivityFault, so callers can assert on a single string either way.
	 */
	private static String jobInfo(OozieConnectionResource connection, String id) throws Exception {
		GetJobInfo config = OozieFactory.eINSTANCE.createGetJobInfo();
		GetJobInfoActivity<Node> activity = new GetJobInfoActivity<Node>();
		activity.activityConfig = config;
		activity.sharedResource = connection;
		OozieTestHost host = new OozieTestHost("GetJobInfo");
		try {
			return host.text(host.run(activity, "<GetJobInfoInput><jobId>" + id + "</jobId></GetJobInfoInput>"), "status");
		} catch (com.tibco.bw.runtime.ActivityFault fault) {
			return fault.getMessage();
		}
	}

	/**
	 * nameValues are read in pairs, name then value, and an odd count throws
	 * ArrayIndexOutOfBoundsException. For example, kerberos("Keytab", "KeyTab", "etl.keytab")
	 * yields the URL, EnableKerberos true, KerberosMethod Keytab and KeyTab etl.keytab.
	 */
	private static Map<String, Object> kerberos(String method, String... nameValues) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("OozieServerURL", server.getUrl());
		attributes.put("EnableKerberos", Boolean.TRUE);
		attributes.put("KerberosMethod", method);
		for (int i = 0; i < nameValues.length; i += 2) {
			attributes.put(nameValues[i], nameValues[i + 1]);
		}
		return attributes;
	}

	/** Each login gets the server's SPNEGO check passed: an unknown job's E0604 comes from behind it. */
	@Test
	public void kerberosLoginsPassSpnego() throws Exception {
		// Written into the work folder, where the bundle proxy finds oozie-login.conf by name.
		Files.write(new File(work, "oozie-login.conf").toPath(), ("OozieClient {\n com.sun.security.auth.module.Krb5LoginModule required\n"
				+ " useKeyTab=true keyTab=\"etl.keytab\" principal=\"etl@" + REALM + "\" doNotPrompt=true;\n};\n")
				.getBytes(StandardCharsets.UTF_8));
		// LoginModuleFileParser keeps a static initialized flag. Resetting it here through
		// reflection makes this case read the file just written, and the reset in finally leaves
		// no parsed state behind for other tests.
		Field initialized = LoginModuleFileParser.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		try {
			for (OozieConnectionResource connection : new OozieConnectionResource[] {
					OozieTestHost.connection(kerberos("Password", "KerberosPrincipal", "etl@" + REALM, "KerberosPassword", "secret")),
					OozieTestHost.connection(kerberos("Keytab", "KerberosPrincipal", "etl@" + REALM, "KeyTab", "etl.keytab")),
					OozieTestHost.connection(kerberos("Keytab", "LoginModuleFilePath", "oozie-login.conf")) }) {
				// An unknown job id keeps the case free of any job state: the server's not-found
				// code is the only passing outcome.
				String fault = jobInfo(connection, "0000001-000000000000000-oozie-oozi-W");
				assertTrue(fault, fault.contains("E0604"));
			}
		} finally {
			initialized.set(null, false);
		}
	}

	/** The keytab the bundle holds is copied to a file that only its owner can read. */
	@Test
	public void keytabCopyIsOwnerOnly() throws Exception {
		OozieConnectionResource connection = OozieTestHost.connection(kerberos("Keytab", "KerberosPrincipal", "etl@" + REALM,
				"KeyTab", "etl.keytab"));
		// getKeyTab gives the path of the copy, whose permissions must be exactly owner read and
		// write.
		assertEquals(PosixFilePermissions.fromString("rw-------"),
				Files.getPosixFilePermissions(new File(connection.getKerberosParameters().getKeyTab()).toPath()));
	}

	/** An obfuscated password can't be decoded here: the login fails. */
	@Test
	public void obfuscatedPasswordFails() throws Exception {
		String fault = jobInfo(OozieTestHost.connection(kerberos("Password", "KerberosPrincipal", "etl@" + REALM,
				"KerberosPassword", "#!c2VjcmV0")), "0000001-000000000000000-oozie-oozi-W");
		// The failure must come from the Kerberos login itself, which shows up as LoginException
		// in the fault text.
		assertTrue(fault, fault.contains("LoginException"));
	}

	/** HTTPS, trusted through the SSL Client resource the connection binds. */
	@Test
	public void sslThroughTheSslClient() throws Exception {
		File keystore = new File(work, "oozie.p12");
		// The SAN entry covers the IP that the URL uses, and inheritIO puts keytool's output into
		// the test log.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "oozie",
				"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		OozieServer https = new OozieServer();
		https.start(0, OozieServer.serverContext(keystore.getPath(), "changeit".toCharArray()));
		try {
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("OozieServerURL", https.getUrl());
			// No Kerberos attributes here; this HTTPS server was started without requireSpnego.
			attributes.put("SSL", Boolean.TRUE);
			OozieConnectionResource connection = OozieTestHost.connection(attributes);
			// The same PKCS12 file is given to the SSL Client resource, which is how the client
			// comes to trust the self-signed server certificate.
			connection.bindSslClientResource(new ResourceReference(new SSLClientResource(
					new IdentityTrust(keystore.getPath(), "changeit".toCharArray(), null, null, "PKCS12", true))));
			String fault = jobInfo(connection, "0000001-000000000000000-oozie-oozi-W");
			// Confirms the case really used HTTPS; E0604 then shows the request got through TLS to
			// the server.
			assertTrue(https.getUrl(), https.getUrl().startsWith("https:"));
			assertTrue(fault, fault.contains("E0604"));
		} finally {
			https.stop();
		}
	}
}
