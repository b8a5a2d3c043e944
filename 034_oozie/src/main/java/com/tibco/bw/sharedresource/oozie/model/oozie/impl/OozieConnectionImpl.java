package com.tibco.bw.sharedresource.oozie.model.oozie.impl;

import com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection;
import com.tibco.bw.sharedresource.oozie.model.oozie.OoziePackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Oozie Connection</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#getOozieServerURL <em>Oozie Server URL</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#isSSL <em>SSL</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#isEnableKerberos <em>Enable Kerberos</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#getKerberosMethod <em>Kerberos Method</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#getKerberosPrincipal <em>Kerberos Principal</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#getKeyTab <em>Key Tab</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#getKerberosPassword <em>Kerberos Password</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl#getLoginModuleFilePath <em>Login Module File Path</em>}</li>
 *</ul>
 * </p>
 *
 * @generated
 */
public class OozieConnectionImpl extends SubstitutableObjectImpl implements OozieConnection {
	
	/**
	 * The default value of the '{@link #getOozieServerURL() <em>Oozie Server URL</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOozieServerURL()
	 * @generated
	 * @ordered
	 */
	protected static final String OOZIE_SERVER_URL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOozieServerURL() <em>Oozie Server URL</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOozieServerURL()
	 * @generated
	 * @ordered
	 */
	protected String oozieServerURL = OOZIE_SERVER_URL_EDEFAULT;
	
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
	 * The default value of the '{@link #isEnableKerberos() <em>EnableKerberos</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isEnableKerberos()
	 * @generated
	 * @ordered
	 */
	protected static final boolean	ENABLE_KERBEROS_EDEFAULT				= false;

	/**
	 * The cached value of the '{@link #isEnableKerberos() <em>EnableKerberos</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isEnableKerberos()
	 * @generated
	 * @ordered
	 */
	protected boolean								enableKerberos					= ENABLE_KERBEROS_EDEFAULT;
	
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
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected OozieConnectionImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return OoziePackage.Literals.OOZIE_CONNECTION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getOozieServerURL() {
		return oozieServerURL;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setOozieServerURL(String newOozieServerURL) {
		String oldOozieServerURL = oozieServerURL;
		oozieServerURL = newOozieServerURL;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__OOZIE_SERVER_URL, oldOozieServerURL, oozieServerURL));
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
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__SSL, oldSSL, ssl));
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
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__ENABLE_KERBEROS, oldEnableKerberos, enableKerberos));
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
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__KERBEROS_METHOD, oldKerberosMethod, kerberosMethod));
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
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__KERBEROS_PRINCIPAL, oldKerberosPrincipal, kerberosPrincipal));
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
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__KEY_TAB, oldKeyTab, keyTab));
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
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__KERBEROS_PASSWORD, oldKerberosPassword, kerberosPassword));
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
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH, oldLoginModuleFilePath, loginModuleFilePath));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case OoziePackage.OOZIE_CONNECTION__OOZIE_SERVER_URL:
				return getOozieServerURL();
			case OoziePackage.OOZIE_CONNECTION__SSL:
				return isSSL();
			case OoziePackage.OOZIE_CONNECTION__ENABLE_KERBEROS:
				return isEnableKerberos();
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_METHOD:
				return getKerberosMethod();
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PRINCIPAL:
				return getKerberosPrincipal();
			case OoziePackage.OOZIE_CONNECTION__KEY_TAB:
				return getKeyTab();
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PASSWORD:
				return getKerberosPassword();
			case OoziePackage.OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH:
				return getLoginModuleFilePath();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case OoziePackage.OOZIE_CONNECTION__OOZIE_SERVER_URL:
				setOozieServerURL((String)newValue);
				return;
			case OoziePackage.OOZIE_CONNECTION__SSL:
				setSSL((Boolean)newValue);
				return;
			case OoziePackage.OOZIE_CONNECTION__ENABLE_KERBEROS:
				setEnableKerberos((Boolean)newValue);
				return;
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_METHOD:
				setKerberosMethod((String)newValue);
				return;
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PRINCIPAL:
				setKerberosPrincipal((String)newValue);
				return;
			case OoziePackage.OOZIE_CONNECTION__KEY_TAB:
				setKeyTab((String)newValue);
				return;
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PASSWORD:
				setKerberosPassword((String)newValue);
				return;
			case OoziePackage.OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH:
				setLoginModuleFilePath((String)newValue);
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
			case OoziePackage.OOZIE_CONNECTION__OOZIE_SERVER_URL:
				setOozieServerURL(OOZIE_SERVER_URL_EDEFAULT);
				return;
			case OoziePackage.OOZIE_CONNECTION__SSL:
				setSSL(SSL_EDEFAULT);
				return;
			case OoziePackage.OOZIE_CONNECTION__ENABLE_KERBEROS:
				setEnableKerberos(ENABLE_KERBEROS_EDEFAULT);
				return;
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_METHOD:
				setKerberosMethod(KERBEROS_METHOD_EDEFAULT);
				return;
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PRINCIPAL:
				setKerberosPrincipal(KERBEROS_PRINCIPAL_EDEFAULT);
				return;
			case OoziePackage.OOZIE_CONNECTION__KEY_TAB:
				setKeyTab(KEY_TAB_EDEFAULT);
				return;
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PASSWORD:
				setKerberosPassword(KERBEROS_PASSWORD_EDEFAULT);
				return;
			case OoziePackage.OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH:
				setLoginModuleFilePath(LOGIN_MODULE_FILE_PATH_EDEFAULT);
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
			case OoziePackage.OOZIE_CONNECTION__OOZIE_SERVER_URL:
				return OOZIE_SERVER_URL_EDEFAULT == null ? oozieServerURL != null : !OOZIE_SERVER_URL_EDEFAULT.equals(oozieServerURL);
			case OoziePackage.OOZIE_CONNECTION__SSL:
				return ssl;
			case OoziePackage.OOZIE_CONNECTION__ENABLE_KERBEROS:
				return enableKerberos;
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_METHOD:
				return KERBEROS_METHOD_EDEFAULT == null ? kerberosMethod != null : !KERBEROS_METHOD_EDEFAULT.equals(kerberosMethod);
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PRINCIPAL:
				return KERBEROS_PRINCIPAL_EDEFAULT == null ? kerberosPrincipal != null : !KERBEROS_PRINCIPAL_EDEFAULT.equals(kerberosPrincipal);
			case OoziePackage.OOZIE_CONNECTION__KEY_TAB:
				return KEY_TAB_EDEFAULT == null ? keyTab != null : !KEY_TAB_EDEFAULT.equals(keyTab);
			case OoziePackage.OOZIE_CONNECTION__KERBEROS_PASSWORD:
				return KERBEROS_PASSWORD_EDEFAULT == null ? kerberosPassword != null : !KERBEROS_PASSWORD_EDEFAULT.equals(kerberosPassword);
			case OoziePackage.OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH:
				return LOGIN_MODULE_FILE_PATH_EDEFAULT == null ? loginModuleFilePath != null : !LOGIN_MODULE_FILE_PATH_EDEFAULT.equals(loginModuleFilePath);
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
		result.append(" (OozieServerURL: ");
		result.append(oozieServerURL);
		result.append(", SSL: ");
		result.append(ssl);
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
		result.append(", LoginModuleFilePath: ");
		result.append(loginModuleFilePath);
		result.append(')');
		return result.toString();
	}

} //OozieConnectionImpl
