package com.tibco.bw.service.binding.bwhttp.tomcat;

import java.security.Principal;
import java.util.HashMap;

import org.apache.catalina.Realm;
import org.apache.catalina.realm.RealmBase;

/**
 * This is the implementation of the Tomcat security repository for use with the
 * embedded Tomcat server. Currently, this implementation does not support any
 * authentication.
 */
public class TomcatRepoRealm extends RealmBase implements Realm {

	/** Descriptive information about this implementation. */
	protected final String info = "com.tibco.plugin.share.http.tomcat.security.TomcatRepoRealm/1.0";

	/** The name of this implementation. */
	protected final static String name = "TomcatRepoRealm";

	/** Cache of principals. */
	private HashMap principalCache = new HashMap();

	/**
	 * Repository Realm enabled flag
	 */
	private boolean enabled = false;

	/**
	 * The name of this implementation.
	 * 
	 * @return The name of this implementation.
	 */
	protected String getName() {
		return name;
	}

	/**
	 * Get descriptive information about this implementation.
	 * 
	 * @return Descriptive information about this implementation.
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * Get the password of this identity.
	 * 
	 * @param username
	 *            The identity name whose password is requested.
	 */
	protected String getPassword(String username) {
		// This always throws, so any RealmBase code path that needs a stored password or principal
		// fails with IllegalArgumentException.
		throw new IllegalArgumentException("TomcatRepoRealm"
				+ " doesn't support this method call");
	}

	/**
	 * Get the Principal entry from the identity with the specified username and
	 * credentials.
	 * 
	 * @param username
	 *            The name of the identity.
	 */
	protected Principal getPrincipal(String username) {
		// This always throws, in the same way as getPassword.
		throw new IllegalArgumentException("TomcatRepoRealm"
				+ " doesn't support this method call");
	}

	/**
	 * Returns <code>null</code> if the username or the credentials is missing
	 * or empty.
	 * 
	 * @param username
	 *            Username of the Principal to look up
	 * @param credentials
	 *            Password or other credentials to use in authenticating this
	 *            username
	 * @exception RuntimeException
	 *                if both username and credentials are given
	 */
	public Principal authenticate(String username, String credentials) {
		Principal principal = null;
		// Only a non-empty username together with non-empty credentials throws. If either is null
		// or empty, the result is null, meaning no principal. For example, ("user", "") returns
		// null and ("user", "pw") throws.
		if ((username != null) && (!username.equals("")) && (credentials != null)
				&& (!credentials.equals(""))) {
			throw new RuntimeException("Not implemented in TomcatRepoRealm");
		}
		return principal;
	}

	/**
	 * Returns <code>null</code> if no username is given.
	 * 
	 * @param username
	 *            Username of the Principal to look up
	 * @param clientDigest
	 *            Digest which has been submitted by the client
	 * @param nonce
	 *            Unique (or supposedly unique) token which has been used for
	 *            this request
	 * @param realmName
	 *            Realm name for this authenticator (if used)
	 * @param md5a2
	 *            Second MD5 digest used to calculate the digest : MD5(Method +
	 *            ":" + uri)
	 * @return <code>null</code> if username is <code>null</code>
	 * @exception RuntimeException
	 *                if a username is given
	 */
	public Principal authenticate(String username, String clientDigest,
			String nonce, String nc, String cnonce, String qop, String realmName,
			String md5a2) {

		Principal principal = null;
		// Unlike the password variant, any non-null username throws here, even an empty one. Only
		// a null username yields null.
		if (username != null) {
			throw new RuntimeException("Not implemented in TomcatRepoRealm");
		}
		return (principal);
	}

}// END: class TomcatRepoRealm
