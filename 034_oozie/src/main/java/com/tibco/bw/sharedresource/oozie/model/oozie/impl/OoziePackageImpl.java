package com.tibco.bw.sharedresource.oozie.model.oozie.impl;

import com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection;
import com.tibco.bw.sharedresource.oozie.model.oozie.OozieFactory;
import com.tibco.bw.sharedresource.oozie.model.oozie.OoziePackage;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class OoziePackageImpl extends EPackageImpl implements OoziePackage {
	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 * @generated
	 */
	private OoziePackageImpl() {
		super("http://ns.tibco.com/bw/sharedresource/oozie", OozieFactory.eINSTANCE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * This isInited state variable ensures that package initialization code is executed only once.
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 * 
	 * <p>This method is used to initialize {@link OoziePackage#eINSTANCE} when that field is accessed.
	 * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package.
	 * <!-- begin-user-doc -->
	 * This method is called once only when initialization is not completed, otherwise the EPackage registered with {@link EPackage.Registry#INSTANCE EPackage.Registry} by the package URI is return.
	 * <!-- end-user-doc -->
	 * 
	 * @return the EPackage
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static OoziePackage init() {
		if (isInited)
			return (OoziePackage)EPackage.Registry.INSTANCE
					.getEPackage("http://ns.tibco.com/bw/sharedresource/oozie");

		// Obtain or create and register package
		OoziePackageImpl theOoziePackage = (OoziePackageImpl) (EPackage.Registry.INSTANCE
				.get("http://ns.tibco.com/bw/sharedresource/oozie") instanceof OoziePackageImpl ? EPackage.Registry.INSTANCE
				.get("http://ns.tibco.com/bw/sharedresource/oozie") : new OoziePackageImpl());

		isInited = true;

		// Initialize simple dependencies
		SvarmodelPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theOoziePackage.createPackageContents();

		// Initialize created meta-data
		theOoziePackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theOoziePackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/sharedresource/oozie", theOoziePackage);
		return theOoziePackage;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass oozieConnectionEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getOozieConnection() {
		return oozieConnectionEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_OozieServerURL() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_SSL() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_EnableKerberos() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_KerberosMethod() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_KerberosPrincipal() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_KeyTab() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_KerberosPassword() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getOozieConnection_LoginModuleFilePath() {
		return (EAttribute)oozieConnectionEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public OozieFactory getOozieFactory() {
		return (OozieFactory)getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc -->
	 * This isCreated state variable ensures that package contents creation code is executed only once.
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		oozieConnectionEClass = createEClass(0);
		createEAttribute(oozieConnectionEClass, 1);
		createEAttribute(oozieConnectionEClass, 2);
		createEAttribute(oozieConnectionEClass, 3);
		createEAttribute(oozieConnectionEClass, 4);
		createEAttribute(oozieConnectionEClass, 5);
		createEAttribute(oozieConnectionEClass, 6);
		createEAttribute(oozieConnectionEClass, 7);
		createEAttribute(oozieConnectionEClass, 8);
	}

	/**
	 * <!-- begin-user-doc -->
	 * This isInitialized state variable ensures that package initialization code is executed only once.
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("oozie");
		setNsPrefix("oozie");
		setNsURI("http://ns.tibco.com/bw/sharedresource/oozie");

		// Obtain other dependent packages
		SvarmodelPackage theSvarmodelPackage = (SvarmodelPackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/neo/svar/svarmodel");

		// Add supertypes to classes
		oozieConnectionEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());

		// Initialize classes and features; add operations and parameters
		initEClass(oozieConnectionEClass, OozieConnection.class, "OozieConnection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getOozieConnection_OozieServerURL(), ecorePackage.getEString(), "OozieServerURL", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOozieConnection_SSL(), ecorePackage.getEBoolean(), "SSL", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOozieConnection_EnableKerberos(), ecorePackage.getEBoolean(), "EnableKerberos", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOozieConnection_KerberosMethod(), ecorePackage.getEString(), "KerberosMethod", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOozieConnection_KerberosPrincipal(), ecorePackage.getEString(), "KerberosPrincipal", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOozieConnection_KeyTab(), ecorePackage.getEString(), "KeyTab", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOozieConnection_KerberosPassword(), ecorePackage.getEString(), "KerberosPassword", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOozieConnection_LoginModuleFilePath(), ecorePackage.getEString(), "LoginModuleFilePath", null, 0, 1, OozieConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http://ns.tibco.com/bw/sharedresource/oozie");

		// Create annotations
		// http://tns.tibco.com/bw/annotations/configuration
		createConfigurationAnnotations();
		// cbsharedresourceconfig
		createCbsharedresourceconfigAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http://tns.tibco.com/bw/annotations/configuration</b>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createConfigurationAnnotations() {
		String source = "http://tns.tibco.com/bw/annotations/configuration";	
		addAnnotation
		  (oozieConnectionEClass, 
		   source, 
		   new String[] {
		   });
	}

	/**
	 * Initializes the annotations for <b>cbsharedresourceconfig</b>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createCbsharedresourceconfigAnnotations() {
		String source = "cbsharedresourceconfig";	
		addAnnotation
		  (oozieConnectionEClass, 
		   source, 
		   new String[] {
			 "isgenerate", "yes",
			 "fileExtension", ""
		   });
	}

} //OoziePackageImpl
