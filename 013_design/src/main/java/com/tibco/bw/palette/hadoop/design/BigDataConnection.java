/*
 * Holds the connection settings for HCatalog and HDFS as a plain mutable bean with no validation:
 * URLs, user names, an HDFS password and URL type, SSL key and trust store details, and two
 * Kerberos parameter objects. In the shown code, HdfsFilePickerField reads it to build an
 * HDFSParameter. There, the SSL flag decides whether the store fields are passed on, and only the
 * HDFS Kerberos parameter is applied.
 */
package com.tibco.bw.palette.hadoop.design;

import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

public class BigDataConnection {

	private String hcatalogURL;
	private String hcatUserName;
	private String hdfsURL;
	/**
	 * The HDFS user name also builds the picker's default and fallback directory "/user/<name>",
	 * so for user "bob" an empty field opens "/user/bob".
	 */
	private String hdfsUserName;
	private String hdfsPassword;
	/**
	 * Passed unchanged as the fourth HDFSParameter constructor argument in both the SSL and
	 * non-SSL branches.
	 */
	private String HDFSUrlType;
	/**
	 * When false, the picker builds HDFSParameter without the keystore and truststore fields, so
	 * their values are ignored.
	 */
	private boolean isSSL;
	private String 	keystore;
	private String 	keyStorePassword;
	private String 	truststore;
	private String 	trustStorePassword;
	private KerberosParameter hadoopKerberosParamter;
	/**
	 * The picker copies this onto HDFSParameter through setKerberosParameter before any HDFS call,
	 * so it must be set before browsing a Kerberos-secured cluster.
	 */
	private KerberosParameter hdfsKerberosParamter;
	
	public boolean isSSL() {
		return isSSL;
	}
	public void setSSL(boolean isSSL) {
		this.isSSL = isSSL;
	}
	public String getKeystore() {
		return keystore;
	}
	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}
	public String getKeyStorePassword() {
		return keyStorePassword;
	}
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}
	public String getTruststore() {
		return truststore;
	}
	public void setTruststore(String truststore) {
		this.truststore = truststore;
	}
	public String getTrustStorePassword() {
		return trustStorePassword;
	}
	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}
	public String getHDFSUrlType() {
		return HDFSUrlType;
	}
	public void setHDFSUrlType(String hDFSUrlType) {
		HDFSUrlType = hDFSUrlType;
	}
	public String getHdfsPassword() {
		return hdfsPassword;
	}
	public void setHdfsPassword(String hdfsPassword) {
		this.hdfsPassword = hdfsPassword;
	}
	public String getHcatalogURL() {
		return hcatalogURL;
	}
	public void setHcatalogURL(String hcatalogURL) {
		this.hcatalogURL = hcatalogURL;
	}
	public String getHcatUserName() {
		return hcatUserName;
	}
	public void setHcatUserName(String hcatUserName) {
		this.hcatUserName = hcatUserName;
	}
	public String getHdfsURL() {
		return hdfsURL;
	}
	public void setHdfsURL(String hdfsURL) {
		this.hdfsURL = hdfsURL;
	}
	public String getHdfsUserName() {
		return hdfsUserName;
	}
	public void setHdfsUserName(String hdfsUserName) {
		this.hdfsUserName = hdfsUserName;
	}
	
	public KerberosParameter getHadoopKerberosParamter() {
		return hadoopKerberosParamter;
	}
	public void setHadoopKerberosParamter(KerberosParameter hadoopKerberosParamter) {
		this.hadoopKerberosParamter = hadoopKerberosParamter;
	}
	public KerberosParameter getHdfsKerberosParamter() {
		return hdfsKerberosParamter;
	}
	public void setHdfsKerberosParamter(KerberosParameter hdfsKerberosParamter) {
		this.hdfsKerberosParamter = hdfsKerberosParamter;
	}

}
