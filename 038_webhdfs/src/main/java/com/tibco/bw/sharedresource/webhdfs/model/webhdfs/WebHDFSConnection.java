package com.tibco.bw.sharedresource.webhdfs.model.webhdfs;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>WebHDFS Connection</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getHDFSUrl <em>HDFS Url</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getUserName <em>User Name</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isEnableKerberos <em>Enable Kerberos</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosMethod <em>Kerberos Method</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPrincipal <em>Kerberos Principal</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyTab <em>Key Tab</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPassword <em>Kerberos Password</em>}</li>
 * 	 <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getPassword <em>GateWay Password</em>}</li>
 * 	 <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getLoginModuleFilePath <em>Login Module File</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isSSL <em>SSL</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStore <em>Trust Store</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStorePassword <em>Trust Store Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStore <em>Key Store</em>}</li>
 * 	 <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStorePassword <em>Key Store Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDataLakeName <em>Data Lake Name</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDirectoryTenantID <em>Directory Tenant ID</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getApplicationClientID <em>Application Client ID</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getClientSecret <em>Client Secret</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTokenExpirationTime <em>Token Expiration Time</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getAuthenticationType <em>Authentication Type</em>}</li>
 * </ul>
 *
 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection()
 * @model
 * @generated
 */
public interface WebHDFSConnection extends SubstitutableObject {
	/**
	 * Returns the value of the '<em><b>HDFS Url</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>HDFS Url</em>' attribute.
	 * @see #setHDFSUrl(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_HDFSUrl()
	 * @model
	 * @generated
	 */
	String getHDFSUrl();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getHDFSUrl <em>HDFS Url</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>HDFS Url</em>' attribute.
	 * @see #getHDFSUrl()
	 * @generated
	 */
	void setHDFSUrl(String value);

	/**
	 * Returns the value of the '<em><b>User Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Name</em>' attribute.
	 * @see #setUserName(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_UserName()
	 * @model
	 * @generated
	 */
	String getUserName();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getUserName <em>User Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Name</em>' attribute.
	 * @see #getUserName()
	 * @generated
	 */
	void setUserName(String value);

	/**
	 * Returns the value of the '<em><b>Enable Kerberos</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Enable Kerberos</em>' attribute.
	 * @see #setEnableKerberos(boolean)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_EnableKerberos()
	 * @model
	 * @generated
	 */
	boolean isEnableKerberos();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isEnableKerberos <em>Enable Kerberos</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Enable Kerberos</em>' attribute.
	 * @see #isEnableKerberos()
	 * @generated
	 */
	void setEnableKerberos(boolean value);

	/**
	 * Returns the value of the '<em><b>Kerberos Method</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Kerberos Method</em>' attribute.
	 * @see #setKerberosMethod(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_KerberosMethod()
	 * @model
	 * @generated
	 */
	String getKerberosMethod();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosMethod <em>Kerberos Method</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Kerberos Method</em>' attribute.
	 * @see #getKerberosMethod()
	 * @generated
	 */
	void setKerberosMethod(String value);

	/**
	 * Returns the value of the '<em><b>Kerberos Principal</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Kerberos Principal</em>' attribute.
	 * @see #setKerberosPrincipal(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_KerberosPrincipal()
	 * @model
	 * @generated
	 */
	String getKerberosPrincipal();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPrincipal <em>Kerberos Principal</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Kerberos Principal</em>' attribute.
	 * @see #getKerberosPrincipal()
	 * @generated
	 */
	void setKerberosPrincipal(String value);

	/**
	 * Returns the value of the '<em><b>Key Tab</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Key Tab</em>' attribute.
	 * @see #setKeyTab(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_KeyTab()
	 * @model
	 * @generated
	 */
	String getKeyTab();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyTab <em>Key Tab</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Key Tab</em>' attribute.
	 * @see #getKeyTab()
	 * @generated
	 */
	void setKeyTab(String value);

	/**
	 * Returns the value of the '<em><b>Kerberos Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Kerberos Password</em>' attribute.
	 * @see #setKerberosPassword(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_KerberosPassword()
	 * @model
	 * @generated
	 */
	String getKerberosPassword();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPassword <em>Kerberos Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Kerberos Password</em>' attribute.
	 * @see #getKerberosPassword()
	 * @generated
	 */
	void setKerberosPassword(String value);

	/**
	 * Returns the value of the '<em><b>GateWay Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Password</em>' attribute.
	 * @see #setPassword(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_Password()
	 * @model
	 * @generated
	 */
	String getPassword();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getPassword <em>Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>GateWay Password</em>' attribute.
	 * @see #getPassword()
	 * @generated
	 */
	void setPassword(String value);

	/**
	 * Returns the value of the '<em><b>Login Module File</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Login Module File</em>' attribute.
	 * @see #setLoginModuleFilePath(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_LoginModuleFilePath()
	 * @model
	 * @generated
	 */
	String getLoginModuleFilePath();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getLoginModuleFilePath <em>Login Module File</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Login Module File</em>' attribute.
	 * @see #getLoginModuleFilePath()
	 * @generated
	 */
	void setLoginModuleFilePath(String value);

