package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>HCatalog Connection</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getHCatalogURL <em>HCatalog URL</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getUserName <em>User Name</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getPassword <em>Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getHDFSConnection <em>HDFS Connection</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getDatabases <em>Databases</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#isEnableKerberos <em>Enable Kerberos</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getKerberosMethod <em>Kerberos Method</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getKerberosPrincipal <em>Kerberos Principal</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getKeyTab <em>Key Tab</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getKerberosPassword <em>Kerberos Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getLoginModuleFilePath <em>Login Module File Path</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#isSSL <em>SSL</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getTrustStore <em>Trust Store</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getTrustStorePassword <em>Trust Store Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getKeyStore <em>Key Store</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getKeyStorePassword <em>Key Store Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl#getHCatalogURLType <em>HCatalog URL Type</em>}</li>
 * </ul>
 *
 * @generated
 */
public class HCatalogConnectionImpl extends SubstitutableObjectImpl implements HCatalogConnection {
	/**
	 * The default value of the '{@link #getHCatalogURL() <em>HCatalog URL</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHCatalogURL()
	 * @generated
	 * @ordered
	 */
	protected static final String HCATALOG_URL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHCatalogURL() <em>HCatalog URL</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHCatalogURL()
	 * @generated
	 * @ordered
	 */
	protected String hCatalogURL = HCATALOG_URL_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserName() <em>User Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserName()
	 * @generated
	 * @ordered
	 */
	protected static final String USER_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUserName() <em>User Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserName()
	 * @generated
	 * @ordered
	 */
	protected String userName = USER_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPassword() <em>Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPassword()
	 * @generated
	 * @ordered
	 */
	protected static final String PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPassword() <em>Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPassword()
	 * @generated
	 * @ordered
	 */
	protected String password = PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getHDFSConnection() <em>HDFS Connection</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHDFSConnection()
	 * @generated
	 * @ordered
	 */
	protected static final String HDFS_CONNECTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHDFSConnection() <em>HDFS Connection</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHDFSConnection()
	 * @generated
	 * @ordered
	 */
	protected String hdfsConnection = HDFS_CONNECTION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getDatabases() <em>Databases</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDatabases()
	 * @generated
	 * @ordered
	 */
	protected EList<Database> databases;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #isEnableKerberos() <em>Enable Kerberos</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isEnableKerberos()
	 * @generated
	 * @ordered
	 */
	protected static final boolean ENABLE_KERBEROS_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isEnableKerberos() <em>Enable Kerberos</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isEnableKerberos()
	 * @generated
	 * @ordered
	 */
	protected boolean enableKerberos = ENABLE_KERBEROS_EDEFAULT;

	/**
	 * The default value of the '{@link #getKerberosMethod() <em>Kerberos Method</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKerberosMethod()
	 * @generated
	 * @ordered
	 */
	protected static final String KERBEROS_METHOD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKerberosMethod() <em>Kerberos Method</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKerberosMethod()
	 * @generated
	 * @ordered
	 */
	protected String kerberosMethod = KERBEROS_METHOD_EDEFAULT;

	/**
	 * The default value of the '{@link #getKerberosPrincipal() <em>Kerberos Principal</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKerberosPrincipal()
	 * @generated
	 * @ordered
	 */
	protected static final String KERBEROS_PRINCIPAL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKerberosPrincipal() <em>Kerberos Principal</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKerberosPrincipal()
	 * @generated
	 * @ordered
	 */
	protected String kerberosPrincipal = KERBEROS_PRINCIPAL_EDEFAULT;

	/**
	 * The default value of the '{@link #getKeyTab() <em>Key Tab</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKeyTab()
	 * @generated
	 * @ordered
	 */
	protected static final String KEY_TAB_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKeyTab() <em>Key Tab</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKeyTab()
	 * @generated
	 * @ordered
	 */
	protected String keyTab = KEY_TAB_EDEFAULT;

	/**
	 * The default value of the '{@link #getKerberosPassword() <em>Kerberos Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKerberosPassword()
	 * @generated
	 * @ordered
	 */
	protected static final String KERBEROS_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKerberosPassword() <em>Kerberos Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKerberosPassword()
	 * @generated
	 * @ordered
	 */
	protected String kerberosPassword = KERBEROS_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getLoginModuleFilePath() <em>Login Module File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLoginModuleFilePath()
	 * @generated
	 * @ordered
	 */
	protected static final String LOGIN_MODULE_FILE_PATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLoginModuleFilePath() <em>Login Module File Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLoginModuleFilePath()
	 * @generated
	 * @ordered
	 */
	protected String loginModuleFilePath = LOGIN_MODULE_FILE_PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #isSSL() <em>SSL</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSSL()
	 * @generated
	 * @ordered
	 */
	protected static final boolean SSL_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isSSL() <em>SSL</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSSL()
	 * @generated
	 * @ordered
	 */
	protected boolean ssl = SSL_EDEFAULT;

