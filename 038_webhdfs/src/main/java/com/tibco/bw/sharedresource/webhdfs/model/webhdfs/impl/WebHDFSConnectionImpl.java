package com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl;

import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Connection</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getHDFSUrl <em>HDFS Url</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getUserName <em>User Name</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getPassword <em>Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#isEnableKerberos <em>Enable Kerberos</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getKerberosMethod <em>Kerberos Method</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getKerberosPrincipal <em>Kerberos Principal</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getKeyTab <em>Key Tab</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getKerberosPassword <em>Kerberos Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getLoginModuleFilePath <em>Login Module File Path</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#isSSL <em>SSL</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getTrustStore <em>Trust Store</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getTrustStorePassword <em>Trust Store Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getKeyStore <em>Key Store</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getKeyStorePassword <em>Key Store Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getHDFSUrlType <em>HDFS Url Type</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getDataLakeName <em>Data Lake Name</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getDirectoryTenantID <em>Directory Tenant ID</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getApplicationClientID <em>Application Client ID</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getClientSecret <em>Client Secret</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getTokenExpirationTime <em>Token Expiration Time</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebHDFSConnectionImpl#getAuthenticationType <em>Authentication Type</em>}</li>
 * </ul>
 */
public class WebHDFSConnectionImpl extends SubstitutableObjectImpl implements WebHDFSConnection {
	/**
	 * The default value of the '{@link #getHDFSUrl() <em>HDFS Url</em>}' attribute.
	 * @see #getHDFSUrl()
	 */
	protected static final String HDFS_URL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHDFSUrl() <em>HDFS Url</em>}' attribute.
	 * @see #getHDFSUrl()
	 */
	protected String hdfsUrl = HDFS_URL_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserName() <em>User Name</em>}' attribute.
	 * @see #getUserName()
	 */
	protected static final String USER_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUserName() <em>User Name</em>}' attribute.
	 * @see #getUserName()
	 */
	protected String userName = USER_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPassword() <em>Password</em>}' attribute.
	 * @see #getPassword()
	 */
	protected static final String PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPassword() <em>Password</em>}' attribute.
	 * @see #getPassword()
	 */
	protected String password = PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #isEnableKerberos() <em>Enable Kerberos</em>}' attribute.
	 * @see #isEnableKerberos()
	 */
	protected static final boolean ENABLE_KERBEROS_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isEnableKerberos() <em>Enable Kerberos</em>}' attribute.
	 * @see #isEnableKerberos()
	 */
	protected boolean enableKerberos = ENABLE_KERBEROS_EDEFAULT;

	/**
	 * The default value of the '{@link #getKerberosMethod() <em>Kerberos Method</em>}' attribute.
	 * @see #getKerberosMethod()
	 */
	protected static final String KERBEROS_METHOD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKerberosMethod() <em>Kerberos Method</em>}' attribute.
	 * @see #getKerberosMethod()
	 */
	protected String kerberosMethod = KERBEROS_METHOD_EDEFAULT;

	/**
	 * The default value of the '{@link #getKerberosPrincipal() <em>Kerberos Principal</em>}' attribute.
	 * @see #getKerberosPrincipal()
	 */
	protected static final String KERBEROS_PRINCIPAL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKerberosPrincipal() <em>Kerberos Principal</em>}' attribute.
	 * @see #getKerberosPrincipal()
	 */
	protected String kerberosPrincipal = KERBEROS_PRINCIPAL_EDEFAULT;

	/**
	 * The default value of the '{@link #getKeyTab() <em>Key Tab</em>}' attribute.
	 * @see #getKeyTab()
	 */
	protected static final String KEY_TAB_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKeyTab() <em>Key Tab</em>}' attribute.
	 * @see #getKeyTab()
	 */
	protected String keyTab = KEY_TAB_EDEFAULT;

	/**
	 * The default value of the '{@link #getKerberosPassword() <em>Kerberos Password</em>}' attribute.
	 * @see #getKerberosPassword()
	 */
	protected static final String KERBEROS_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKerberosPassword() <em>Kerberos Password</em>}' attribute.
	 * @see #getKerberosPassword()
	 */
	protected String kerberosPassword = KERBEROS_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getLoginModuleFilePath() <em>Login Module File Path</em>}' attribute.
	 * @see #getLoginModuleFilePath()
	 */
	protected static final String LOGIN_MODULE_FILE_PATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLoginModuleFilePath() <em>Login Module File Path</em>}' attribute.
	 * @see #getLoginModuleFilePath()
	 */
	protected String loginModuleFilePath = LOGIN_MODULE_FILE_PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #isSSL() <em>SSL</em>}' attribute.
	 * @see #isSSL()
	 */
	protected static final boolean SSL_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isSSL() <em>SSL</em>}' attribute.
	 * @see #isSSL()
	 */
	protected boolean ssl = SSL_EDEFAULT;

	/**
	 * The default value of the '{@link #getTrustStore() <em>Trust Store</em>}' attribute.
	 * @see #getTrustStore()
	 */
	protected static final String TRUST_STORE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTrustStore() <em>Trust Store</em>}' attribute.
	 * @see #getTrustStore()
	 */
	protected String trustStore = TRUST_STORE_EDEFAULT;

	/**
	 * The default value of the '{@link #getTrustStorePassword() <em>Trust Store Password</em>}' attribute.
	 * @see #getTrustStorePassword()
	 */
	protected static final String TRUST_STORE_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTrustStorePassword() <em>Trust Store Password</em>}' attribute.
	 * @see #getTrustStorePassword()
	 */
	protected String trustStorePassword = TRUST_STORE_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getKeyStore() <em>Key Store</em>}' attribute.
	 * @see #getKeyStore()
	 */
	protected static final String KEY_STORE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKeyStore() <em>Key Store</em>}' attribute.
	 * @see #getKeyStore()
	 */
	protected String keyStore = KEY_STORE_EDEFAULT;

	/**
	 * The default value of the '{@link #getKeyStorePassword() <em>Key Store Password</em>}' attribute.
	 * @see #getKeyStorePassword()
	 */
	protected static final String KEY_STORE_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKeyStorePassword() <em>Key Store Password</em>}' attribute.
	 * @see #getKeyStorePassword()
	 */
	protected String keyStorePassword = KEY_STORE_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getHDFSUrlType() <em>HDFS Url Type</em>}' attribute.
	 * @see #getHDFSUrlType()
	 */
	protected static final String HDFS_URL_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHDFSUrlType() <em>HDFS Url Type</em>}' attribute.
	 * @see #getHDFSUrlType()
	 */
	protected String hdfsUrlType = HDFS_URL_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getDataLakeName() <em>Data Lake Name</em>}' attribute.
	 * @see #getDataLakeName()
	 */
	protected static final String DATA_LAKE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDataLakeName() <em>Data Lake Name</em>}' attribute.
	 * @see #getDataLakeName()
	 */
	protected String dataLakeName = DATA_LAKE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDirectoryTenantID() <em>Directory Tenant ID</em>}' attribute.
	 * @see #getDirectoryTenantID()
	 */
	protected static final String DIRECTORY_TENANT_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDirectoryTenantID() <em>Directory Tenant ID</em>}' attribute.
	 * @see #getDirectoryTenantID()
	 */
	protected String directoryTenantID = DIRECTORY_TENANT_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getApplicationClientID() <em>Application Client ID</em>}' attribute.
	 * @see #getApplicationClientID()
	 */
	protected static final String APPLICATION_CLIENT_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getApplicationClientID() <em>Application Client ID</em>}' attribute.
	 * @see #getApplicationClientID()
	 */
	protected String applicationClientID = APPLICATION_CLIENT_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getClientSecret() <em>Client Secret</em>}' attribute.
	 * @see #getClientSecret()
	 */
	protected static final String CLIENT_SECRET_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getClientSecret() <em>Client Secret</em>}' attribute.
	 * @see #getClientSecret()
	 */
	protected String clientSecret = CLIENT_SECRET_EDEFAULT;

	/**
	 * The default value of the '{@link #getTokenExpirationTime() <em>Token Expiration Time</em>}' attribute.
	 * @see #getTokenExpirationTime()
	 */
	protected static final int TOKEN_EXPIRATION_TIME_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getTokenExpirationTime() <em>Token Expiration Time</em>}' attribute.
	 * @see #getTokenExpirationTime()
	 */
	protected int tokenExpirationTime = TOKEN_EXPIRATION_TIME_EDEFAULT;

	/**
	 * The default value of the '{@link #getAuthenticationType() <em>Authentication Type</em>}' attribute.
	 * @see #getAuthenticationType()
	 */
	protected static final String AUTHENTICATION_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getAuthenticationType() <em>Authentication Type</em>}' attribute.
	 * @see #getAuthenticationType()
	 */
	protected String authenticationType = AUTHENTICATION_TYPE_EDEFAULT;

	/**
	 * Protected so that instances are normally made through the package factory, not directly.
	 */
	protected WebHDFSConnectionImpl() {
		super();
	}

	/**
	 * Ties this instance to the generated metaclass. Reflective access by feature ID depends on
	 * that metaclass's feature ordering.
	 */
	@Override
	protected EClass eStaticClass() {
		return WebhdfsPackage.Literals.WEB_HDFS_CONNECTION;
	}

	public String getHDFSUrl() {
		return hdfsUrl;
	}

	public void setHDFSUrl(String newHDFSUrl) {
		// The old value is captured before assignment so the notification can carry both old and
		// new values. Listeners are notified even when the two are equal.
		String oldHDFSUrl = hdfsUrl;
		hdfsUrl = newHDFSUrl;
		// The notification object is built only when adapters are attached, which avoids an
		// allocation on every write otherwise.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL, oldHDFSUrl, hdfsUrl));
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String newUserName) {
		String oldUserName = userName;
		userName = newUserName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__USER_NAME, oldUserName, userName));
	}

	public boolean isEnableKerberos() {
		return enableKerberos;
	}

	public void setEnableKerberos(boolean newEnableKerberos) {
		// A primitive old value is boxed into the notification. The feature ID 4 must match case 4
		// in eGet, eSet, eUnset and eIsSet.
		boolean oldEnableKerberos = enableKerberos;
		enableKerberos = newEnableKerberos;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__ENABLE_KERBEROS, oldEnableKerberos, enableKerberos));
	}

	public String getKerberosMethod() {
		return kerberosMethod;
	}

	public void setKerberosMethod(String newKerberosMethod) {
		String oldKerberosMethod = kerberosMethod;
		kerberosMethod = newKerberosMethod;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_METHOD, oldKerberosMethod, kerberosMethod));
	}

	public String getKerberosPrincipal() {
		return kerberosPrincipal;
	}

	public void setKerberosPrincipal(String newKerberosPrincipal) {
		String oldKerberosPrincipal = kerberosPrincipal;
		kerberosPrincipal = newKerberosPrincipal;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL, oldKerberosPrincipal, kerberosPrincipal));
	}

	public String getKeyTab() {
		return keyTab;
	}

	public void setKeyTab(String newKeyTab) {
		String oldKeyTab = keyTab;
		keyTab = newKeyTab;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_TAB, oldKeyTab, keyTab));
	}

	public String getKerberosPassword() {
		return kerberosPassword;
	}

	public void setKerberosPassword(String newKerberosPassword) {
		String oldKerberosPassword = kerberosPassword;
		kerberosPassword = newKerberosPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD, oldKerberosPassword, kerberosPassword));
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Password uses feature ID 3 although its setter sits after the Kerberos ones. The ID, not the
	 * source position, is what must match the switch cases.
	 */
	public void setPassword(String newPassword) {
		String oldPassword = password;
		password = newPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__PASSWORD, oldPassword, password));
	}

	public String getLoginModuleFilePath() {
		return loginModuleFilePath;
	}

	public void setLoginModuleFilePath(String newLoginModuleFilePath) {
		String oldLoginModuleFilePath = loginModuleFilePath;
		loginModuleFilePath = newLoginModuleFilePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH, oldLoginModuleFilePath, loginModuleFilePath));
	}

	public boolean isSSL() {
		return ssl;
	}

	public void setSSL(boolean newSSL) {
		boolean oldSSL = ssl;
		ssl = newSSL;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__SSL, oldSSL, ssl));
	}

	public String getTrustStore() {
		return trustStore;
	}

	public void setTrustStore(String newTrustStore) {
		String oldTrustStore = trustStore;
		trustStore = newTrustStore;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE, oldTrustStore, trustStore));
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public void setTrustStorePassword(String newTrustStorePassword) {
		String oldTrustStorePassword = trustStorePassword;
		trustStorePassword = newTrustStorePassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD, oldTrustStorePassword, trustStorePassword));
	}

	public String getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(String newKeyStore) {
		String oldKeyStore = keyStore;
		keyStore = newKeyStore;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE, oldKeyStore, keyStore));
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String newKeyStorePassword) {
		String oldKeyStorePassword = keyStorePassword;
		keyStorePassword = newKeyStorePassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD, oldKeyStorePassword, keyStorePassword));
	}

	public String getHDFSUrlType() {
		return hdfsUrlType;
	}

	public void setHDFSUrlType(String newHDFSUrlType) {
		String oldHDFSUrlType = hdfsUrlType;
		hdfsUrlType = newHDFSUrlType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL_TYPE, oldHDFSUrlType, hdfsUrlType));
	}

	public String getDataLakeName() {
		return dataLakeName;
	}

	public void setDataLakeName(String newDataLakeName) {
		String oldDataLakeName = dataLakeName;
		dataLakeName = newDataLakeName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__DATA_LAKE_NAME, oldDataLakeName, dataLakeName));
	}

	public String getDirectoryTenantID() {
		return directoryTenantID;
	}

	public void setDirectoryTenantID(String newDirectoryTenantID) {
		String oldDirectoryTenantID = directoryTenantID;
		directoryTenantID = newDirectoryTenantID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID, oldDirectoryTenantID, directoryTenantID));
	}

	public String getApplicationClientID() {
		return applicationClientID;
	}

	public void setApplicationClientID(String newApplicationClientID) {
		String oldApplicationClientID = applicationClientID;
		applicationClientID = newApplicationClientID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID, oldApplicationClientID, applicationClientID));
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String newClientSecret) {
		String oldClientSecret = clientSecret;
		clientSecret = newClientSecret;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__CLIENT_SECRET, oldClientSecret, clientSecret));
	}

	public int getTokenExpirationTime() {
		return tokenExpirationTime;
	}

	/**
	 * There is no range check, so negative or zero expiration times are stored as given.
	 */
	public void setTokenExpirationTime(int newTokenExpirationTime) {
		int oldTokenExpirationTime = tokenExpirationTime;
		tokenExpirationTime = newTokenExpirationTime;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME, oldTokenExpirationTime, tokenExpirationTime));
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	/**
	 * Authentication Type is the highest feature ID in this class, 21. A new attribute would take
	 * the next ID and need a case in every reflective switch.
	 */
	public void setAuthenticationType(String newAuthenticationType) {
		String oldAuthenticationType = authenticationType;
		authenticationType = newAuthenticationType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE, oldAuthenticationType, authenticationType));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL:
				return getHDFSUrl();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__USER_NAME:
				return getUserName();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__PASSWORD:
				return getPassword();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__ENABLE_KERBEROS:
				return isEnableKerberos();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_METHOD:
				return getKerberosMethod();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL:
				return getKerberosPrincipal();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_TAB:
				return getKeyTab();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD:
				return getKerberosPassword();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH:
				return getLoginModuleFilePath();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__SSL:
				return isSSL();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE:
				return getTrustStore();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD:
				return getTrustStorePassword();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE:
				return getKeyStore();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD:
				return getKeyStorePassword();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL_TYPE:
				return getHDFSUrlType();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DATA_LAKE_NAME:
				return getDataLakeName();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID:
				return getDirectoryTenantID();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID:
				return getApplicationClientID();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__CLIENT_SECRET:
				return getClientSecret();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME:
				return getTokenExpirationTime();
			case WebhdfsPackage.WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE:
				return getAuthenticationType();
		}
		// Unknown IDs fall through to the superclass, which owns the lower-numbered features.
		// Primitive values come back boxed.
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL:
				// Each case casts to the attribute's Java type. A value of another type fails with
				// ClassCastException before the field changes. Null is accepted for String
				// features.
				setHDFSUrl((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__USER_NAME:
				setUserName((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__PASSWORD:
				setPassword((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__ENABLE_KERBEROS:
				// The cast unboxes to boolean, so a null newValue throws NullPointerException. A
				// non-Boolean value throws ClassCastException.
				setEnableKerberos((Boolean)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_METHOD:
				setKerberosMethod((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL:
				setKerberosPrincipal((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_TAB:
				setKeyTab((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD:
				setKerberosPassword((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH:
				setLoginModuleFilePath((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__SSL:
				// Same unboxing rule as for Enable Kerberos: a null value throws instead of
				// clearing SSL.
				setSSL((Boolean)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE:
				setTrustStore((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD:
				setTrustStorePassword((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE:
				setKeyStore((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD:
				setKeyStorePassword((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL_TYPE:
				setHDFSUrlType((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DATA_LAKE_NAME:
				setDataLakeName((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID:
				setDirectoryTenantID((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID:
				setApplicationClientID((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__CLIENT_SECRET:
				setClientSecret((String)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME:
				// The cast unboxes to int. A null newValue throws NullPointerException here rather
				// than resetting the field; eUnset is the path back to the default.
				setTokenExpirationTime((Integer)newValue);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE:
				setAuthenticationType((String)newValue);
				return;
		}
		// IDs not listed above belong to the superclass features, so delegation keeps those
		// writable.
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL:
				// Unsetting writes the EDEFAULT value through the normal setter, so listeners get
				// a SET notification rather than an UNSET one. Afterwards eIsSet reports false.
				setHDFSUrl(HDFS_URL_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__USER_NAME:
				setUserName(USER_NAME_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__PASSWORD:
				setPassword(PASSWORD_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__ENABLE_KERBEROS:
				setEnableKerberos(ENABLE_KERBEROS_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_METHOD:
				setKerberosMethod(KERBEROS_METHOD_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL:
				setKerberosPrincipal(KERBEROS_PRINCIPAL_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_TAB:
				setKeyTab(KEY_TAB_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD:
				setKerberosPassword(KERBEROS_PASSWORD_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH:
				setLoginModuleFilePath(LOGIN_MODULE_FILE_PATH_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__SSL:
				setSSL(SSL_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE:
				setTrustStore(TRUST_STORE_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD:
				setTrustStorePassword(TRUST_STORE_PASSWORD_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE:
				setKeyStore(KEY_STORE_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD:
				setKeyStorePassword(KEY_STORE_PASSWORD_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL_TYPE:
				setHDFSUrlType(HDFS_URL_TYPE_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DATA_LAKE_NAME:
				setDataLakeName(DATA_LAKE_NAME_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID:
				setDirectoryTenantID(DIRECTORY_TENANT_ID_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID:
				setApplicationClientID(APPLICATION_CLIENT_ID_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__CLIENT_SECRET:
				setClientSecret(CLIENT_SECRET_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME:
				setTokenExpirationTime(TOKEN_EXPIRATION_TIME_EDEFAULT);
				return;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE:
				setAuthenticationType(AUTHENTICATION_TYPE_EDEFAULT);
				return;
		}
		// IDs outside 1 to 21 are reset by the superclass.
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL:
				// Case labels 1 to 21 are the feature IDs used in the notifications, eGet, eSet,
				// eUnset and this method. They must stay in step with the feature order of
				// WebhdfsPackage.Literals.WEB_HDFS_CONNECTION. A renumbering in one place only
				// would read, write or report the wrong attribute. Every string default here is
				// null, so the check reduces to a non-null test, and an empty string counts as
				// set.
				return HDFS_URL_EDEFAULT == null ? hdfsUrl != null : !HDFS_URL_EDEFAULT.equals(hdfsUrl);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__USER_NAME:
				return USER_NAME_EDEFAULT == null ? userName != null : !USER_NAME_EDEFAULT.equals(userName);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__PASSWORD:
				return PASSWORD_EDEFAULT == null ? password != null : !PASSWORD_EDEFAULT.equals(password);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__ENABLE_KERBEROS:
				// A boolean feature counts as set only when it differs from its default of false.
				// Setting it to false explicitly therefore reads as unset, and serialization that
				// consults eIsSet will omit it.
				return enableKerberos != ENABLE_KERBEROS_EDEFAULT;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_METHOD:
				return KERBEROS_METHOD_EDEFAULT == null ? kerberosMethod != null : !KERBEROS_METHOD_EDEFAULT.equals(kerberosMethod);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PRINCIPAL:
				return KERBEROS_PRINCIPAL_EDEFAULT == null ? kerberosPrincipal != null : !KERBEROS_PRINCIPAL_EDEFAULT.equals(kerberosPrincipal);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_TAB:
				return KEY_TAB_EDEFAULT == null ? keyTab != null : !KEY_TAB_EDEFAULT.equals(keyTab);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KERBEROS_PASSWORD:
				return KERBEROS_PASSWORD_EDEFAULT == null ? kerberosPassword != null : !KERBEROS_PASSWORD_EDEFAULT.equals(kerberosPassword);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__LOGIN_MODULE_FILE_PATH:
				return LOGIN_MODULE_FILE_PATH_EDEFAULT == null ? loginModuleFilePath != null : !LOGIN_MODULE_FILE_PATH_EDEFAULT.equals(loginModuleFilePath);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__SSL:
				return ssl != SSL_EDEFAULT;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE:
				return TRUST_STORE_EDEFAULT == null ? trustStore != null : !TRUST_STORE_EDEFAULT.equals(trustStore);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD:
				return TRUST_STORE_PASSWORD_EDEFAULT == null ? trustStorePassword != null : !TRUST_STORE_PASSWORD_EDEFAULT.equals(trustStorePassword);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE:
				return KEY_STORE_EDEFAULT == null ? keyStore != null : !KEY_STORE_EDEFAULT.equals(keyStore);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__KEY_STORE_PASSWORD:
				return KEY_STORE_PASSWORD_EDEFAULT == null ? keyStorePassword != null : !KEY_STORE_PASSWORD_EDEFAULT.equals(keyStorePassword);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__HDFS_URL_TYPE:
				return HDFS_URL_TYPE_EDEFAULT == null ? hdfsUrlType != null : !HDFS_URL_TYPE_EDEFAULT.equals(hdfsUrlType);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DATA_LAKE_NAME:
				return DATA_LAKE_NAME_EDEFAULT == null ? dataLakeName != null : !DATA_LAKE_NAME_EDEFAULT.equals(dataLakeName);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__DIRECTORY_TENANT_ID:
				return DIRECTORY_TENANT_ID_EDEFAULT == null ? directoryTenantID != null : !DIRECTORY_TENANT_ID_EDEFAULT.equals(directoryTenantID);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__APPLICATION_CLIENT_ID:
				return APPLICATION_CLIENT_ID_EDEFAULT == null ? applicationClientID != null : !APPLICATION_CLIENT_ID_EDEFAULT.equals(applicationClientID);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__CLIENT_SECRET:
				return CLIENT_SECRET_EDEFAULT == null ? clientSecret != null : !CLIENT_SECRET_EDEFAULT.equals(clientSecret);
			case WebhdfsPackage.WEB_HDFS_CONNECTION__TOKEN_EXPIRATION_TIME:
				// A token expiration time of 0 is indistinguishable from never having been set,
				// because 0 is also the default.
				return tokenExpirationTime != TOKEN_EXPIRATION_TIME_EDEFAULT;
			case WebhdfsPackage.WEB_HDFS_CONNECTION__AUTHENTICATION_TYPE:
				return AUTHENTICATION_TYPE_EDEFAULT == null ? authenticationType != null : !AUTHENTICATION_TYPE_EDEFAULT.equals(authenticationType);
		}
		// IDs outside 1 to 21 are answered by the superclass.
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy has not been resolved, so its fields hold only defaults. Only the superclass
		// description is returned for it.
		if (eIsProxy()) return super.toString();

		// The output carries every attribute as plain text, including password, kerberosPassword,
		// trustStorePassword, keyStorePassword and clientSecret. Anything that logs or displays
		// this string exposes those values.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (HDFSUrl: ");
		result.append(hdfsUrl);
		result.append(", UserName: ");
		result.append(userName);
		result.append(", Password: ");
		result.append(password);
		result.append(", EnableKerberos: ");
		result.append(enableKerberos);
		result.append(", KerberosMethod: ");
		result.append(kerberosMethod);
		result.append(", KerberosPrincipal: ");
		result.append(kerberosPrincipal);
		result.append(", KeyTab: ");
		result.append(keyTab);
		result.append(", KerberosPassword: ");
		result.append(kerberosPassword);
		result.append(", loginModuleFilePath: ");
		result.append(loginModuleFilePath);
		result.append(", SSL: ");
		result.append(ssl);
		result.append(", TrustStore: ");
		result.append(trustStore);
		result.append(", TrustStorePassword: ");
		result.append(trustStorePassword);
		result.append(", KeyStore: ");
		result.append(keyStore);
		result.append(", KeyStorePassword: ");
		result.append(keyStorePassword);
		result.append(", HDFSUrlType: ");
		result.append(hdfsUrlType);
		result.append(", DataLakeName: ");
		result.append(dataLakeName);
		result.append(", DirectoryTenantID: ");
		result.append(directoryTenantID);
		result.append(", ApplicationClientID: ");
		result.append(applicationClientID);
		result.append(", ClientSecret: ");
		result.append(clientSecret);
		result.append(", TokenExpirationTime: ");
		result.append(tokenExpirationTime);
		result.append(", AuthenticationType: ");
		result.append(authenticationType);
		result.append(')');
		return result.toString();
	}

} //WebHDFSConnectionImpl
