package com.tibco.bw.sharedresource.oozie.model.oozie;

import com.tibco.bw.sharedresource.oozie.model.oozie.impl.OoziePackageImpl;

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
 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieFactory
 * @model kind="package"
 * @generated
 */
public interface OoziePackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "oozie";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://ns.tibco.com/bw/sharedresource/oozie";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "oozie";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	OoziePackage eINSTANCE = OoziePackageImpl.init();

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl <em>Oozie Connection</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.impl.OoziePackageImpl#getOozieConnection()
	 * @generated
	 */
	int OOZIE_CONNECTION = 0;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Oozie Server URL</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__OOZIE_SERVER_URL = 1;

	/**
	 * The feature id for the '<em><b>SSL</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__SSL = 2;
	
	/**
	 * The feature id for the '<em><b>Enable Kerberos</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__ENABLE_KERBEROS = 3;
	
	/**
	 * The feature id for the '<em><b>Kerberos Method</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__KERBEROS_METHOD = 4;
	
	/**
	 * The feature id for the '<em><b>Kerberos Principal</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__KERBEROS_PRINCIPAL = 5;
	
	/**
	 * The feature id for the '<em><b>Key Tab</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__KEY_TAB = 6;
	
	/**
	 * The feature id for the '<em><b>Kerberos Password</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__KERBEROS_PASSWORD = 7;
	
	/**
	 * The feature id for the '<em><b>Login Module File Path</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH = 8;
	
	/**
	 * The number of structural features of the '<em>Oozie Connection</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int OOZIE_CONNECTION_FEATURE_COUNT = 9;

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection <em>Oozie Connection</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Oozie Connection</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection
	 * @generated
	 */
	EClass getOozieConnection();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getOozieServerURL <em>Oozie Server URL</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Oozie Server URL</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getOozieServerURL()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_OozieServerURL();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#isSSL <em>SSL</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>SSL</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#isSSL()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_SSL();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#isEnableKerberos <em>Enable Kerberos</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Enable Kerberos</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#isEnableKerberos()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_EnableKerberos();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosMethod <em>Kerberos Method</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Kerberos Method</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosMethod()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_KerberosMethod();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosPrincipal <em>Kerberos Principal</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Kerberos Principal</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosPrincipal()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_KerberosPrincipal();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKeyTab <em>Key Tab</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Key Tab</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKeyTab()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_KeyTab();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosPassword <em>Kerberos Password</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Kerberos Password</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getKerberosPassword()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_KerberosPassword();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getLoginModuleFilePath <em>Login Module File Path</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Login Module File Path</em>'.
	 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection#getLoginModuleFilePath()
	 * @see #getOozieConnection()
	 * @generated
	 */
	EAttribute getOozieConnection_LoginModuleFilePath();
	
	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	OozieFactory getOozieFactory();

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
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl <em>Oozie Connection</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieConnectionImpl
		 * @see com.tibco.bw.sharedresource.oozie.model.oozie.impl.OoziePackageImpl#getOozieConnection()
		 * @generated
		 */
		EClass OOZIE_CONNECTION = eINSTANCE.getOozieConnection();

		/**
		 * The meta object literal for the '<em><b>Oozie Server URL</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__OOZIE_SERVER_URL = eINSTANCE.getOozieConnection_OozieServerURL();

		/**
		 * The meta object literal for the '<em><b>SSL</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__SSL = eINSTANCE.getOozieConnection_SSL();
		
		/**
		 * The meta object literal for the '<em><b>Enable Kerberos</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__ENABLE_KERBEROS = eINSTANCE.getOozieConnection_EnableKerberos();
		
		/**
		 * The meta object literal for the '<em><b>Kerberos Method</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__KERBEROS_METHOD = eINSTANCE.getOozieConnection_KerberosMethod();
		
		/**
		 * The meta object literal for the '<em><b>Kerberos Principal</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__KERBEROS_PRINCIPAL = eINSTANCE.getOozieConnection_KerberosPrincipal();
		
		/**
		 * The meta object literal for the '<em><b>Key Tab</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__KEY_TAB = eINSTANCE.getOozieConnection_KeyTab();
		
		/**
		 * The meta object literal for the '<em><b>Kerberos Password</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__KERBEROS_PASSWORD = eINSTANCE.getOozieConnection_KerberosPassword();
		
		/**
		 * The meta object literal for the '<em><b>Login Module File Path</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute OOZIE_CONNECTION__LOGIN_MODULE_FILE_PATH = eINSTANCE.getOozieConnection_LoginModuleFilePath();
		
	}

} //OoziePackage