	/**
	 * The default value of the '{@link #getTrustStore() <em>Trust Store</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTrustStore()
	 * @generated
	 * @ordered
	 */
	protected static final String TRUST_STORE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTrustStore() <em>Trust Store</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTrustStore()
	 * @generated
	 * @ordered
	 */
	protected String trustStore = TRUST_STORE_EDEFAULT;

	/**
	 * The default value of the '{@link #getTrustStorePassword() <em>Trust Store Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTrustStorePassword()
	 * @generated
	 * @ordered
	 */
	protected static final String TRUST_STORE_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTrustStorePassword() <em>Trust Store Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTrustStorePassword()
	 * @generated
	 * @ordered
	 */
	protected String trustStorePassword = TRUST_STORE_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getKeyStore() <em>Key Store</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKeyStore()
	 * @generated
	 * @ordered
	 */
	protected static final String KEY_STORE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKeyStore() <em>Key Store</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKeyStore()
	 * @generated
	 * @ordered
	 */
	protected String keyStore = KEY_STORE_EDEFAULT;

	/**
	 * The default value of the '{@link #getKeyStorePassword() <em>Key Store Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKeyStorePassword()
	 * @generated
	 * @ordered
	 */
	protected static final String KEY_STORE_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getKeyStorePassword() <em>Key Store Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKeyStorePassword()
	 * @generated
	 * @ordered
	 */
	protected String keyStorePassword = KEY_STORE_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getHCatalogURLType() <em>HCatalog URL Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHCatalogURLType()
	 * @generated
	 * @ordered
	 */
	protected static final String HCATALOG_URL_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHCatalogURLType() <em>HCatalog URL Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHCatalogURLType()
	 * @generated
	 * @ordered
	 */
	protected String hCatalogURLType = HCATALOG_URL_TYPE_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected HCatalogConnectionImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.HCATALOG_CONNECTION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getHCatalogURL() {
		return hCatalogURL;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setHCatalogURL(String newHCatalogURL) {
		String oldHCatalogURL = hCatalogURL;
		hCatalogURL = newHCatalogURL;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL, oldHCatalogURL, hCatalogURL));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUserName(String newUserName) {
		String oldUserName = userName;
		userName = newUserName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__USER_NAME, oldUserName, userName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getHDFSConnection() {
		return hdfsConnection;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setHDFSConnection(String newHDFSConnection) {
		String oldHDFSConnection = hdfsConnection;
		hdfsConnection = newHDFSConnection;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__HDFS_CONNECTION, oldHDFSConnection, hdfsConnection));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList<Database> getDatabases() {
		if (databases == null) {
			databases = new EObjectContainmentEList<Database>(Database.class, this, HadoopPackage.HCATALOG_CONNECTION__DATABASES);
		}
		return databases;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isEnableKerberos() {
		return enableKerberos;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setEnableKerberos(boolean newEnableKerberos) {
		boolean oldEnableKerberos = enableKerberos;
		enableKerberos = newEnableKerberos;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__ENABLE_KERBEROS, oldEnableKerberos, enableKerberos));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getKerberosMethod() {
		return kerberosMethod;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setKerberosMethod(String newKerberosMethod) {
		String oldKerberosMethod = kerberosMethod;
		kerberosMethod = newKerberosMethod;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__KERBEROS_METHOD, oldKerberosMethod, kerberosMethod));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getKerberosPrincipal() {
		return kerberosPrincipal;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setKerberosPrincipal(String newKerberosPrincipal) {
		String oldKerberosPrincipal = kerberosPrincipal;
		kerberosPrincipal = newKerberosPrincipal;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PRINCIPAL, oldKerberosPrincipal, kerberosPrincipal));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getKeyTab() {
		return keyTab;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setKeyTab(String newKeyTab) {
		String oldKeyTab = keyTab;
		keyTab = newKeyTab;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__KEY_TAB, oldKeyTab, keyTab));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getKerberosPassword() {
		return kerberosPassword;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setKerberosPassword(String newKerberosPassword) {
		String oldKerberosPassword = kerberosPassword;
		kerberosPassword = newKerberosPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PASSWORD, oldKerberosPassword, kerberosPassword));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPassword(String newPassword) {
		String oldPassword = password;
		password = newPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__PASSWORD, oldPassword, password));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getLoginModuleFilePath() {
		return loginModuleFilePath;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLoginModuleFilePath(String newLoginModuleFilePath) {
		String oldLoginModuleFilePath = loginModuleFilePath;
		loginModuleFilePath = newLoginModuleFilePath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH, oldLoginModuleFilePath, loginModuleFilePath));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSSL() {
		return ssl;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setSSL(boolean newSSL) {
		boolean oldSSL = ssl;
		ssl = newSSL;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__SSL, oldSSL, ssl));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getTrustStore() {
		return trustStore;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTrustStore(String newTrustStore) {
		String oldTrustStore = trustStore;
		trustStore = newTrustStore;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE, oldTrustStore, trustStore));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTrustStorePassword(String newTrustStorePassword) {
		String oldTrustStorePassword = trustStorePassword;
		trustStorePassword = newTrustStorePassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD, oldTrustStorePassword, trustStorePassword));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getKeyStore() {
		return keyStore;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setKeyStore(String newKeyStore) {
		String oldKeyStore = keyStore;
		keyStore = newKeyStore;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__KEY_STORE, oldKeyStore, keyStore));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setKeyStorePassword(String newKeyStorePassword) {
		String oldKeyStorePassword = keyStorePassword;
		keyStorePassword = newKeyStorePassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__KEY_STORE_PASSWORD, oldKeyStorePassword, keyStorePassword));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getHCatalogURLType() {
		return hCatalogURLType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setHCatalogURLType(String newHCatalogURLType) {
		String oldHCatalogURLType = hCatalogURLType;
		hCatalogURLType = newHCatalogURLType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL_TYPE, oldHCatalogURLType, hCatalogURLType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case HadoopPackage.HCATALOG_CONNECTION__DATABASES:
				return ((InternalEList<?>)getDatabases()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL:
				return getHCatalogURL();
			case HadoopPackage.HCATALOG_CONNECTION__USER_NAME:
				return getUserName();
			case HadoopPackage.HCATALOG_CONNECTION__PASSWORD:
				return getPassword();
			case HadoopPackage.HCATALOG_CONNECTION__HDFS_CONNECTION:
				return getHDFSConnection();
			case HadoopPackage.HCATALOG_CONNECTION__DATABASES:
				return getDatabases();
			case HadoopPackage.HCATALOG_CONNECTION__NAME:
				return getName();
			case HadoopPackage.HCATALOG_CONNECTION__ENABLE_KERBEROS:
				return isEnableKerberos();
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_METHOD:
				return getKerberosMethod();
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PRINCIPAL:
				return getKerberosPrincipal();
			case HadoopPackage.HCATALOG_CONNECTION__KEY_TAB:
				return getKeyTab();
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PASSWORD:
				return getKerberosPassword();
			case HadoopPackage.HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH:
				return getLoginModuleFilePath();
			case HadoopPackage.HCATALOG_CONNECTION__SSL:
				return isSSL();
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE:
				return getTrustStore();
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD:
				return getTrustStorePassword();
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE:
				return getKeyStore();
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE_PASSWORD:
				return getKeyStorePassword();
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL_TYPE:
				return getHCatalogURLType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL:
				setHCatalogURL((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__USER_NAME:
				setUserName((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__PASSWORD:
				setPassword((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__HDFS_CONNECTION:
				setHDFSConnection((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__DATABASES:
				getDatabases().clear();
				getDatabases().addAll((Collection<? extends Database>)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__NAME:
				setName((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__ENABLE_KERBEROS:
				setEnableKerberos((Boolean)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_METHOD:
				setKerberosMethod((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PRINCIPAL:
				setKerberosPrincipal((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KEY_TAB:
				setKeyTab((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PASSWORD:
				setKerberosPassword((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH:
				setLoginModuleFilePath((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__SSL:
				setSSL((Boolean)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE:
				setTrustStore((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD:
				setTrustStorePassword((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE:
				setKeyStore((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE_PASSWORD:
				setKeyStorePassword((String)newValue);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL_TYPE:
				setHCatalogURLType((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL:
				setHCatalogURL(HCATALOG_URL_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__USER_NAME:
				setUserName(USER_NAME_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__PASSWORD:
				setPassword(PASSWORD_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__HDFS_CONNECTION:
				setHDFSConnection(HDFS_CONNECTION_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__DATABASES:
				getDatabases().clear();
				return;
			case HadoopPackage.HCATALOG_CONNECTION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__ENABLE_KERBEROS:
				setEnableKerberos(ENABLE_KERBEROS_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_METHOD:
				setKerberosMethod(KERBEROS_METHOD_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PRINCIPAL:
				setKerberosPrincipal(KERBEROS_PRINCIPAL_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KEY_TAB:
				setKeyTab(KEY_TAB_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PASSWORD:
				setKerberosPassword(KERBEROS_PASSWORD_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH:
				setLoginModuleFilePath(LOGIN_MODULE_FILE_PATH_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__SSL:
				setSSL(SSL_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE:
				setTrustStore(TRUST_STORE_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD:
				setTrustStorePassword(TRUST_STORE_PASSWORD_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE:
				setKeyStore(KEY_STORE_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE_PASSWORD:
				setKeyStorePassword(KEY_STORE_PASSWORD_EDEFAULT);
				return;
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL_TYPE:
				setHCatalogURLType(HCATALOG_URL_TYPE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL:
				return HCATALOG_URL_EDEFAULT == null ? hCatalogURL != null : !HCATALOG_URL_EDEFAULT.equals(hCatalogURL);
			case HadoopPackage.HCATALOG_CONNECTION__USER_NAME:
				return USER_NAME_EDEFAULT == null ? userName != null : !USER_NAME_EDEFAULT.equals(userName);
			case HadoopPackage.HCATALOG_CONNECTION__PASSWORD:
				return PASSWORD_EDEFAULT == null ? password != null : !PASSWORD_EDEFAULT.equals(password);
			case HadoopPackage.HCATALOG_CONNECTION__HDFS_CONNECTION:
				return HDFS_CONNECTION_EDEFAULT == null ? hdfsConnection != null : !HDFS_CONNECTION_EDEFAULT.equals(hdfsConnection);
			case HadoopPackage.HCATALOG_CONNECTION__DATABASES:
				return databases != null && !databases.isEmpty();
			case HadoopPackage.HCATALOG_CONNECTION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case HadoopPackage.HCATALOG_CONNECTION__ENABLE_KERBEROS:
				return enableKerberos != ENABLE_KERBEROS_EDEFAULT;
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_METHOD:
				return KERBEROS_METHOD_EDEFAULT == null ? kerberosMethod != null : !KERBEROS_METHOD_EDEFAULT.equals(kerberosMethod);
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PRINCIPAL:
				return KERBEROS_PRINCIPAL_EDEFAULT == null ? kerberosPrincipal != null : !KERBEROS_PRINCIPAL_EDEFAULT.equals(kerberosPrincipal);
			case HadoopPackage.HCATALOG_CONNECTION__KEY_TAB:
				return KEY_TAB_EDEFAULT == null ? keyTab != null : !KEY_TAB_EDEFAULT.equals(keyTab);
			case HadoopPackage.HCATALOG_CONNECTION__KERBEROS_PASSWORD:
				return KERBEROS_PASSWORD_EDEFAULT == null ? kerberosPassword != null : !KERBEROS_PASSWORD_EDEFAULT.equals(kerberosPassword);
			case HadoopPackage.HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH:
				return LOGIN_MODULE_FILE_PATH_EDEFAULT == null ? loginModuleFilePath != null : !LOGIN_MODULE_FILE_PATH_EDEFAULT.equals(loginModuleFilePath);
			case HadoopPackage.HCATALOG_CONNECTION__SSL:
				return ssl != SSL_EDEFAULT;
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE:
				return TRUST_STORE_EDEFAULT == null ? trustStore != null : !TRUST_STORE_EDEFAULT.equals(trustStore);
			case HadoopPackage.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD:
				return TRUST_STORE_PASSWORD_EDEFAULT == null ? trustStorePassword != null : !TRUST_STORE_PASSWORD_EDEFAULT.equals(trustStorePassword);
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE:
				return KEY_STORE_EDEFAULT == null ? keyStore != null : !KEY_STORE_EDEFAULT.equals(keyStore);
			case HadoopPackage.HCATALOG_CONNECTION__KEY_STORE_PASSWORD:
				return KEY_STORE_PASSWORD_EDEFAULT == null ? keyStorePassword != null : !KEY_STORE_PASSWORD_EDEFAULT.equals(keyStorePassword);
			case HadoopPackage.HCATALOG_CONNECTION__HCATALOG_URL_TYPE:
				return HCATALOG_URL_TYPE_EDEFAULT == null ? hCatalogURLType != null : !HCATALOG_URL_TYPE_EDEFAULT.equals(hCatalogURLType);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (HCatalogURL: ");
		result.append(hCatalogURL);
		result.append(", UserName: ");
		result.append(userName);
		result.append(", Password: ");
		result.append(password);
		result.append(", HDFSConnection: ");
		result.append(hdfsConnection);
		result.append(", name: ");
		result.append(name);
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
		result.append(", HCatalogURLType: ");
		result.append(hCatalogURLType);
		result.append(')');
		return result.toString();
	}

} //HCatalogConnectionImpl
