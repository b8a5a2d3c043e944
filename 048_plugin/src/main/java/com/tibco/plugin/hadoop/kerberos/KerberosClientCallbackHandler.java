/*
 * Answers JAAS login prompts with the fixed username and password given at construction.
 */
package com.tibco.plugin.hadoop.kerberos;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class KerberosClientCallbackHandler implements CallbackHandler {

	private String username;
	private String password;

	public KerberosClientCallbackHandler(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		// Callbacks are filled in the order given: a name callback gets the username, and a
		// password callback gets a new char array of the password.
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				NameCallback ncb = (NameCallback) callback;
				ncb.setName(username);
			} else if (callback instanceof PasswordCallback) {
				PasswordCallback pwcb = (PasswordCallback) callback;
				pwcb.setPassword(password.toCharArray());
			} else {
				// Any other callback type aborts the whole login with
				// UnsupportedCallbackException, even if earlier callbacks were already filled.
				throw new UnsupportedCallbackException(callback,
						"We got a " + callback.getClass().getCanonicalName()
								+ ", but only NameCallback and "
								+ "PasswordCallback is supported");
			}
		}
	}
}
