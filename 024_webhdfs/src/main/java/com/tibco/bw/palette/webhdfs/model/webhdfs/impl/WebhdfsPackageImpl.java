package com.tibco.bw.palette.webhdfs.model.webhdfs.impl;

import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>. <!--
 * end-user-doc -->
 * 
 */
public class WebhdfsPackageImpl extends EPackageImpl implements WebhdfsPackage {
	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the
	 * package package URI value.
	 * <p>
	 * Note: the correct way to create the package is via the static factory
	 * method {@link #init init()}, which also performs initialization of the
	 * package, or returns the registered package, if one already exists.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private WebhdfsPackageImpl() {
		super("http://ns.tibco.com/bw/palette/webhdfs", WebhdfsFactory.eINSTANCE);
	}

	private EClass hdfsOperationEClass = null;

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model,
	 * and for any others upon which it depends.
	 * <p>
	 * This method is used to initialize {@link WebhdfsPackage#eINSTANCE} when
	 * that field is accessed. Clients should not invoke it directly. Instead,
	 * they should simply access that field to obtain the package. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #eNS_URI
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static WebhdfsPackage init() {
		if (isInited)
			return (WebhdfsPackage) EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/palette/webhdfs");

		// Obtain or create and register package
		WebhdfsPackageImpl theWebhdfsPackage = (WebhdfsPackageImpl) (EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/webhdfs") instanceof WebhdfsPackageImpl ? EPackage.Registry.INSTANCE
				.get("http://ns.tibco.com/bw/palette/webhdfs") : new WebhdfsPackageImpl());

		isInited = true;

		// Create package meta-data objects
		theWebhdfsPackage.createPackageContents();

		// Initialize created meta-data
		theWebhdfsPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theWebhdfsPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/palette/webhdfs", theWebhdfsPackage);
		return theWebhdfsPackage;
	}

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation <em>HDFS Operation</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>HDFS Operation</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation
	 * @generated
	 */
	public EClass getHDFSOperation() {
		return hdfsOperationEClass;
	}

	public EAttribute getHDFSOperation_HDFSOperation() {
		return (EAttribute) hdfsOperationEClass.getEStructuralFeatures().get(0);
	}

	private EClass writeEClass = null;

	public EClass getWrite() {
		return writeEClass;
	}

	public EAttribute getWrite_Append() {
		return (EAttribute) writeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getWrite_WriteType() {
		return (EAttribute) writeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getWrite_Override() {
		return (EAttribute) writeEClass.getEStructuralFeatures().get(2);
	}

	private EClass readEClass = null;

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage#getRead()
	 */
	public EClass getRead() {
		return readEClass;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage#getRead_ReadAs()
	 */
	public EAttribute getRead_ReadAs() {
		return (EAttribute) readEClass.getEStructuralFeatures().get(0);
	}

	private EClass listFileStatusEClass = null;

	public EClass getListFileStatus() {
		return listFileStatusEClass;
	}

	private EClass hdfsAbstractObjectEClass = null;

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage#getHDFSAbstractObject()
	 */
	public EClass getHDFSAbstractObject() {
		return hdfsAbstractObjectEClass;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage#getHDFSAbstractObject_HDFSConnection()
	 */
	public EAttribute getHDFSAbstractObject_HDFSConnection() {
		return (EAttribute) hdfsAbstractObjectEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	public WebhdfsFactory getWebhdfsFactory() {
		return (WebhdfsFactory) getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc --> This field indicates whether package contents
	 * have been created yet. <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package. This method is guarded to
	 * have no affect on any invocation but its first. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features
		hdfsOperationEClass = createEClass(0);
		createEAttribute(hdfsOperationEClass, 1);

		writeEClass = createEClass(1);
		createEAttribute(writeEClass, 1);
		createEAttribute(writeEClass, 2);
		createEAttribute(writeEClass, 3);

		readEClass = createEClass(2);
		createEAttribute(this.readEClass, 1);

		listFileStatusEClass = createEClass(3);

		hdfsAbstractObjectEClass = createEClass(4);
		createEAttribute(hdfsAbstractObjectEClass, 0);
	}

	/**
	 * <!-- begin-user-doc --> This field indicates whether package contents
	 * have been initialized yet. <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model. This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Initialize package
		setName("webhdfs");
		setNsPrefix("webhdfs");
		setNsURI("http://ns.tibco.com/bw/palette/webhdfs");

		// Add supertypes to classes
		hdfsOperationEClass.getESuperTypes().add(getHDFSAbstractObject());
		writeEClass.getESuperTypes().add(getHDFSAbstractObject());
		readEClass.getESuperTypes().add(getHDFSAbstractObject());
		listFileStatusEClass.getESuperTypes().add(getHDFSAbstractObject());

		// Initialize classes and features; add operations and parameters
		initEClass(hdfsOperationEClass, HDFSOperation.class, "HDFSOperation", !IS_ABSTRACT, !IS_INTERFACE, //$NON-NLS-1$
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getHDFSOperation_HDFSOperation(), ecorePackage.getEString(), "HDFSOperation", null, 0, 1, HDFSOperation.class, //$NON-NLS-1$
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(writeEClass, Write.class, "Write", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS); //$NON-NLS-1$
		initEAttribute(getWrite_Append(), ecorePackage.getEBoolean(), "Append", null, 0, 1, Write.class, !IS_TRANSIENT, //$NON-NLS-1$
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getWrite_WriteType(), ecorePackage.getEString(), "WriteType", null, 0, 1, Write.class, //$NON-NLS-1$
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getWrite_Override(), ecorePackage.getEBoolean(), "Override", null, 0, 1, Write.class, !IS_TRANSIENT, //$NON-NLS-1$
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(readEClass, Read.class, "Read", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS); //$NON-NLS-1$
		this.initEAttribute(getRead_ReadAs(), ecorePackage.getEString(), "ReadAs", null, 0, 1, Read.class, !IS_TRANSIENT, //$NON-NLS-1$
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(listFileStatusEClass, ListFileStatus.class, "ListFileStatus", !IS_ABSTRACT, !IS_INTERFACE, //$NON-NLS-1$
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(hdfsAbstractObjectEClass, HDFSAbstractObject.class, "HDFSAbstractObject", !IS_ABSTRACT, !IS_INTERFACE, //$NON-NLS-1$
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getHDFSAbstractObject_HDFSConnection(), ecorePackage.getEString(), "HDFSConnection", null, 0, 1, //$NON-NLS-1$
				HDFSAbstractObject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http://ns.tibco.com/bw/palette/webhdfs");

		// Create annotations
		// cbactivityconfig
		createCbactivityconfigAnnotations();
		// cbgeneralcontrol
		createCbgeneralcontrolAnnotations();
	}

	/**
	 * Initializes the annotations for <b>cbactivityconfig</b>. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected void createCbactivityconfigAnnotations() {
		String source = "cbactivityconfig"; //$NON-NLS-1$
		addAnnotation(hdfsOperationEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"bw5resourcetype", ""});
		addAnnotation(writeEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"bw5resourcetype", ""});
		addAnnotation(readEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"bw5resourcetype", ""});
		addAnnotation(listFileStatusEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"bw5resourcetype", ""});
	}

	/**
	 * Initializes the annotations for <b>cbgeneralcontrol</b>. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected void createCbgeneralcontrolAnnotations() {
		String source = "cbgeneralcontrol"; //$NON-NLS-1$
		addAnnotation(getHDFSOperation_HDFSOperation(), source, new String[] { "label", "HDFSOperation:", "type" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				, "AttributeBindingField", "control", "ComboViewer", "value","\"PUT_LOCAL_TO_HDFS\",\"GET_HDFS_TO_LOCAL\",\"RENAME_HDFS\",\"DELETE_FROM_HDFS\""}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		addAnnotation(getWrite_Append(), source, new String[] { "label", "Append:", "type" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				, "AttributeBindingField", "control", "CheckBox" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addAnnotation(getWrite_WriteType(), source, new String[] { "label", "WriteType:", "type" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				, "AttributeBindingField", "control", "ComboViewer", "value","\"text\",\"file\",\"binary\",\"StreamObject\""}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		addAnnotation(getWrite_Override(), source, new String[] { "label", "Overwrite:", "type" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				, "AttributeBindingField", "control", "CheckBox" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		addAnnotation(getRead_ReadAs(), source, new String[] { "label", "ReadAs", "type" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				, "AttributeBindingField", "control", "ComboViewer", "value","\"text\",\"binary\""}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		addAnnotation(getHDFSAbstractObject_HDFSConnection(), source, new String[] { "label", "HDFSConnection", "type" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				, "PropertyField", "qname", "{http://ns.tibco.com/bw/sharedresource/webhdfs}WebHDFSConnection" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		, "injectresource", "com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		 }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	}

} // WebhdfsPackageImpl