	/**
	 * Returns the value of the '<em><b>SSL</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>SSL</em>' attribute.
	 * @see #setSSL(boolean)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_SSL()
	 * @model
	 * @generated
	 */
	boolean isSSL();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isSSL <em>SSL</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>SSL</em>' attribute.
	 * @see #isSSL()
	 * @generated
	 */
	void setSSL(boolean value);

	/**
	 * Returns the value of the '<em><b>Trust Store</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Trust Store</em>' attribute.
	 * @see #setTrustStore(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_TrustStore()
	 * @model
	 * @generated
	 */
	String getTrustStore();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStore <em>Trust Store</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Trust Store</em>' attribute.
	 * @see #getTrustStore()
	 * @generated
	 */
	void setTrustStore(String value);

	/**
	 * Returns the value of the '<em><b>Trust Store Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Trust Store Password</em>' attribute.
	 * @see #setTrustStorePassword(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_TrustStorePassword()
	 * @model
	 * @generated
	 */
	String getTrustStorePassword();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStorePassword <em>Trust Store Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Trust Store Password</em>' attribute.
	 * @see #getTrustStorePassword()
	 * @generated
	 */
	void setTrustStorePassword(String value);

	/**
	 * Returns the value of the '<em><b>Key Store</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Key Store</em>' attribute.
	 * @see #setKeyStore(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_KeyStore()
	 * @model
	 * @generated
	 */
	String getKeyStore();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStore <em>Key Store</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Key Store</em>' attribute.
	 * @see #getKeyStore()
	 * @generated
	 */
	void setKeyStore(String value);

	/**
	 * Returns the value of the '<em><b>Key Store Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Key Store Password</em>' attribute.
	 * @see #setKeyStorePassword(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_KeyStorePassword()
	 * @model
	 * @generated
	 */
	String getKeyStorePassword();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStorePassword <em>Key Store Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Key Store Password</em>' attribute.
	 * @see #getKeyStorePassword()
	 * @generated
	 */
	void setKeyStorePassword(String value);
	
	/**
	 * Returns the value of the '<em><b>HDFS Url Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>HDFS Url Type</em>' attribute.
	 * @see #setHDFSUrlType(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_HDFSUrlType()
	 * @model
	 * @generated
	 */
	String getHDFSUrlType();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getHDFSUrlType <em>HDFS Url Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>HDFS Url Type</em>' attribute.
	 * @see #getHDFSUrlType()
	 * @generated
	 */
	void setHDFSUrlType(String value);
	
	/**
	 * Returns the value of the '<em><b>Data Lake Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Data Lake Name</em>' attribute.
	 * @see #setDataLakeName(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_DataLakeName()
	 * @model
	 * @generated
	 */
	String getDataLakeName();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDataLakeName <em>Data Lake Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Data Lake Name</em>' attribute.
	 * @see #getDataLakeName()
	 * @generated
	 */
	void setDataLakeName(String value);

	/**
	 * Returns the value of the '<em><b>Directory Tenant ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>DirectoryTenant ID</em>' attribute.
	 * @see #setDirectoryTenantID(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_DirectoryTenantID()
	 * @model
	 * @generated
	 */
	String getDirectoryTenantID();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDirectoryTenantID <em>Directory Tenant ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Directory Tenant ID</em>' attribute.
	 * @see #getDirectoryTenantID()
	 * @generated
	 */
	void setDirectoryTenantID(String value);
	
	/**
	 * Returns the value of the '<em><b>Application Client ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Application Client Id</em>' attribute.
	 * @see #setApplicationClientID(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_ApplicationClientID()
	 * @model
	 * @generated
	 */
	String getApplicationClientID();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getApplicationClientID <em>Application Client ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Application Client ID</em>' attribute.
	 * @see #getApplicationClientID()
	 * @generated
	 */
	void setApplicationClientID(String value);
	
	/**
	 * Returns the value of the '<em><b>Client Secret</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Client Secret</em>' attribute.
	 * @see #setClientSecret(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_ClientSecret()
	 * @model
	 * @generated
	 */
	String getClientSecret();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getClientSecret <em>Client Secret</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Client Secret</em>' attribute.
	 * @see #getClientSecret()
	 * @generated
	 */
	void setClientSecret(String value);
	
	/**
	 * Returns the value of the '<em><b>Token Expiration Time</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Token Expiration Time</em>' attribute.
	 * @see #setTokenExpirationTime(int)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_TokenExpirationTime()
	 * @model
	 * @generated
	 */
	int getTokenExpirationTime();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTokenExpirationTime <em>Token Expiration Time</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Token Expiration Time</em>' attribute.
	 * @see #getTokenExpirationTime()
	 * @generated
	 */
	void setTokenExpirationTime(int value);
	
	/**
	 * Returns the value of the '<em><b>Authentication Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Authentication Type</em>' attribute.
	 * @see #setAuthenticationType(String)
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage#getWebHDFSConnection_AuthenticationType()
	 * @model
	 * @generated
	 */
	String getAuthenticationType();

	/**
	 * Sets the value of the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getAuthenticationType <em>Authentication Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Authentication Type</em>' attribute.
	 * @see #getAuthenticationType()
	 * @generated
	 */
	void setAuthenticationType(String value);
} // WebHDFSConnection
