package com.tibco.plugin.sharepoint.ws.auth.kerberos;

import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.params.DefaultHttpParams;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Kerberos (SPNEGO) for the SOAP clients: a Negotiate scheme for commons-httpclient that logs the
 * account in through JAAS (the login configuration's "com.sun.security.jgss.krb5.initiate" entry,
 * the krb5.conf the system properties name) and sends a GSS token for HTTP@host.
 */
public class KeberosRegisterCredentials {

	/**
	 * Each registered web service's account, by the web service's host, whose HTTP service the ticket is for (the
	 * client's methods hold a relative URI: the host is the one the challenged connection goes to).
	 */
	private static final Map<String, ServiceCredentials> accounts = Collections.synchronizedMap(new HashMap<String, ServiceCredentials>());

	public static void register(String url, String userName, String password, String scheme) {
		String serviceHost = java.net.URI.create(url).getHost();
		accounts.put(serviceHost, new ServiceCredentials(serviceHost, userName, password));
		AuthPolicy.registerAuthScheme(scheme, NegotiateScheme.class);
		DefaultHttpParams.getDefaultParams().setParameter(CredentialsProvider.PROVIDER, new CredentialsProvider() {
			public Credentials getCredentials(AuthScheme authScheme, String host, int port, boolean proxy)
					throws CredentialsNotAvailableException {
				// asked again once the handshake is complete, the account was refused: giving it again would retry forever
				return authScheme.isComplete() ? null : accounts.get(host);
			}
		});
	}

	/** An account and the web service host it is registered for. */
	private static class ServiceCredentials extends UsernamePasswordCredentials {
		private final String serviceHost;

		ServiceCredentials(String serviceHost, String userName, String password) {
			super(userName, password);
			this.serviceHost = serviceHost;
		}
	}

	/** One token per request; the server's answer completes it. */
	public static class NegotiateScheme implements AuthScheme {
		private boolean complete;
		private boolean sent;

		public void processChallenge(String challenge) throws MalformedChallengeException {
			complete = sent;
		}

		public String getSchemeName() {
			return "Negotiate";
		}

		public String getParameter(String name) {
			return null;
		}

		public String getRealm() {
			return null;
		}

		public String getID() {
			return "Negotiate";
		}

		public boolean isConnectionBased() {
			return true;
		}

		public boolean isComplete() {
			return complete;
		}

		@Deprecated
		public String authenticate(Credentials credentials, String method, String uri) throws AuthenticationException {
			throw new AuthenticationException("method not supported by Negotiate scheme");
		}

		public String authenticate(Credentials credentials, HttpMethod method) throws AuthenticationException {
			final UsernamePasswordCredentials account = (UsernamePasswordCredentials) credentials;
			// an attempt, even one whose login fails: the next challenge completes the scheme
			sent = true;
			try {
				final String host = ((ServiceCredentials) account).serviceHost;
				LoginContext login = new LoginContext("com.sun.security.jgss.krb5.initiate", callbacks -> {
					for (Callback cb : callbacks) {
						if (cb instanceof NameCallback) {
							((NameCallback) cb).setName(account.getUserName());
						} else if (cb instanceof PasswordCallback) {
							((PasswordCallback) cb).setPassword(account.getPassword().toCharArray());
						}
					}
				});
				login.login();
				byte[] token = Subject.doAs(login.getSubject(), (PrivilegedExceptionAction<byte[]>) () -> {
					GSSManager manager = GSSManager.getInstance();
					GSSName server = manager.createName("HTTP@" + host, GSSName.NT_HOSTBASED_SERVICE);
					GSSContext context = manager.createContext(server, new Oid("1.3.6.1.5.5.2"), null,
							GSSContext.DEFAULT_LIFETIME);
					context.requestMutualAuth(false);
					return context.initSecContext(new byte[0], 0, 0);
				});
				return "Negotiate " + new String(Base64.encodeBase64(token), "US-ASCII");
			} catch (Exception e) {
				throw new AuthenticationException("Kerberos authentication failed: " + e.getMessage(), e);
			}
		}
	}
}
