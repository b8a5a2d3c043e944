package com.tibco.plugin.as.security;

/**
 * The credentials a member joins a secure metaspace with: user name and password in a domain
 * (USERPWD), or a key file and its password (X509V3).
 */
public class ASAuthenticationInfo {
	/**
	 * Which fields apply depends on this value: USERPWD uses domain, userName and password; X509V3
	 * uses keyFileLocation and passwordForPrivateKey. Nothing here checks that the matching fields
	 * are set.
	 */
	private String credentials;
	private String domain;
	private String userName;
	private String password;
	private String keyFileLocation;
	private String passwordForPrivateKey;

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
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

	/**
	 * The value is stored as given; the metaspace configuration passes it in without resolving
	 * global variables.
	 */
	public void setPasswrod(String password) {
		this.password = password;
	}

	public String getKeyFileLocation() {
		return keyFileLocation;
	}

	public void setKeyFileLocation(String keyFileLocation) {
		this.keyFileLocation = keyFileLocation;
	}

	public String getPasswordForPrivateKey() {
		return passwordForPrivateKey;
	}

	public void setPasswrodForPrivateKey(String passwordForPrivateKey) {
		this.passwordForPrivateKey = passwordForPrivateKey;
	}
}
