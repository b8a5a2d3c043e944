package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class HadoopPackageImpl extends EPackageImpl implements HadoopPackage {
	private EClass hiveEClass = null;

	private EClass pigEClass = null;

	private EClass mapReduceEClass = null;

	private EClass waitForJobCompletionEClass = null;

	private EClass hadoopAbstractObjectEClass = null;

	private EClass keyValuePropertyEClass = null;

	private EClass keyPropertyEClass = null;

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
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private HadoopPackageImpl() {
		super("http://ns.tibco.com/bw/palette/hadoop", HadoopFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model.
	 *
	 * <p>If the package has already been initialized, this does nothing and returns the package from the registry.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package
	 * @generated
	 */
	public static HadoopPackage init() {
		if (isInited)
			return (HadoopPackage) EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/palette/hadoop");

		// Obtain or create and register package
		HadoopPackageImpl theHadoopPackage = (HadoopPackageImpl) (EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/hadoop") instanceof HadoopPackageImpl
				? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/hadoop")
				: new HadoopPackageImpl());

		isInited = true;

		// Create package meta-data objects
		theHadoopPackage.createPackageContents();

		// Initialize created meta-data
		theHadoopPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theHadoopPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/palette/hadoop", theHadoopPackage);
		return theHadoopPackage;
	}

	public EClass getHive() {
		return hiveEClass;
	}

	public EAttribute getHive_IsFileBase() {
		return (EAttribute) hiveEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getHive_HiveEditor() {
		return (EAttribute) hiveEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getHive_HiveFile() {
		return (EAttribute) hiveEClass.getEStructuralFeatures().get(2);
	}

	public EReference getHive_Define() {
		return (EReference) hiveEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getHive_StatusDir() {
		return (EAttribute) hiveEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getHive_WaitForResult() {
		return (EAttribute) hiveEClass.getEStructuralFeatures().get(5);
	}

	public EClass getPig() {
		return pigEClass;
	}

	public EAttribute getPig_IsFileBase() {
		return (EAttribute) pigEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPig_PigEditor() {
		return (EAttribute) pigEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPig_PigFile() {
		return (EAttribute) pigEClass.getEStructuralFeatures().get(2);
	}

	public EReference getPig_Arguments() {
		return (EReference) pigEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getPig_StatusDir() {
		return (EAttribute) pigEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getPig_Files() {
		return (EAttribute) pigEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getPig_UDFDirectory() {
		return (EAttribute) pigEClass.getEStructuralFeatures().get(6);
	}

	public EReference getPig_UDFLists() {
		return (EReference) pigEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getPig_UploadUDF() {
		return (EAttribute) pigEClass.getEStructuralFeatures().get(8);
	}

	public EClass getMapReduce() {
		return mapReduceEClass;
	}

	public EAttribute getMapReduce_IsStreaming() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getMapReduce_JarName() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getMapReduce_ClassName() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getMapReduce_LibJars() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getMapReduce_Files() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getMapReduce_Input() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getMapReduce_Output() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getMapReduce_Mapper() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getMapReduce_Reducer() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getMapReduce_StreamingFile() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getMapReduce_StatusDir() {
		return (EAttribute) mapReduceEClass.getEStructuralFeatures().get(10);
	}

	public EReference getMapReduce_Arguments() {
		return (EReference) mapReduceEClass.getEStructuralFeatures().get(11);
	}

	public EReference getMapReduce_Define() {
		return (EReference) mapReduceEClass.getEStructuralFeatures().get(12);
	}

	public EReference getMapReduce_CmdEnv() {
		return (EReference) mapReduceEClass.getEStructuralFeatures().get(13);
	}

	public EClass getWaitForJobCompletion() {
		return waitForJobCompletionEClass;
	}

	public EAttribute getWaitForJobCompletion_Timeout() {
		return (EAttribute) waitForJobCompletionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getWaitForJobCompletion_Interval() {
		return (EAttribute) waitForJobCompletionEClass.getEStructuralFeatures().get(1);
	}

	public EClass getHadoopAbstractObject() {
		return hadoopAbstractObjectEClass;
	}

	public EAttribute getHadoopAbstractObject_HCatalogConnection() {
		return (EAttribute) hadoopAbstractObjectEClass.getEStructuralFeatures().get(0);
	}

	public EClass getKeyValueProperty() {
		return keyValuePropertyEClass;
	}

	public EAttribute getKeyValueProperty_Key() {
		return (EAttribute) keyValuePropertyEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getKeyValueProperty_Value() {
		return (EAttribute) keyValuePropertyEClass.getEStructuralFeatures().get(1);
	}

	public EClass getKeyProperty() {
		return keyPropertyEClass;
	}

	public EAttribute getKeyProperty_Key() {
		return (EAttribute) keyPropertyEClass.getEStructuralFeatures().get(0);
	}

	public HadoopFactory getHadoopFactory() {
		return (HadoopFactory) getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features; feature id 0 of the activity classes is the inherited HCatalogConnection
		hiveEClass = createEClass(0);
		createEAttribute(hiveEClass, 1);
		createEAttribute(hiveEClass, 2);
		createEAttribute(hiveEClass, 3);
		createEReference(hiveEClass, 4);
		createEAttribute(hiveEClass, 5);
		createEAttribute(hiveEClass, 6);

		pigEClass = createEClass(1);
		createEAttribute(pigEClass, 1);
		createEAttribute(pigEClass, 2);
		createEAttribute(pigEClass, 3);
		createEReference(pigEClass, 4);
		createEAttribute(pigEClass, 5);
		createEAttribute(pigEClass, 6);
		createEAttribute(pigEClass, 7);
		createEReference(pigEClass, 8);
		createEAttribute(pigEClass, 9);

		mapReduceEClass = createEClass(2);
		createEAttribute(mapReduceEClass, 1);
		createEAttribute(mapReduceEClass, 2);
		createEAttribute(mapReduceEClass, 3);
		createEAttribute(mapReduceEClass, 4);
		createEAttribute(mapReduceEClass, 5);
		createEAttribute(mapReduceEClass, 6);
		createEAttribute(mapReduceEClass, 7);
		createEAttribute(mapReduceEClass, 8);
		createEAttribute(mapReduceEClass, 9);
		createEAttribute(mapReduceEClass, 10);
		createEAttribute(mapReduceEClass, 11);
		createEReference(mapReduceEClass, 12);
		createEReference(mapReduceEClass, 13);
		createEReference(mapReduceEClass, 14);

		waitForJobCompletionEClass = createEClass(3);
		createEAttribute(waitForJobCompletionEClass, 1);
		createEAttribute(waitForJobCompletionEClass, 2);

		hadoopAbstractObjectEClass = createEClass(4);
		createEAttribute(hadoopAbstractObjectEClass, 0);

		keyValuePropertyEClass = createEClass(5);
		createEAttribute(keyValuePropertyEClass, 0);
		createEAttribute(keyValuePropertyEClass, 1);

		keyPropertyEClass = createEClass(6);
		createEAttribute(keyPropertyEClass, 0);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Initialize package
		setName("hadoop");
		setNsPrefix("hadoop");
		setNsURI("http://ns.tibco.com/bw/palette/hadoop");

		// Add supertypes to classes
		hiveEClass.getESuperTypes().add(this.getHadoopAbstractObject());
		pigEClass.getESuperTypes().add(this.getHadoopAbstractObject());
		mapReduceEClass.getESuperTypes().add(this.getHadoopAbstractObject());
		waitForJobCompletionEClass.getESuperTypes().add(this.getHadoopAbstractObject());

		// Initialize classes, features, and operations; add parameters
		initEClass(hiveEClass, Hive.class, "Hive", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getHive_IsFileBase(), ecorePackage.getEBoolean(), "IsFileBase", null, 0, 1, Hive.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHive_HiveEditor(), ecorePackage.getEString(), "HiveEditor", null, 0, 1, Hive.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHive_HiveFile(), ecorePackage.getEString(), "HiveFile", null, 0, 1, Hive.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getHive_Define(), this.getKeyValueProperty(), null, "Define", null, 0, -1, Hive.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHive_StatusDir(), ecorePackage.getEString(), "StatusDir", null, 0, 1, Hive.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getHive_WaitForResult(), ecorePackage.getEBoolean(), "WaitForResult", null, 0, 1, Hive.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(pigEClass, Pig.class, "Pig", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPig_IsFileBase(), ecorePackage.getEBoolean(), "IsFileBase", null, 0, 1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPig_PigEditor(), ecorePackage.getEString(), "PigEditor", null, 0, 1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPig_PigFile(), ecorePackage.getEString(), "PigFile", null, 0, 1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getPig_Arguments(), this.getKeyProperty(), null, "Arguments", null, 0, -1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPig_StatusDir(), ecorePackage.getEString(), "StatusDir", null, 0, 1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPig_Files(), ecorePackage.getEString(), "Files", null, 0, 1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPig_UDFDirectory(), ecorePackage.getEString(), "UDFDirectory", null, 0, 1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(getPig_UDFLists(), this.getKeyProperty(), null, "UDFLists", null, 0, -1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPig_UploadUDF(), ecorePackage.getEString(), "UploadUDF", null, 0, 1, Pig.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(mapReduceEClass, MapReduce.class, "MapReduce", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMapReduce_IsStreaming(), ecorePackage.getEBoolean(), "IsStreaming", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapReduce_JarName(), ecorePackage.getEString(), "JarName", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getMapReduce_ClassName(), ecorePackage.getEString(), "ClassName", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getMapReduce_LibJars(), ecorePackage.getEString(), "LibJars", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getMapReduce_Files(), ecorePackage.getEString(), "Files", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapReduce_Input(), ecorePackage.getEString(), "Input", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapReduce_Output(), ecorePackage.getEString(), "Output", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapReduce_Mapper(), ecorePackage.getEString(), "Mapper", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapReduce_Reducer(), ecorePackage.getEString(), "Reducer", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getMapReduce_StreamingFile(), ecorePackage.getEString(), "StreamingFile", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapReduce_StatusDir(), ecorePackage.getEString(), "StatusDir", null, 0, 1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEReference(getMapReduce_Arguments(), this.getKeyProperty(), null, "Arguments", null, 0, -1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMapReduce_Define(), this.getKeyValueProperty(), null, "Define", null, 0, -1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMapReduce_CmdEnv(), this.getKeyValueProperty(), null, "CmdEnv", null, 0, -1, MapReduce.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(waitForJobCompletionEClass, WaitForJobCompletion.class, "WaitForJobCompletion", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getWaitForJobCompletion_Timeout(), ecorePackage.getEString(), "Timeout", null, 0, 1, WaitForJobCompletion.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getWaitForJobCompletion_Interval(), ecorePackage.getEString(), "Interval", null, 0, 1, WaitForJobCompletion.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(hadoopAbstractObjectEClass, HadoopAbstractObject.class, "HadoopAbstractObject", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getHadoopAbstractObject_HCatalogConnection(), ecorePackage.getEString(), "HCatalogConnection", null, 0, 1, HadoopAbstractObject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(keyValuePropertyEClass, KeyValueProperty.class, "KeyValueProperty", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getKeyValueProperty_Key(), ecorePackage.getEString(), "Key", null, 0, 1, KeyValueProperty.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getKeyValueProperty_Value(), ecorePackage.getEString(), "Value", null, 0, 1, KeyValueProperty.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		initEClass(keyPropertyEClass, KeyProperty.class, "KeyProperty", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getKeyProperty_Key(), ecorePackage.getEString(), "Key", null, 0, 1, KeyProperty.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		// Create resource
		createResource("http://ns.tibco.com/bw/palette/hadoop");

		// Create annotations
		// cbactivityconfig
		createCbactivityconfigAnnotations();
		// cbgeneralcontrol
		createCbgeneralcontrolAnnotations();
		// cbadvancedcontrol
		createCbadvancedcontrolAnnotations();
	}

	/**
	 * Initializes the annotations for the cbactivityconfig category.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createCbactivityconfigAnnotations() {
		String source = "cbactivityconfig";
		addAnnotation(hiveEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", "bw5resourcetype", "", });
		addAnnotation(pigEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", "bw5resourcetype", "", });
		addAnnotation(mapReduceEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", "bw5resourcetype", "", });
		addAnnotation(waitForJobCompletionEClass, source, new String[] { "isgenerate", "yes", "activitytype", "AsyncActivity", "bw5resourcetype", "", });
	}

	/**
	 * Initializes the annotations for the cbgeneralcontrol category.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createCbgeneralcontrolAnnotations() {
		String source = "cbgeneralcontrol";
		addAnnotation(getHive_IsFileBase(), source, new String[] { "label", "IsFileBase:", "type", "AttributeBindingField", "control", "CheckBox", });
		addAnnotation(getHive_HiveEditor(), source, new String[] { "label", "HiveEditor:", "type", "AttributeBindingField", "control", "TextBox", });
		addAnnotation(getHive_HiveFile(), source, new String[] { "label", "Hive Script File:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getHive_Define(), source, new String[] { "label", "Define:", "type", "TableField", "value", "\"Name\",\"Value\"", });
		addAnnotation(getHive_StatusDir(), source, new String[] { "label", "parameter5:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getHive_WaitForResult(), source, new String[] { "label", "WaitForResult:", "type", "AttributeBindingField", "control", "CheckBox", });

		addAnnotation(getPig_IsFileBase(), source, new String[] { "label", "IsFileBase:", "type", "AttributeBindingField", "control", "CheckBox", });
		addAnnotation(getPig_PigEditor(), source, new String[] { "label", "PigEditor:", "type", "AttributeBindingField", "control", "TextBox", });
		addAnnotation(getPig_PigFile(), source, new String[] { "label", "PigFile:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getPig_Arguments(), source, new String[] { "label", "Arguments:", "type", "TableField", "value", "\"Argument\"", });
		addAnnotation(getPig_StatusDir(), source, new String[] { "label", "Statues Directory:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getPig_Files(), source, new String[] { "label", "Files:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getPig_UploadUDF(), source, new String[] { "label", "Upload UDF Files:", "type", "AttributeBindingField", "control", "FilePickerField", });

		addAnnotation(getMapReduce_IsStreaming(), source, new String[] { "label", "Streaming:", "type", "AttributeBindingField", "control", "CheckBox", });
		addAnnotation(getMapReduce_JarName(), source, new String[] { "label", "JarName:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_ClassName(), source, new String[] { "label", "Main Class:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_LibJars(), source, new String[] { "label", "Lib Jars:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_Files(), source, new String[] { "label", "Files:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_Input(), source, new String[] { "label", "Input:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_Output(), source, new String[] { "label", "Output:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_Mapper(), source, new String[] { "label", "Mapper:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_Reducer(), source, new String[] { "label", "Reducer:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_StreamingFile(), source, new String[] { "label", "File:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_StatusDir(), source, new String[] { "label", "Status Directory:", "type", "AttributeBindingField", "control", "FilePickerField", });
		addAnnotation(getMapReduce_Arguments(), source, new String[] { "label", "Arguments:", "type", "TableField", "value", "\"Argument\"", });
		addAnnotation(getMapReduce_Define(), source, new String[] { "label", "Define:", "type", "TableField", "value", "\"Name\",\"Value\"", });
		addAnnotation(getMapReduce_CmdEnv(), source, new String[] { "label", "Define:", "type", "TableField", "value", "\"Name\",\"Value\"", });

		addAnnotation(getWaitForJobCompletion_Timeout(), source, new String[] { "label", "Timeout:", "type", "Spinner", });
		addAnnotation(getWaitForJobCompletion_Interval(), source, new String[] { "label", "Interval:", "type", "Spinner", });

		addAnnotation(getHadoopAbstractObject_HCatalogConnection(), source,
				new String[] { "label", "HCatalog Connection:", "type", "PropertyField", "qname", "{http://ns.tibco.com/bw/sharedresource/hadoop}HCatalogConnection", "injectresource",
						"com.tibco.bw.sharedresource.hadoop.runtime.HCatalogConnectionResource", });

	}

	/**
	 * Initializes the annotations for the cbadvancedcontrol category.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createCbadvancedcontrolAnnotations() {
		String source = "cbadvancedcontrol";
		addAnnotation(getPig_UDFDirectory(), source, new String[] { "label", "UDF Directory:", "type", "AttributeBindingField", "control", "TextBox", });
		addAnnotation(getPig_UDFLists(), source, new String[] { "label", "UDF Lists:", "type", "TableField", "value", "\"UDF\"", });
	}

} // HadoopPackageImpl
