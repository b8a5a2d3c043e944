package com.tibco.bw.palette.gson.model.gson.impl;

import com.tibco.bw.palette.gson.model.gson.GsonFactory;
import com.tibco.bw.palette.gson.model.gson.GsonPackage;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;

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
public class GsonPackageImpl extends EPackageImpl implements GsonPackage {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass javaToJsonEClass = null;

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
	 * @see com.tibco.bw.palette.gson.model.gson.GsonPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private GsonPackageImpl() {
		super(eNS_URI, GsonFactory.eINSTANCE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 * 
	 * <p>This method is used to initialize {@link com.tibco.bw.palette.gson.model.gson.GsonPackage#eINSTANCE eINSTANCE} when that field is accessed.
	 * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #eNS_URI
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static GsonPackage init() {
		if (isInited) return (GsonPackage)EPackage.Registry.INSTANCE.getEPackage(GsonPackage.eNS_URI);

		// Obtain or create and register package
		GsonPackageImpl theGsonPackage = (GsonPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof GsonPackageImpl ? (GsonPackageImpl) EPackage.Registry.INSTANCE.get(eNS_URI) : new GsonPackageImpl());

		isInited = true;

		// Create package meta-data objects
		theGsonPackage.createPackageContents();

		// Initialize created meta-data
		theGsonPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theGsonPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(GsonPackage.eNS_URI, theGsonPackage);
		return theGsonPackage;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getJavaToJson() {
		return javaToJsonEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getJavaToJson_JavaClassResource() {
		return (EAttribute)javaToJsonEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public GsonFactory getGsonFactory() {
		return (GsonFactory)getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc -->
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
		javaToJsonEClass = createEClass(JAVA_TO_JSON);
		createEAttribute(javaToJsonEClass, JAVA_TO_JSON__JAVA_CLASS_RESOURCE);
	}

	/**
	 * <!-- begin-user-doc -->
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
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Initialize classes and features; add operations and parameters
		initEClass(javaToJsonEClass, JavaToJson.class, "JavaToJson", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getJavaToJson_JavaClassResource(), ecorePackage.getEString(), "JavaClassResource", null, 0, 1, JavaToJson.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(eNS_URI);

		// Create annotations
		// dkactivityconfig
		createDkactivityconfigAnnotations();
		// dkcontrolconfig
		createDkcontrolconfigAnnotations();
	}

	/**
	 * Initializes the annotations for <b>dkactivityconfig</b>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createDkactivityconfigAnnotations() {
		String source = "dkactivityconfig";			
		addAnnotation
		  (javaToJsonEClass, 
		   source, 
		   new String[] {
			"activitytype", "Synchronous",
			"schemaType", "XSD Editor",
			"schemaFile", "JavaToJsonSchema.xsd",
			"inputelementname", "JavaToJsonInput",
			"outputelementname", "JavaToJsonOutput",
			"faultelementname", "JavaToJsonFault",
			"helpdocuuid", "4f2527ae-c04c-416d-ab1c-5d5c4eee6945"
		   });	
	}

	/**
	 * Initializes the annotations for <b>dkcontrolconfig</b>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createDkcontrolconfigAnnotations() {
		String source = "dkcontrolconfig";			
		addAnnotation
		  (getJavaToJson_JavaClassResource(), 
		   source, 
		   new String[] {
			"sectionName", "General",
			"isRequired", "true",
			"label", "Java Class Resource",
			"isModelProperty", "false",
			"control", "PropertyField",
			"value", "JavaGlobalInstance"
		   });	
	}

} //GsonPackageImpl
