/*
 * Starts an embedded Kerby KDC on a loopback TCP port and creates two principals: a client with a
 * password and a keytab, and an HTTP service whose keytab the WebHdfsServer uses to check SPNEGO
 * tokens. The JVM is pointed at the KDC through java.security.krb5.conf for the whole class. The
 * tests cover a password login that yields a token, a keytab login that reaches WebHDFS, and a
 * wrong password that fails.
 */
package com.tibco.plugin.hadoop.kerberos;

import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;

import javax.security.auth.login.LoginException;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.webhdfs.WebHdfsServer;

/**
 * Kerberos logins and the SPNEGO request filter against an embedded KDC (Apache Kerby) on
 * loopback, with a WebHDFS stand-in that accepts only tokens its service keytab can read.
 */
public class KerberosLoginTest {

	private static final String REALM = "EXAMPLE.COM";
	private static SimpleKdcServer kdc;
	private static WebHdfsServer server;
	private static File clientKeytab;

	@BeforeClass
	public static void startKdc() throws Exception {
		File work = Files.createTempDirectory("kdc").toFile();
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(work);
		kdc.setKdcHost("127.0.0.1");
		kdc.setKdcRealm(REALM);
		// With UDP off, only the TCP port needs to be chosen.
		kdc.setAllowUdp(false);
		// The socket only finds a free port and is closed before the KDC binds to it.
		try (ServerSocket free = new ServerSocket(0)) {
			kdc.setKdcTcpPort(free.getLocalPort());
		}
		kdc.init();
		kdc.start();
		// Set for the whole JVM so that the JDK's Kerberos code finds this realm and KDC; it is
		// cleared again after the class.
		System.setProperty("java.security.krb5.conf", new File(work, "krb5.conf").getPath());
		kdc.createPrincipal("client@" + REALM, "secret");
		clientKeytab = new File(work, "client.keytab");
		kdc.exportPrincipal("client@" + REALM, clientKeytab);
		kdc.createPrincipal("HTTP/127.0.0.1@" + REALM, "service-secret");
		File serviceKeytab = new File(work, "http.keytab");
		kdc.exportPrincipal("HTTP/127.0.0.1@" + REALM, serviceKeytab);

		server = new WebHdfsServer(Files.createTempDirectory("webhdfs-krb"));
		server.start(0);
		server.requireSpnego(serviceKeytab.getPath(), "HTTP/127.0.0.1@" + REALM);
	}

	@AfterClass
	public static void stopKdc() throws Exception {
		server.stop();
		kdc.stop();
		// The server stops first, then the KDC, then the property is cleared, so no later test in
		// the JVM sees this realm.
		System.clearProperty("java.security.krb5.conf");
	}

	/**
	 * Builds a password login for the client principal aimed at the server URL; only the password
	 * varies between tests.
	 */
	private static KerberosParameter password(String password) {
		KerberosParameter parameter = new KerberosParameter();
		parameter.setEnableKerberos(true);
		parameter.setKerberosMethod("Password");
		parameter.setPrincipal("client@" + REALM);
		parameter.setKerberosPassword(password);
		parameter.setUrl(server.getUrl());
		return parameter;
	}

	@Test
	public void passwordLoginGivesAToken() throws Exception {
		// The right password, secret, must yield a base64 token.
		String token = new HadoopKerberros(password("secret")).getSpnegoSequenceToken(server.getUrl(), "HadoopClient");
		// A GSS initial context token starts with the ASN.1 application tag 0x60.
		Assert.assertEquals(0x60, Base64.getDecoder().decode(token)[0] & 0xff);
	}

	@Test
	public void keytabLoginAuthenticatesWebHdfsThroughTheFilter() throws Exception {
		KerberosParameter parameter = new KerberosParameter();
		parameter.setEnableKerberos(true);
		parameter.setKerberosMethod("Keytab");
		parameter.setPrincipal("client@" + REALM);
		// Uses the keytab exported in startKdc instead of a password.
		parameter.setKeyTab(clientKeytab.getPath());
		parameter.setUrl(server.getUrl());
		HDFSParameter home = new HDFSParameter(server.getUrl(), "someone-else", null, "Namenode", false);
		home.setRetryCount(0);
		// The server takes the user from the Kerberos ticket, not from user.name.
		Assert.assertEquals("{\"Path\":\"/user/client\"}",
				HDFSOperationFactory.getServiceInstance(parameter).getHomeDirectory(home).getEntity(String.class));
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception {
		HDFSParameter home = new HDFSParameter(server.getUrl(), "client", null, "Namenode", false);
		home.setRetryCount(0);
		try {
			// The login fails inside the request filter before any reply arrives.
			HDFSOperationFactory.getServiceInstance(password("wrong")).getHomeDirectory(home);
			Assert.fail("logged in with a wrong password");
		} catch (Exception e) {
			// The active-node lookup reports the filter's failure with the node URL in front.
			Assert.assertTrue(e.getMessage(), e.getMessage().contains(LoginException.class.getName()));
			// PREAUTH_FAILED is the KDC's error for a key that does not match the principal's.
			Assert.assertTrue(e.getMessage(), e.getMessage().contains("PREAUTH_FAILED"));
		}
	}
}
