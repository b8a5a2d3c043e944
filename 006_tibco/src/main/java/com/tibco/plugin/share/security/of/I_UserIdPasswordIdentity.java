/*
 * Identity made of a user id and a password.
 */
package com.tibco.plugin.share.security.of;

public interface I_UserIdPasswordIdentity extends I_Identity {
	public String OBJECT_TYPE = "usernamePassword";

	public String getUserId();

	public String getPassword();
}
