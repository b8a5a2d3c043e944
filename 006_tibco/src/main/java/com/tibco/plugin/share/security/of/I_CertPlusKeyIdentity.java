/*
 * Identity given by a certificate URL, a key URL and a password.
 */
package com.tibco.plugin.share.security.of;

public interface I_CertPlusKeyIdentity extends I_Identity {
	public String OBJECT_TYPE = "certPlusKeyURL";

	public String getCertUrl();
	public String getKeyUrl();
	public String getPassword();
}
