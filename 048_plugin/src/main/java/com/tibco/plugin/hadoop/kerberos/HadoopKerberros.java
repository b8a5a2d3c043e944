/*
 * Produces a SPNEGO token for an HTTP service. It logs in through JAAS under the given client name
 * with a LoginConfig built from the parameters. Then, acting as the logged-in Subject, it starts a
 * Kerberos GSS context toward the HTTP service principal for the URL and returns the first token,
 * Base64-encoded. The header constants are shared with KerberosAdaptor, which puts the token after
 * "Negotiate". Nothing is cached, so every call repeats both the login and the context creation.
 */
package com.tibco.plugin.hadoop.kerberos;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Base64;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class HadoopKerberros {

	public static final String WWW_AUTHENTICATE = "WWW-Authenticate";
	public static final String AUTHORIZATION = "Authorization";
	public static final String NEGOTIATE = "Negotiate";
	private KerberosParameter kerberosParameter;

	public HadoopKerberros(KerberosParameter kerberosParameter) {
		this.kerberosParameter = kerberosParameter;
	}

	public String getSpnegoSequenceToken(final String url, String clientName)
			throws PrivilegedActionException, LoginException {
		// The anonymous action cannot assign a captured local, so it hands the token back through
		// this list; the list stays empty when no token is produced, and the method then returns
		// null.
		final List<String> tokenContanior = new ArrayList<String>();
		LoginContext loginContext = null;

		// With the "Password" method, the callback handler answers the login module's name and
		// password prompts from the parameters; any other method supplies no handler at all.
		if ("Password".equals(kerberosParameter.getKerberosMethod())) {

			if ("HDFSClient".equals(clientName)) {
				loginContext = new LoginContext(
						clientName,
						null,
						new KerberosClientCallbackHandler(
								kerberosParameter.getPrincipal(), // the username
								kerberosParameter.getKerberosPassword()), // the password for the username
						new LoginConfig(kerberosParameter));
			} else {
				loginContext = new LoginContext(
						clientName,
						null,
						new KerberosClientCallbackHandler(
								kerberosParameter.getPrincipal(), // the username
								kerberosParameter.getKerberosPassword()), // the password for the username
						new LoginConfig(kerberosParameter));
			}
		} else {
			loginContext = new LoginContext(
					clientName,
					null,
					null,
					new LoginConfig(kerberosParameter));

		}
		// Throws LoginException when authentication fails, before any GSS work starts.
		loginContext.login();

		final Subject subject = loginContext.getSubject();
		Subject.doAs(subject, new PrivilegedExceptionAction<Void>() {
			public Void run() throws Exception {
				GSSContext gssContext = null;
				try {
					GSSManager gssManager = GSSManager.getInstance();
					Oid oid = null;
					// GSS name for server
					oid = KerberosUtils.getOidInstance("NT_GSS_KRB5_PRINCIPAL");
					String principle = KerberosUtils.getServicePrincipal(
							"HTTP", url);
					GSSName serviceName = gssManager.createName(principle, oid);
					// GSS mechanism for spnego required
					oid = KerberosUtils.getOidInstance("GSS_KRB5_MECH_OID");
					gssContext = gssManager.createContext(serviceName, oid,
							null, GSSContext.DEFAULT_LIFETIME);
					// set desired context options prior to context
					// establishment
					gssContext.requestCredDeleg(true);
					gssContext.requestMutualAuth(true);
					// establish context with server
					byte inToken[] = new byte[0];
					// An empty input token makes this the first leg of the handshake; only this
					// one token is produced, and no reply from the server is read.
					byte[] outToken = gssContext.initSecContext(inToken, 0,
							inToken.length);
					// keep the Base64 encoded token
					if (outToken != null) {
						// A line length of 0 turns off line breaking, so the encoded token stays
						// on one header line.
						Base64 base64 = new Base64(0);
						tokenContanior.add(base64.encodeToString(outToken));
					}

				} finally {
					// free context resources
					if (gssContext != null) {
						gssContext.dispose();
						gssContext = null;
					}
				}
				return null;
			}
		});
		if (tokenContanior != null && tokenContanior.size() > 0) {
			return tokenContanior.get(0);
		}
		return null;
	}
}
