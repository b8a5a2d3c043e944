/*
 * Holds the settings for one HCatalog connection: host and HDFS URLs, user name and password, a
 * URL type string, an SSL flag with keystore and truststore paths and passwords, a Kerberos
 * parameter and an optional database. The six constructors each fill a different subset of these
 * fields. Any field a constructor does not take stays null, or false for the flag, until a setter
 * fills it. Only the two constructors that take a databaseName create an HcatDatabase; the others
 * leave database null.
 */
package com.tibco.plugin.hadoop.connection;

import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatDatabase;

public class HcatalogConnectionConfigration {
	private String hostUrl;
	private String hdfsUrl;
	private String  userName;
	/**
	 * Every constructor sets this from its last argument, so each one sets it, even if only to
	 * null.
	 */
	private KerberosParameter hadoopKerberosParamter;
	/**
	 * Set by the constructors that take a database name, or by setDatabase.
	 */
	private HcatDatabase database;
	private String password;
	/**
	 * The name starts with an upper-case letter and is kept as it stands in every constructor and
	 * accessor; the value is stored as given, with no checks.
	 */
	private String HcatlogUrlType;
	/**
	 * Nothing here ties this flag to the store fields: the constructors without keystore arguments
	 * leave those null even when isSSL is true.
	 */
	private boolean isSSL;
	private String keystore;
	private String keyStorePassword;
	private String truststore;
	private String trustStorePassword;
	
	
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
	public String getHcatlogUrlType() {
		return HcatlogUrlType;
	}
	public void setHcatlogUrlType(String HcatlogUrlType) {
		this.HcatlogUrlType = HcatlogUrlType;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Leaves hdfsUrl and database null; everything else comes from the arguments.
	 */
	public HcatalogConnectionConfigration(String hostUrl, String userName, String password,String HcatlogUrlType,boolean isSSL,   String keystore, 
			String keyStorePassword, String truststore, String trustStorePassword,KerberosParameter hadoopKerberosParamter) {
		super();
		this.hostUrl = hostUrl;
		
		this.userName = userName;
		this.password = password;
		this.HcatlogUrlType =HcatlogUrlType;
		this.isSSL = isSSL;
		this.keystore = keystore;
		this.keyStorePassword = keyStorePassword;
		this.truststore = truststore;
		this.trustStorePassword = trustStorePassword;
		this.hadoopKerberosParamter = hadoopKerberosParamter ;   
	}
	
	
	
	/**
	 * The smallest form: hdfsUrl, database and all four keystore and truststore fields stay null.
	 */
	public HcatalogConnectionConfigration(String hostUrl, String userName, String password,String HcatlogUrlType,boolean isSSL,KerberosParameter kerberosParameter) {
		super();
		this.hostUrl = hostUrl;
		this.userName = userName;
		this.password = password;
		this.HcatlogUrlType =HcatlogUrlType;
		this.isSSL = isSSL;
		
		this.hadoopKerberosParamter = kerberosParameter ;   
	}
	/**
	 * The databaseName becomes the database the table operations work in.
	 */
	public HcatalogConnectionConfigration(String hostUrl, String hdfsUrl, String userName, String databaseName,
			String password,String HcatlogUrlType,boolean isSSL, String keystore, String keyStorePassword, String truststore,  
			String trustStorePassword, KerberosParameter hadoopKerberosParamter) {
		super();
		this.hostUrl = hostUrl;
		this.hdfsUrl = hdfsUrl;
		this.userName = userName;
		// A new HcatDatabase is built for each instance, and only its name is set here.
		this.database = new HcatDatabase();
		this.database.setName(databaseName);
		this.password = password;
		this.HcatlogUrlType =HcatlogUrlType;
		this.isSSL = isSSL;
		this.keystore = keystore;
		this.keyStorePassword = keyStorePassword;
		this.truststore = truststore;
		this.trustStorePassword = trustStorePassword;  
		
		this.hadoopKerberosParamter = hadoopKerberosParamter ;  
		
	}
	
	/**
	 * As with the overload above, databaseName is the database; the keystore and truststore fields
	 * stay null.
	 */
	public HcatalogConnectionConfigration(String hostUrl, String hdfsUrl, String userName, String databaseName,
			String password,String HcatlogUrlType,boolean isSSL,KerberosParameter kerberosParameter) {
		super();
		this.hostUrl = hostUrl;
		this.hdfsUrl = hdfsUrl;
		this.userName = userName;
		this.database = new HcatDatabase();
		this.database.setName(databaseName);
		
		this.password = password;
		this.HcatlogUrlType =HcatlogUrlType;
		this.isSSL = isSSL;
	
		this.hadoopKerberosParamter = kerberosParameter ;  
		
	}
	/**
	 * Same as the twelve-argument overload but without databaseName, so database stays null until
	 * setDatabase is called.
	 */
	public HcatalogConnectionConfigration(String hostUrl, String hdfsUrl,String userName, String password,String HcatlogUrlType,boolean isSSL,  
			String keystore, String keyStorePassword, String truststore,   String trustStorePassword,KerberosParameter hadoopKerberosParamter) {
		super();
		this.hostUrl = hostUrl;
		this.hdfsUrl = hdfsUrl;
		this.userName = userName;
		
		this.password = password;
		this.HcatlogUrlType =HcatlogUrlType;
		this.isSSL = isSSL;
		this.keystore = keystore;
		this.keyStorePassword = keyStorePassword;
		this.truststore = truststore;
		this.trustStorePassword = trustStorePassword;   
		
		this.hadoopKerberosParamter = hadoopKerberosParamter ;   
		
	}
	
	
	
	/**
	 * Sets hdfsUrl but leaves the keystore and truststore fields and database null.
	 */
	public HcatalogConnectionConfigration(String hostUrl, String hdfsUrl,String userName, String password,String HcatlogUrlType,boolean isSSL,KerberosParameter hadoopKerberosParamter) {
		super();
		this.hostUrl = hostUrl;
		this.userName = userName;
		this.hdfsUrl = hdfsUrl;
		this.password = password;
		this.HcatlogUrlType =HcatlogUrlType;
		this.isSSL = isSSL;
		
		this.hadoopKerberosParamter = hadoopKerberosParamter ;   
		
	}
	
	public String getHostUrl() {
		return hostUrl;
	}
	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	 
	/**
	 * Returns null for instances built without a databaseName unless setDatabase was called.
	 */
	public HcatDatabase getDatabase() {
		return database;
	}
	/**
	 * Replaces the HcatDatabase the constructor built, so later getDatabase calls see the new
	 * object.
	 */
	public void setDatabase(HcatDatabase database) {
		this.database = database;
	}
	public String getHdfsUrl() {
		return hdfsUrl;
	}
	public void setHdfsUrl(String hdfsUrl) {
		this.hdfsUrl = hdfsUrl;
	}
	public KerberosParameter getHadoopKerberosParamter() {
		return hadoopKerberosParamter;
	}
	public void setHadoopKerberosParamter(KerberosParameter hadoopKerberosParamter) {
		this.hadoopKerberosParamter = hadoopKerberosParamter;
	}
 
	
	
	
}
