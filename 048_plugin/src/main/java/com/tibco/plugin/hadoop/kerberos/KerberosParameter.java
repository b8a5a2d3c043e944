/*
 * Carries one connection's settings as plain mutable fields, each set and read through its own
 * accessor, with no checks on any value. copyWithUrl is the only method that does more: it clones
 * the object field by field and then replaces the URL on the clone alone. Object.clone is shallow,
 * so the clone and the original share the same appConfigurationEntry array. Changing an element of
 * that array through either object shows in both, while reassigning the field on one leaves the
 * other as it was.
 */
package com.tibco.plugin.hadoop.kerberos;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * Connection settings handed to the Kerberos filter and the client factories: the server URL,
 * the Kerberos login (method, principal, keytab or password, or entries read from a login
 * module file) and the SSL stores.
 */
public class KerberosParameter implements Cloneable {

	private String url;
	private String userName;
	private String password;
	private String HDFSUrlType;
	/**
	 * Stays false unless set; the Kerberos fields below are stored whether or not this flag is
	 * true.
	 */
	private boolean enableKerberos;
	private String kerberosMethod;
	private String principal;
	private String keyTab;
	private String kerberosPassword;
	private String loginModuleFilePath;
	private AppConfigurationEntry[] appConfigurationEntry;
	/**
	 * Stays false unless set; the store paths and passwords are kept whatever this flag holds.
	 */
	private boolean SSL;
	private String keyStore;
	private String keyStorePassword;
	private String trustStore;
	private String trustStorePassword;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A copy of these settings with another URL, so that probing a name node leaves these as they are.
	 */
	public KerberosParameter copyWithUrl(String url) {
		try {
			// Object.clone copies each field value as it stands, so strings and the entry array
			// are shared by reference, not duplicated.
			KerberosParameter copy = (KerberosParameter) clone();
			// Only the copy's URL changes, so the two objects differ in url alone and the caller's
			// settings keep their old URL.
			copy.setUrl(url);
			return copy;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here; this wrap only
			// satisfies the checked exception.
			throw new IllegalStateException(e);
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHDFSUrlType() {
		return HDFSUrlType;
	}

	public void setHDFSUrlType(String HDFSUrlType) {
		this.HDFSUrlType = HDFSUrlType;
	}

	public boolean isEnableKerberos() {
		return enableKerberos;
	}

	public void setEnableKerberos(boolean enableKerberos) {
		this.enableKerberos = enableKerberos;
	}

	public String getKerberosMethod() {
		return kerberosMethod;
	}

	public void setKerberosMethod(String kerberosMethod) {
		this.kerberosMethod = kerberosMethod;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getKeyTab() {
		return keyTab;
	}

	public void setKeyTab(String keyTab) {
		this.keyTab = keyTab;
	}

	public String getKerberosPassword() {
		return kerberosPassword;
	}

	public void setKerberosPassword(String kerberosPassword) {
		this.kerberosPassword = kerberosPassword;
	}

	public void setLoginModuleFilePath(String loginModuleFilePath) {
		this.loginModuleFilePath = loginModuleFilePath;
	}

	public AppConfigurationEntry[] getAppConfigurationEntry() {
		return appConfigurationEntry;
	}

	public void setAppConfigurationEntry(AppConfigurationEntry[] appConfigurationEntry) {
		this.appConfigurationEntry = appConfigurationEntry;
	}

	public boolean isSSL() {
		return SSL;
	}

	public void setSSL(boolean SSL) {
		this.SSL = SSL;
	}

	public String getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public String getTrustStore() {
		return trustStore;
	}

	public void setTrustStore(String trustStore) {
		this.trustStore = trustStore;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

}
