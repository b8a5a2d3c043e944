package com.tibco.bw.sharedresource.webhdfs.model.webhdfs;

import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each operation of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsFactory
 * @model kind="package"
 * @generated
 */
public interface WebhdfsPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "webhdfs";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://ns.tibco.com/bw/sharedresource/webhdfs";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "webhdfs";
	QName HDFS_CONNECTION_TYPE_QNAME = new QName(eNS_URI, "WebHDFSConnection", eNS_PREFIX);

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	WebhdfsPackage eINSTANCE = WebhdfsPackageImpl
			.init();

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl <em>WebHDFS Connection</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getWebHDFSConnection()
	 * @generated
	 */
	int WEB_HDFS_CONNECTION = 0;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>HDFS Url</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__HDFS_URL = 1;

	/**
	 * The feature id for the '<em><b>User Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__USER_NAME = 2;

	/**
	 * The feature id for the '<em><b>Gateway Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__PASSWORD = 3;

	/**
	 * The feature id for the '<em><b>Enable Kerberos</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__ENABLE_KERBEROS = 4;

	/**
	 * The feature id for the '<em><b>Kerberos Method</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__KERBEROS_METHOD = 5;

	/**
	 * The feature id for the '<em><b>Kerberos Principal</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL = 6;

	/**
	 * The feature id for the '<em><b>Key Tab</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__KEY_TAB = 7;

	/**
	 * The feature id for the '<em><b>Kerberos Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__KERBEROS_PASSWORD = 8;

	/**
	 * The feature id for the '<em><b>Login Module File</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH = 9;
	
	/**
	 * The feature id for the '<em><b>SSL</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__SSL = 10;
	
	/**
	 * The feature id for the '<em><b>Trust Store</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__TRUST_STORE = 11;
	
	/**
	 * The feature id for the '<em><b>Trust Store Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD = 12;
	
	/**
	 * The feature id for the '<em><b>Key Store</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__KEY_STORE = 13;
	
	/**
	 * The feature id for the '<em><b>Key Store Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD = 14;
	
	/**
	 * The feature id for the '<em><b>HDFS Url Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__HDFS_URL_TYPE = 15;
	
	/**
	 * The feature id for the '<em><b>Data Lake Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__DATA_LAKE_NAME = 16;
	
	/**
	 * The feature id for the '<em><b>Directory Tenant Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID = 17;
	
	/**
	 * The feature id for the '<em><b>Application Client Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID = 18;
	
	/**
	 * The feature id for the '<em><b>Client Secret</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__CLIENT_SECRET = 19;
	
	/**
	 * The feature id for the '<em><b>Token Expiration Time</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME = 20;

	/**
	 * The feature id for the '<em><b>Authentication Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE = 21;
	
	/**
	 * The number of structural features of the '<em>WebHDFS Connection</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WEB_HDFS_CONNECTION_FEATURE_COUNT = 22;

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection <em>WebHDFS Connection</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>WebHDFS Connection</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection
	 * @generated
	 */
	EClass getWebHDFSConnection();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getHDFSUrl <em>HDFS Url</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>HDFS Url</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getHDFSUrl()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_HDFSUrl();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getUserName <em>User Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>User Name</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getUserName()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_UserName();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isEnableKerberos <em>Enable Kerberos</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Enable Kerberos</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isEnableKerberos()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_EnableKerberos();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosMethod <em>Kerberos Method</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Kerberos Method</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosMethod()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_KerberosMethod();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPrincipal <em>Kerberos Principal</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Kerberos Principal</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPrincipal()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_KerberosPrincipal();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyTab <em>Key Tab</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Key Tab</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyTab()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_KeyTab();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPassword <em>Kerberos Password</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Kerberos Password</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKerberosPassword()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_KerberosPassword();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getPassword <em>Gateway Password</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Gateway Password</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getPassword()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_Password();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getLoginModuleFilePath <em>Login Module File</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Login Module File</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getLoginModuleFilePath()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_LoginModuleFilePath();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isSSL <em>SSL</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>SSL</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#isSSL()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_SSL();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStore <em>Trust Store</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Trust Store</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStore()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_TrustStore();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStorePassword <em>Trust Store Password</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Trust Store Password</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTrustStorePassword()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_TrustStorePassword();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStore <em>Key Store</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Key Store</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStore()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_KeyStore();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStorePassword <em>Key Store Password</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Key Store Password</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getKeyStorePassword()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_KeyStorePassword();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getHDFSUrlType <em>HDFS Url Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>HDFS Url Type</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getHDFSUrlType()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_HDFSUrlType();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDataLakeName <em>Data Lake Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Data Lake Name</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDataLakeName()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_DataLakeName();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDirectoryTenantID <em>Directory Tenant Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Directory Tenant Id</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getDirectoryTenantID()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_DirectoryTenantID();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getApplicationClientID <em>Application Client Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Application Client Id</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getApplicationClientID()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_ApplicationClientID();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getClientSecret <em>Client Secret</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Client Secret</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getClientSecret()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_ClientSecret();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTokenExpirationTime <em>Token Expiration Time</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Token Expiration Time</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getTokenExpirationTime()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_TokenExpirationTime();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getAuthenticationType <em>Authentication Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Authentication Type</em>'.
	 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection#getAuthenticationType()
	 * @see #getWebHDFSConnection()
	 * @generated
	 */
	EAttribute getWebHDFSConnection_AuthenticationType();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	WebhdfsFactory getWebhdfsFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each operation of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl <em>WebHDFS Connection</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl
		 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getWebHDFSConnection()
		 * @generated
		 */
		EClass WEB_HDFS_CONNECTION = eINSTANCE.getWebHDFSConnection();

		/**
		 * The meta object literal for the '<em><b>HDFS Url</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__HDFS_URL = eINSTANCE.getWebHDFSConnection_HDFSUrl();
		
		/**
		 * The meta object literal for the '<em><b>User Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__USER_NAME = eINSTANCE.getWebHDFSConnection_UserName();
		
		/**
		 * The meta object literal for the '<em><b>Enable Kerberos</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__ENABLE_KERBEROS = eINSTANCE.getWebHDFSConnection_EnableKerberos();
		
		/**
		 * The meta object literal for the '<em><b>Kerberos Method</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__KERBEROS_METHOD = eINSTANCE.getWebHDFSConnection_KerberosMethod();
		
		/**
		 * The meta object literal for the '<em><b>Kerberos Principal</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL = eINSTANCE.getWebHDFSConnection_KerberosPrincipal();
		
		/**
		 * The meta object literal for the '<em><b>Key Tab</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__KEY_TAB = eINSTANCE.getWebHDFSConnection_KeyTab();
		
		/**
		 * The meta object literal for the '<em><b>Kerberos Password</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__KERBEROS_PASSWORD = eINSTANCE.getWebHDFSConnection_KerberosPassword();
		
		/**
		 * The meta object literal for the '<em><b>Gateway Password</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__PASSWORD = eINSTANCE.getWebHDFSConnection_Password();

		/**
		 * The meta object literal for the '<em><b>Login Module File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH = eINSTANCE.getWebHDFSConnection_LoginModuleFilePath();
		
		/**
		 * The meta object literal for the '<em><b>SSL</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__SSL = eINSTANCE.getWebHDFSConnection_SSL();
		
		/**
		 * The meta object literal for the '<em><b>Trust Store</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__TRUST_STORE = eINSTANCE.getWebHDFSConnection_TrustStore();
		
		/**
		 * The meta object literal for the '<em><b>Trust Store Password</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD = eINSTANCE.getWebHDFSConnection_TrustStorePassword();
		
		/**
		 * The meta object literal for the '<em><b>Key Store</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__KEY_STORE = eINSTANCE.getWebHDFSConnection_KeyStore();
		
		/**
		 * The meta object literal for the '<em><b>Key Store Password</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD = eINSTANCE.getWebHDFSConnection_KeyStorePassword();
	
		/**
		 * The meta object literal for the '<em><b>HDFS Url Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__HDFS_URL_TYPE = eINSTANCE.getWebHDFSConnection_HDFSUrlType();
		
		/**
		 * The meta object literal for the '<em><b>Data Lake Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__DATA_LAKE_NAME = eINSTANCE.getWebHDFSConnection_DataLakeName();
				
		/**
		 * The meta object literal for the '<em><b>Directory Tenant Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID = eINSTANCE.getWebHDFSConnection_DirectoryTenantID();
		
		/**
		 * The meta object literal for the '<em><b>Application Client Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID = eINSTANCE.getWebHDFSConnection_ApplicationClientID();
		
		/**
		 * The meta object literal for the '<em><b>Client Secret</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__CLIENT_SECRET = eINSTANCE.getWebHDFSConnection_ClientSecret();
		
		/**
		 * The meta object literal for the '<em><b>Token Expiration Time</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME = eINSTANCE.getWebHDFSConnection_TokenExpirationTime();
		
		/**
		 * The meta object literal for the '<em><b>Authentication Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE = eINSTANCE.getWebHDFSConnection_AuthenticationType();

	}

} //WebhdfsPackage
