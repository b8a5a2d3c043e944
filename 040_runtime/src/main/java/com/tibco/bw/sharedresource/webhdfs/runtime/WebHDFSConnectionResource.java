/*
 * Mutable holder for WebHDFS connection settings: endpoint and its type, login credentials,
 * Kerberos parameters, data lake client credentials with a token expiration time, SSL store
 * settings, and the shared resource name and authentication type. Every setter assigns its field
 * with no validation or side effects, and every getter returns the stored value, so the object
 * carries whatever the caller last set. Nothing here checks that the settings agree with each
 * other, such as store paths against the SSL flag.
 */
package com.tibco.bw.sharedresource.webhdfs.runtime;

import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

public class WebHDFSConnectionResource {

	private String UserName;
	private String HDFSUrl;
	private KerberosParameter parameter;
	private String dataLakeName;
	private String directoryTenantID;
	private String applicationClientID;
	private String clientSecret;
	/**
	 * Stays 0 if never set; this class fixes no unit for it.
	 */
	private int tokenExpirationTime;
	public String getDataLakeName() {
		return dataLakeName;
	}

	public void setDataLakeName(String dataLakeName) {
		this.dataLakeName = dataLakeName;
	}

	public String getDirectoryTenantID() {
		return directoryTenantID;
	}

	public void setDirectoryTenantID(String directoryTenantID) {
		this.directoryTenantID = directoryTenantID;
	}

	public String getApplicationClientID() {
		return applicationClientID;
	}

	public void setApplicationClientID(String applicationClientID) {
		this.applicationClientID = applicationClientID;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public int getTokenExpirationTime() {
		return tokenExpirationTime;
	}

	public void setTokenExpirationTime(int tokenExpirationTime) {
		this.tokenExpirationTime = tokenExpirationTime;
	}

	/**
	 * The field names UserName and HDFSUrl differ only in case from the setter parameters, so the
	 * setters can assign them without "this.".
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setHDFSUrl(String hDFSUrl) {
		HDFSUrl = hDFSUrl;
	}

	public String getUserName() {
		return UserName;
	}

	public String getHDFSUrl() {
		return HDFSUrl;
	}
	
	public KerberosParameter getParameter() {
		return parameter;
	}

	public void setParameter(KerberosParameter kerberosParameter) {
		this.parameter = kerberosParameter;
	}

	/**
	 * Prints only URL and user name, leaving every password, secret and store setting out of the
	 * text. A null field is appended as the word null, so an unset URL with user bob gives "[URL:
	 * null UserName: bob]".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("URL: ");
		sb.append(this.HDFSUrl);
		sb.append(" UserName: ");
		sb.append(this.UserName);
		
		sb.append("]");
		
		return sb.toString();
	}
	/**
	 * Starts as an empty string, unlike the other String fields, which stay null until their
	 * setter runs.
	 */
	private String password = "";
	private String keyStore;
	private String keyStorePassword;
	private String trustStore;
	private String trustStorePassword;
	/**
	 * Defaults to false; the keystore and truststore fields are stored whatever its value.
	 */
	private boolean isSSL;
	private String HDFSUrlType;
	private String sharedResourceName;
	private String authenticationType;
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHDFSUrlType() {
		return HDFSUrlType;
	}

	public void setHDFSUrlType(String hDFSUrlType) {
		HDFSUrlType = hDFSUrlType;
	}
	
	public boolean isSSL() {
		return isSSL;
	}

	public void setSSL(boolean isSSL) {
		this.isSSL = isSSL;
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

	public String getSharedResourceName() {
		return sharedResourceName;
	}

	public void setSharedResourceName(String sharedResourceName) {
		this.sharedResourceName = sharedResourceName;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}
}
