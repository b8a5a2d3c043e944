/*
 * Sets up NTLM authentication for commons-httpclient calls. register installs the JCIFS-backed
 * scheme under the caller's scheme name and puts one credentials provider into the default HTTP
 * parameters. The last registered account therefore serves every request that uses those defaults.
 * The scheme then runs the handshake: the first challenge is answered with a Type 1 message and
 * the server's Type 2 challenge with a Type 3 message.
 */
package com.tibco.plugin.sharepoint.ws;

import java.io.IOException;

import jcifs.ntlmssp.NtlmFlags;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.InvalidCredentialsException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.params.DefaultHttpParams;

/**
 * NTLM for the SOAP clients: the NTLM scheme of commons-httpclient made with JCIFS's NTLMSSP
 * messages, and the account ("DOMAIN\\user") given to every request that is challenged.
 */
public class NtlmJcifsCredentials {

	/** Registers the JCIFS scheme under the given scheme name and the account for it. */
	public static void register(String userName, String password, String scheme) {
		AuthPolicy.registerAuthScheme(scheme, JcifsNtlmScheme.class);
		String domain = "";
		// Either slash separates the domain. Example: "DOMAIN/user" becomes domain "DOMAIN" and
		// user "user". A name without a separator, or starting with one (index 0), keeps an empty
		// domain and the whole string as user.
		String user = userName == null ? "" : userName.replace('/', '\\');
		int index = user.indexOf('\\');
		if (index > 0) {
			domain = user.substring(0, index);
			user = user.substring(index + 1);
		}
		// The workstation host is empty; getHost passes it into the Type 1 and Type 3 messages.
		final NTCredentials credentials = new NTCredentials(user, password, "", domain);
		DefaultHttpParams.getDefaultParams().setParameter(CredentialsProvider.PROVIDER, new CredentialsProvider() {
			public Credentials getCredentials(AuthScheme authScheme, String host, int port, boolean proxy)
					throws CredentialsNotAvailableException {
				// asked again once the handshake is complete, the account was refused: giving it again would retry forever
				return authScheme.isComplete() ? null : credentials;
			}
		});
	}

	/** The NTLM handshake: Type 1, the server's Type 2, Type 3. */
	public static class JcifsNtlmScheme implements AuthScheme {
		private String challenge;
		/**
		 * Handshake step: 0 new, 1 Type 1 due or sent, 2 Type 2 received, 3 Type 3 sent, 4
		 * refused.
		 */
		private int state;

		public void processChallenge(String challenge) throws MalformedChallengeException {
			String s = challenge.trim();
			if (!s.regionMatches(true, 0, "NTLM", 0, 4)) {
				throw new MalformedChallengeException("Invalid NTLM challenge: " + challenge);
			}
			// Text after "NTLM " is the Base64 Type 2 message, and a bare "NTLM" gives an empty
			// challenge.
			this.challenge = s.length() > 4 ? s.substring(5).trim() : "";
			// Example: "NTLM" on a fresh scheme gives 1, and "NTLM <base64>" gives 2. A bare
			// challenge after the handshake has started means the server refused the answer, so
			// the state becomes 4.
			state = this.challenge.length() == 0 ? (state == 0 ? 1 : 4) : 2;
		}

		public String getSchemeName() {
			return "ntlm";
		}

		public String getParameter(String name) {
			return null;
		}

		public String getRealm() {
			return null;
		}

		public String getID() {
			return challenge;
		}

		/**
		 * The Type 2 challenge belongs to the TCP connection, so httpclient keeps that connection
		 * for the whole handshake.
		 */
		public boolean isConnectionBased() {
			return true;
		}

		/**
		 * Once complete, the provider returns null instead of the account, so httpclient stops
		 * retrying.
		 */
		public boolean isComplete() {
			return state == 3 || state == 4;
		}

		@Deprecated
		public String authenticate(Credentials credentials, String method, String uri) throws AuthenticationException {
			throw new AuthenticationException("method not supported by NTLM scheme");
		}

		public String authenticate(Credentials credentials, HttpMethod method) throws AuthenticationException {
			// A refused handshake fails here instead of sending another Type 1 message.
			if (state == 4) {
				throw new InvalidCredentialsException("NTLM authentication failed");
			}
			NTCredentials nt;
			try {
				nt = (NTCredentials) credentials;
			} catch (ClassCastException e) {
				throw new InvalidCredentialsException("Credentials cannot be used for NTLM authentication: "
						+ credentials.getClass().getName());
			}
			int flags = NtlmFlags.NTLMSSP_NEGOTIATE_NTLM | NtlmFlags.NTLMSSP_NEGOTIATE_OEM
					| NtlmFlags.NTLMSSP_NEGOTIATE_UNICODE | NtlmFlags.NTLMSSP_REQUEST_TARGET;
			String response;
			// With a Type 2 challenge, the answer is a Type 3 message computed from the challenge
			// and the account; in any other state, a new Type 1 message starts the handshake.
			if (state == 2) {
				try {
					Type2Message type2 = new Type2Message(Base64.decode(challenge));
					Type3Message type3 = new Type3Message(type2, nt.getPassword(), nt.getDomain(), nt.getUserName(),
							nt.getHost(), flags);
					response = Base64.encode(type3.toByteArray());
				} catch (IOException e) {
					throw new AuthenticationException("Invalid NTLM type 2 message", e);
				}
				state = 3;
			} else {
				response = Base64.encode(new Type1Message(flags, nt.getDomain(), nt.getHost()).toByteArray());
				state = 1;
			}
			return "NTLM " + response;
		}
	}
}
