/*
 * Builds the Ecore metamodel for an HCatalog connection resource: a connection contains databases,
 * each database contains tables and property rows, and each table contains an optional
 * configuration with column rows and an optional advanced part with partition and property rows.
 * init makes or reuses the single instance, calls createPackageContents and then
 * initializePackageContents, freezes the result and stores it in the global package registry.
 * createPackageContents fills the EClass fields and appends features in a fixed order. Every
 * feature getter reads a feature by its list position, so the getters, the initializer and the
 * annotation methods all depend on that order. The creation step must run before initialization,
 * because initialization reads the EClass fields.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class HadoopPackageImpl extends EPackageImpl implements HadoopPackage {
	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#eNS_URI
	 * @see #init()
	 */
	private HadoopPackageImpl() {
		// The same URI literal appears in init's registry lookups and in setNsURI. If these
		// strings stopped matching, init would not find the instance registered here, and the
		// namespace would differ from the registry key. The factory passed here is what
		// getHadoopFactory later reads back.
		super("http://ns.tibco.com/bw/sharedresource/hadoop", HadoopFactory.eINSTANCE);
	}

	/**
	 * Whether the package has already been initialized.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 * 
	 * <p>This method is used to initialize {@link HadoopPackage#eINSTANCE} when that field is accessed.
	 * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package.
	 * @see #eNS_URI
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static HadoopPackage init() {
		// After the first call, init skips all building work and returns the registry entry under
		// this URI. The cast assumes that entry is still a HadoopPackage.
		if (isInited) return (HadoopPackage)EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/sharedresource/hadoop");

		// Obtain or create and register package
		HadoopPackageImpl theHadoopPackage = (HadoopPackageImpl)(EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/sharedresource/hadoop") instanceof HadoopPackageImpl ? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/sharedresource/hadoop") : new HadoopPackageImpl());

		// The static flag is set before dependencies are loaded and contents are built. A nested
		// call to init during those steps therefore returns early and does not construct a second
		// package. Such a call gets the registry entry, which is the object being built.
		isInited = true;

		// Initialize simple dependencies
		SvarmodelPackage.eINSTANCE.eClass();


		// Create package meta-data objects
		theHadoopPackage.createPackageContents();

		// Initialize created meta-data
		theHadoopPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theHadoopPackage.freeze();

  
		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/sharedresource/hadoop", theHadoopPackage);
		// Storing the frozen package under its URI replaces any earlier entry, such as a
		// descriptor object that failed the instanceof test above. Later registry lookups,
		// including the isInited shortcut, then return this fully built instance.
		return theHadoopPackage;
	}

	/**
	 * Each EClass field is null until createPackageContents assigns it. The getters below
	 * dereference these fields, so asking for any feature before that method has run throws a
	 * NullPointerException.
	 */
	private EClass hCatalogConnectionEClass = null;

	/**
	 * Set by createEClass(1). Its feature list holds one containment reference followed by three
	 * string attributes.
	 */
	private EClass tableConfigurationEClass = null;

	/**
	 * Set by createEClass(2). Its six features include references at positions 2 and 5.
	 */
	private EClass databaseEClass = null;

	/**
	 * Set by createEClass(3). It holds two string attributes, and no reference defined in this
	 * package points to this class.
	 */
	private EClass nameValuePairEClass = null;

	/**
	 * Set by createEClass(4). Six attributes come first, then two containment references.
	 */
	private EClass tableAdvancedEClass = null;

	/**
	 * Set by createEClass(5). Two single-valued containment references come first, then a name
	 * attribute.
	 */
	private EClass tableEClass = null;

	/**
	 * Set by createEClass(6). These are the element type of the configuration's rows reference.
	 */
	private EClass tableColumnRowEClass = null;

	/**
	 * Set by createEClass(7). These are the element type of the advanced part's partitionRows
	 * reference.
	 */
	private EClass partitionColumnRowEClass = null;

	/**
	 * Set by createEClass(8). These are the element type of the advanced part's tableRows
	 * reference.
	 */
	private EClass tablePropertiesRowEClass = null;

	/**
	 * Set by createEClass(9). These are the element type of the database's rows reference.
	 */
	private EClass databasePropertiesRowEClass = null;

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection
	 */
	public EClass getHCatalogConnection() {
		// The field is returned without a check, so the result is null if createPackageContents
		// has not run.
		return hCatalogConnectionEClass;
	}

	public EAttribute getHCatalogConnection_HCatalogURL() {
		// Feature getters index the class's own feature list by position. Positions follow the
		// order of the create calls in createPackageContents, and each position is one less than
		// the id passed there. Position 0 is the feature created with id 1. The cast is correct
		// only while that position holds an attribute.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getHCatalogConnection_UserName() {
		// Position 1 is the feature created with id 2. It becomes the UserName string attribute.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getHCatalogConnection_HDFSConnection() {
		// This reads position 3, not 2, because the password feature sits at position 2 in
		// creation order even though its getter is declared further down.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(3);
	}

	public EReference getHCatalogConnection_Databases() {
		// Position 4 is the only reference among this class's eighteen features (createEReference
		// with id 5), so the EReference cast holds. Reordering the create calls would make this
		// cast, or a neighbouring EAttribute cast, fail at runtime.
		return (EReference)hCatalogConnectionEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getHCatalogConnection_Name() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getHCatalogConnection_EnableKerberos() {
		// Position 6 comes right after the name attribute at 5. initializePackageContents types
		// this feature as EBoolean. The getter knows only its position.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getHCatalogConnection_KerberosMethod() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getHCatalogConnection_KerberosPrincipal() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getHCatalogConnection_KeyTab() {
		// Positions 7 to 10 hold the Kerberos settings in the order method, principal, key tab and
		// password. The initializer and the annotation methods look each one up through these
		// getters.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getHCatalogConnection_KerberosPassword() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getHCatalogConnection_Password() {
		// Although declared after the Kerberos getters, this reads position 2, the third feature
		// created. Only the index has to track createPackageContents; where the getter is declared
		// does not matter.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getHCatalogConnection_LoginModuleFilePath() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getHCatalogConnection_SSL() {
		// Positions 12 to 16 hold the SSL flag and the store settings. These five features are
		// also the only ones given the field migration annotation.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(12);
	}

	public EAttribute getHCatalogConnection_TrustStore() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(13);
	}

	public EAttribute getHCatalogConnection_TrustStorePassword() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(14);
	}

	public EAttribute getHCatalogConnection_KeyStore() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(15);
	}

	public EAttribute getHCatalogConnection_KeyStorePassword() {
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(16);
	}

	public EAttribute getHCatalogConnection_HCatalogURLType() {
		// Position 17 is the last of the eighteen features this class owns. A feature appended in
		// createPackageContents would take position 18 and id 19.
		return (EAttribute)hCatalogConnectionEClass.getEStructuralFeatures().get(17);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration
	 */
	public EClass getTableConfiguration() {
		// The field is returned without a check, so the result is null until createPackageContents
		// has run.
		return tableConfigurationEClass;
	}

	public EReference getTableConfiguration_Rows() {
		// Position 0 of this class is a reference, not an attribute. It is created first with
		// createEReference and id 1.
		return (EReference)tableConfigurationEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTableConfiguration_Description() {
		return (EAttribute)tableConfigurationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTableConfiguration_Comment() {
		return (EAttribute)tableConfigurationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTableConfiguration_Location() {
		// Position 3 is the last of this class's four features.
		return (EAttribute)tableConfigurationEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.Database
	 */
	public EClass getDatabase() {
		// The field is returned without a check, so the result is null until createPackageContents
		// has run.
		return databaseEClass;
	}

	public EAttribute getDatabase_Location() {
		return (EAttribute)databaseEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getDatabase_Comment() {
		return (EAttribute)databaseEClass.getEStructuralFeatures().get(1);
	}

	public EReference getDatabase_Tables() {
		// Position 2 matches createEReference with id 3. It later becomes the containment list of
		// tables.
		return (EReference)databaseEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getDatabase_Name() {
		return (EAttribute)databaseEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getDatabase_Description() {
		return (EAttribute)databaseEClass.getEStructuralFeatures().get(4);
	}

	public EReference getDatabase_Rows() {
		// Position 5, the last feature, matches createEReference with id 6. It becomes the
		// containment list of database property rows.
		return (EReference)databaseEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair
	 */
	public EClass getNameValuePair() {
		// The field is returned without a check, so the result is null until createPackageContents
		// has run.
		return nameValuePairEClass;
	}

	public EAttribute getNameValuePair_Name() {
		// Positions 0 and 1 are the only two features of this class.
		return (EAttribute)nameValuePairEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getNameValuePair_Value() {
		return (EAttribute)nameValuePairEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced
	 */
	public EClass getTableAdvanced() {
		return tableAdvancedEClass;
	}

	public EAttribute getTableAdvanced_Partitioned() {
		// Position 0 is the one boolean attribute of this class. The other five attributes are
		// strings.
		return (EAttribute)tableAdvancedEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTableAdvanced_OuputFormat() {
		// The getter and the feature name keep the spelling "Ouput" as written. Both must change
		// together or not at all, because the name string is set separately in the initializer.
		return (EAttribute)tableAdvancedEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTableAdvanced_Owner() {
		return (EAttribute)tableAdvancedEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTableAdvanced_InputFormat() {
		return (EAttribute)tableAdvancedEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getTableAdvanced_Permission() {
		return (EAttribute)tableAdvancedEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getTableAdvanced_Group() {
		return (EAttribute)tableAdvancedEClass.getEStructuralFeatures().get(5);
	}

	public EReference getTableAdvanced_PartitionRows() {
		// Positions 6 and 7 are this class's two references, matching createEReference with ids 7
		// and 8.
		return (EReference)tableAdvancedEClass.getEStructuralFeatures().get(6);
	}

	public EReference getTableAdvanced_TableRows() {
		return (EReference)tableAdvancedEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.Table
	 */
	public EClass getTable() {
		return tableEClass;
	}

	public EReference getTable_TableConfiguration() {
		// Both references of this class come before its only attribute, so name sits at position
		// 2.
		return (EReference)tableEClass.getEStructuralFeatures().get(0);
	}

	public EReference getTable_TableAdvanced() {
		return (EReference)tableEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTable_Name() {
		return (EAttribute)tableEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow
	 */
	public EClass getTableColumnRow() {
		// The field is returned without a check, so the result is null until createPackageContents
		// has run.
		return tableColumnRowEClass;
	}

	public EAttribute getTableColumnRow_Name() {
		return (EAttribute)tableColumnRowEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTableColumnRow_Type() {
		return (EAttribute)tableColumnRowEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTableColumnRow_AdvandedType() {
		// The spelling "Advanded" here matches the feature name "advandedType" set in the
		// initializer.
		return (EAttribute)tableColumnRowEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTableColumnRow_Comment() {
		return (EAttribute)tableColumnRowEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow
	 */
	public EClass getPartitionColumnRow() {
		return partitionColumnRowEClass;
	}

	public EAttribute getPartitionColumnRow_Name() {
		// Positions 0 to 2 are name, type and comment. Unlike the column rows, this class has no
		// advanced type feature.
		return (EAttribute)partitionColumnRowEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPartitionColumnRow_Type() {
		return (EAttribute)partitionColumnRowEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPartitionColumnRow_Comment() {
		return (EAttribute)partitionColumnRowEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow
	 */
	public EClass getTablePropertiesRow() {
		return tablePropertiesRowEClass;
	}

	public EAttribute getTablePropertiesRow_Name() {
		// The table property row class has exactly two features, at positions 0 and 1.
		return (EAttribute)tablePropertiesRowEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTablePropertiesRow_Value() {
		return (EAttribute)tablePropertiesRowEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow
	 */
	public EClass getDatabasePropertiesRow() {
		return databasePropertiesRowEClass;
	}

	public EAttribute getDatabasePropertiesRow_Name() {
		// The database property row class has the same two-attribute shape as the table property
		// rows, but it is a separate class with its own feature list.
		return (EAttribute)databasePropertiesRowEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getDatabasePropertiesRow_Value() {
		return (EAttribute)databasePropertiesRowEClass.getEStructuralFeatures().get(1);
	}

	public HadoopFactory getHadoopFactory() {
		// The cast works because the constructor passed HadoopFactory.eINSTANCE to the superclass
		// as this package's factory instance.
		return (HadoopFactory)getEFactoryInstance();
	}

	/**
	 * This is an instance flag, unlike the static isInited, so the guard applies to each
	 * HadoopPackageImpl object separately.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		// The flag is set before any work. Without it, a second call would add another ten classes
		// to the package and point every EClass field at the new, featureless copies.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		hCatalogConnectionEClass = createEClass(0);
		// Each createEAttribute or createEReference call appends to its owner's feature list, so
		// this feature lands at position 0. The id argument runs one ahead of the position; for
		// example, id 5 below becomes position 4, the databases reference.
		createEAttribute(hCatalogConnectionEClass, 1);
		createEAttribute(hCatalogConnectionEClass, 2);
		createEAttribute(hCatalogConnectionEClass, 3);
		createEAttribute(hCatalogConnectionEClass, 4);
		// This is the only reference among the connection's features. Creating it as an attribute
		// would make the EReference cast in getHCatalogConnection_Databases throw
		// ClassCastException.
		createEReference(hCatalogConnectionEClass, 5);
		createEAttribute(hCatalogConnectionEClass, 6);
		createEAttribute(hCatalogConnectionEClass, 7);
		createEAttribute(hCatalogConnectionEClass, 8);
		createEAttribute(hCatalogConnectionEClass, 9);
		createEAttribute(hCatalogConnectionEClass, 10);
		createEAttribute(hCatalogConnectionEClass, 11);
		createEAttribute(hCatalogConnectionEClass, 12);
		createEAttribute(hCatalogConnectionEClass, 13);
		createEAttribute(hCatalogConnectionEClass, 14);
		createEAttribute(hCatalogConnectionEClass, 15);
		createEAttribute(hCatalogConnectionEClass, 16);
		createEAttribute(hCatalogConnectionEClass, 17);
		// Id 18 ends up at position 17, read by getHCatalogConnection_HCatalogURLType.
		createEAttribute(hCatalogConnectionEClass, 18);

		// The classifier ids 0 to 9 follow the order in which the ten EClass fields are filled,
		// one class each.
		tableConfigurationEClass = createEClass(1);
		// A reference comes first here, so getTableConfiguration_Rows casts position 0 to
		// EReference.
		createEReference(tableConfigurationEClass, 1);
		createEAttribute(tableConfigurationEClass, 2);
		createEAttribute(tableConfigurationEClass, 3);
		createEAttribute(tableConfigurationEClass, 4);

		databaseEClass = createEClass(2);
		createEAttribute(databaseEClass, 1);
		createEAttribute(databaseEClass, 2);
		// Id 3 becomes position 2, the tables reference. The other reference is id 6 at position
		// 5, read by getDatabase_Rows.
		createEReference(databaseEClass, 3);
		createEAttribute(databaseEClass, 4);
		createEAttribute(databaseEClass, 5);
		createEReference(databaseEClass, 6);

		// This class has two attributes, ids 1 and 2, read at positions 0 and 1.
		nameValuePairEClass = createEClass(3);
		createEAttribute(nameValuePairEClass, 1);
		createEAttribute(nameValuePairEClass, 2);

		tableAdvancedEClass = createEClass(4);
		createEAttribute(tableAdvancedEClass, 1);
		createEAttribute(tableAdvancedEClass, 2);
		createEAttribute(tableAdvancedEClass, 3);
		createEAttribute(tableAdvancedEClass, 4);
		createEAttribute(tableAdvancedEClass, 5);
		createEAttribute(tableAdvancedEClass, 6);
		// Ids 7 and 8 become positions 6 and 7, the partition rows and table rows references.
		createEReference(tableAdvancedEClass, 7);
		createEReference(tableAdvancedEClass, 8);

		tableEClass = createEClass(5);
		// Table's first two features are references. The name attribute follows with id 3 at
		// position 2.
		createEReference(tableEClass, 1);
		createEReference(tableEClass, 2);
		createEAttribute(tableEClass, 3);

		// Four attributes with ids 1 to 4 map to positions 0 to 3.
		tableColumnRowEClass = createEClass(6);
		createEAttribute(tableColumnRowEClass, 1);
		createEAttribute(tableColumnRowEClass, 2);
		createEAttribute(tableColumnRowEClass, 3);
		createEAttribute(tableColumnRowEClass, 4);

		// Three attributes map to positions 0 to 2.
		partitionColumnRowEClass = createEClass(7);
		createEAttribute(partitionColumnRowEClass, 1);
		createEAttribute(partitionColumnRowEClass, 2);
		createEAttribute(partitionColumnRowEClass, 3);

		// Two attributes map to positions 0 and 1.
		tablePropertiesRowEClass = createEClass(8);
		createEAttribute(tablePropertiesRowEClass, 1);
		createEAttribute(tablePropertiesRowEClass, 2);

		// Two attributes map to positions 0 and 1.
		databasePropertiesRowEClass = createEClass(9);
		createEAttribute(databasePropertiesRowEClass, 1);
		createEAttribute(databasePropertiesRowEClass, 2);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// The guard works like the one in createPackageContents. This method reads every EClass
		// field and feature getter, so createPackageContents must already have run, which is the
		// order init uses.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("hadoop");
		// The prefix and the name set above are both "hadoop", while the namespace URI below is
		// the same literal used by the constructor and by init.
		setNsPrefix("hadoop");
		// Keeping this equal to the registry key means the package found by URI reports that same
		// URI as its namespace.
		setNsURI("http://ns.tibco.com/bw/sharedresource/hadoop");

		// Obtain other dependent packages
		SvarmodelPackage theSvarmodelPackage = (SvarmodelPackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/neo/svar/svarmodel");

		// Add supertypes to classes
		hCatalogConnectionEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		// Every one of the ten classes gets the same single supertype from the dependent package.
		// The registry lookup above returns null if that package is absent, and these calls would
		// then throw NullPointerException. init touches SvarmodelPackage.eINSTANCE beforehand so
		// the dependency is loaded first.
		tableConfigurationEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		databaseEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		nameValuePairEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		tableAdvancedEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		tableEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		tableColumnRowEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		partitionColumnRowEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		tablePropertiesRowEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		// This is the tenth and last supertype assignment, so no class in this package lacks that
		// supertype.
		databasePropertiesRowEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());

		// Initialize classes, features, and operations; add parameters
		initEClass(hCatalogConnectionEClass, HCatalogConnection.class, "HCatalogConnection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// After the getter, the arguments are: type, feature name, default value (null), lower
		// bound 0, upper bound 1, owning Java interface, then the flags. Every attribute in this
		// method uses bounds 0 and 1, so each is optional, single-valued and has no literal
		// default.
		initEAttribute(getHCatalogConnection_HCatalogURL(), ecorePackage.getEString(), "HCatalogURL", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_UserName(), ecorePackage.getEString(), "UserName", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The name string, not the getter, gives the feature its model name. Names are used as
		// written, with mixed capitalisation such as "Password" here and "name" further down.
		initEAttribute(getHCatalogConnection_Password(), ecorePackage.getEString(), "Password", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_HDFSConnection(), ecorePackage.getEString(), "HDFSConnection", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// An upper bound of -1 means unbounded. IS_COMPOSITE makes this a containment list, so
		// each Database has at most one containing connection. The null opposite means a database
		// holds no back reference. Proxies are not resolved.
		initEReference(getHCatalogConnection_Databases(), this.getDatabase(), null, "databases", null, 0, -1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_Name(), ecorePackage.getEString(), "name", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This is a boolean attribute with a null default literal. For EBoolean, reading an unset
		// value gives the type's default, false.
		initEAttribute(getHCatalogConnection_EnableKerberos(), ecorePackage.getEBoolean(), "EnableKerberos", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_KerberosMethod(), ecorePackage.getEString(), "KerberosMethod", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_KerberosPrincipal(), ecorePackage.getEString(), "KerberosPrincipal", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_KeyTab(), ecorePackage.getEString(), "KeyTab", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_KerberosPassword(), ecorePackage.getEString(), "KerberosPassword", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This feature's model name starts in lower case, unlike its Kerberos neighbours, and any
		// persisted data is keyed by that exact spelling.
		initEAttribute(getHCatalogConnection_LoginModuleFilePath(), ecorePackage.getEString(), "loginModuleFilePath", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_SSL(), ecorePackage.getEBoolean(), "SSL", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_TrustStore(), ecorePackage.getEString(), "TrustStore", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_TrustStorePassword(), ecorePackage.getEString(), "TrustStorePassword", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_KeyStore(), ecorePackage.getEString(), "KeyStore", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHCatalogConnection_KeyStorePassword(), ecorePackage.getEString(), "KeyStorePassword", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This last connection attribute is a plain optional string, like the URL attribute it
		// sits beside in the UI annotations.
		initEAttribute(getHCatalogConnection_HCatalogURLType(), ecorePackage.getEString(), "HCatalogURLType", null, 0, 1, HCatalogConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(tableConfigurationEClass, TableConfiguration.class, "TableConfiguration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The rows containment list of a table configuration holds TableColumnRow objects, in
		// order and without duplicates.
		initEReference(getTableConfiguration_Rows(), this.getTableColumnRow(), null, "rows", null, 0, -1, TableConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableConfiguration_Description(), ecorePackage.getEString(), "description", null, 0, 1, TableConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableConfiguration_Comment(), ecorePackage.getEString(), "comment", null, 0, 1, TableConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableConfiguration_Location(), ecorePackage.getEString(), "location", null, 0, 1, TableConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(databaseEClass, Database.class, "Database", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDatabase_Location(), ecorePackage.getEString(), "location", null, 0, 1, Database.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDatabase_Comment(), ecorePackage.getEString(), "comment", null, 0, 1, Database.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This containment reference holds Table objects. Together with the connection's databases
		// reference, it forms a containment tree from connection to database to table.
		initEReference(getDatabase_Tables(), this.getTable(), null, "tables", null, 0, -1, Database.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDatabase_Name(), ecorePackage.getEString(), "name", null, 0, 1, Database.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDatabase_Description(), ecorePackage.getEString(), "description", null, 0, 1, Database.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The feature name "rows" is also used by TableConfiguration, but there it holds column
		// rows. Here it holds DatabasePropertiesRow objects.
		initEReference(getDatabase_Rows(), this.getDatabasePropertiesRow(), null, "rows", null, 0, -1, Database.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// None of the references initialised in this method targets this class, so instances of it
		// are never contained by the other classes here.
		initEClass(nameValuePairEClass, NameValuePair.class, "NameValuePair", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getNameValuePair_Name(), ecorePackage.getEString(), "name", null, 0, 1, NameValuePair.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getNameValuePair_Value(), ecorePackage.getEString(), "value", null, 0, 1, NameValuePair.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(tableAdvancedEClass, TableAdvanced.class, "TableAdvanced", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTableAdvanced_Partitioned(), ecorePackage.getEBoolean(), "partitioned", null, 0, 1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The model name keeps the "ouputFormat" spelling, matching the getter.
		initEAttribute(getTableAdvanced_OuputFormat(), ecorePackage.getEString(), "ouputFormat", null, 0, 1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableAdvanced_Owner(), ecorePackage.getEString(), "owner", null, 0, 1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableAdvanced_InputFormat(), ecorePackage.getEString(), "inputFormat", null, 0, 1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableAdvanced_Permission(), ecorePackage.getEString(), "permission", null, 0, 1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableAdvanced_Group(), ecorePackage.getEString(), "group", null, 0, 1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The two lists of the advanced part are both unbounded and contained: partition column
		// rows here, table property rows on the next line.
		initEReference(getTableAdvanced_PartitionRows(), this.getPartitionColumnRow(), null, "partitionRows", null, 0, -1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTableAdvanced_TableRows(), this.getTablePropertiesRow(), null, "tableRows", null, 0, -1, TableAdvanced.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(tableEClass, Table.class, "Table", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// With bounds 0 and 1, a table holds at most one contained configuration object, and the
		// same holds for the advanced part on the next line.
		initEReference(getTable_TableConfiguration(), this.getTableConfiguration(), null, "tableConfiguration", null, 0, 1, Table.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTable_TableAdvanced(), this.getTableAdvanced(), null, "tableAdvanced", null, 0, 1, Table.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTable_Name(), ecorePackage.getEString(), "name", null, 0, 1, Table.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// The column row class has four optional string attributes, read by TableColumnRow getters
		// at positions 0 to 3.
		initEClass(tableColumnRowEClass, TableColumnRow.class, "TableColumnRow", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTableColumnRow_Name(), ecorePackage.getEString(), "name", null, 0, 1, TableColumnRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableColumnRow_Type(), ecorePackage.getEString(), "type", null, 0, 1, TableColumnRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableColumnRow_AdvandedType(), ecorePackage.getEString(), "advandedType", null, 0, 1, TableColumnRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableColumnRow_Comment(), ecorePackage.getEString(), "comment", null, 0, 1, TableColumnRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(partitionColumnRowEClass, PartitionColumnRow.class, "PartitionColumnRow", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPartitionColumnRow_Name(), ecorePackage.getEString(), "name", null, 0, 1, PartitionColumnRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPartitionColumnRow_Type(), ecorePackage.getEString(), "type", null, 0, 1, PartitionColumnRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPartitionColumnRow_Comment(), ecorePackage.getEString(), "comment", null, 0, 1, PartitionColumnRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// TablePropertiesRow and DatabasePropertiesRow have the same name and value attributes but
		// stay separate classes, so each containment list accepts only its own row type.
		initEClass(tablePropertiesRowEClass, TablePropertiesRow.class, "TablePropertiesRow", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTablePropertiesRow_Name(), ecorePackage.getEString(), "name", null, 0, 1, TablePropertiesRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTablePropertiesRow_Value(), ecorePackage.getEString(), "value", null, 0, 1, TablePropertiesRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(databasePropertiesRowEClass, DatabasePropertiesRow.class, "DatabasePropertiesRow", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDatabasePropertiesRow_Name(), ecorePackage.getEString(), "name", null, 0, 1, DatabasePropertiesRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// After this last attribute, the method attaches the package to a resource named by its
		// namespace URI and then adds annotations. The annotation calls come after all features
		// are initialised because they reach features through the getters.
		initEAttribute(getDatabasePropertiesRow_Value(), ecorePackage.getEString(), "value", null, 0, 1, DatabasePropertiesRow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http://ns.tibco.com/bw/sharedresource/hadoop");

		// Create annotations
		// http://tns.tibco.com/bw/annotations/configuration
		createConfigurationAnnotations();
		// cbsharedresourceconfig
		createCbsharedresourceconfigAnnotations();
		// cbgeneralcontrol
		createCbgeneralcontrolAnnotations();
		// http://tns.tibco.com/bw/annotations/resourcereference
		createResourcereferenceAnnotations();
		// cbfieldmigrateconfig
		createCbfieldmigrateconfigAnnotations();
		// http://tns.tibco.com/bw/annotations/resource
		createResourceAnnotations();
		// http://tns.tibco.com/bw/annotations/resource/name
		createNameAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http://tns.tibco.com/bw/annotations/configuration</b>.
	 */
	protected void createConfigurationAnnotations() {
		// addAnnotation adds an annotation with this source to the element and reads the array as
		// alternating keys and values. Every array in this method is empty, so each of the ten
		// classes carries only the source as a marker.
		String source = "http://tns.tibco.com/bw/annotations/configuration";		
		addAnnotation
		  (hCatalogConnectionEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (tableConfigurationEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (databaseEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (nameValuePairEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (tableAdvancedEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (tableEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (tableColumnRowEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (partitionColumnRowEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (tablePropertiesRowEClass, 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (databasePropertiesRowEClass, 
		   source, 
		   new String[] {
		   });
	}

	/**
	 * Initializes the annotations for <b>cbsharedresourceconfig</b>.
	 */
	protected void createCbsharedresourceconfigAnnotations() {
		// Only the connection class gets this source. Its two details become the pairs isgenerate
		// to "yes" and fileExtension to "sharedhadoopresource".
		String source = "cbsharedresourceconfig";		
		addAnnotation
		  (hCatalogConnectionEClass, 
		   source, 
		   new String[] {
			 "isgenerate", "yes",
			 "fileExtension", "sharedhadoopresource"
		   });
	}

	/**
	 * Initializes the annotations for <b>cbgeneralcontrol</b>.
	 */
	protected void createCbgeneralcontrolAnnotations() {
		String source = "cbgeneralcontrol";		
		// Each entry in this method has a label and a type. All but one also name a control. The
		// arrays must stay even in length, because keys and values alternate.
		addAnnotation
		  (getHCatalogConnection_HCatalogURL(), 
		   source, 
		   new String[] {
			 "label", "HCatalog Url:",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		addAnnotation
		  (getHCatalogConnection_UserName(), 
		   source, 
		   new String[] {
			 "label", "UserName:",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		// The connection password uses the PasswordField type and control, not the text box
		// binding of the other string attributes.
		addAnnotation
		  (getHCatalogConnection_Password(), 
		   source, 
		   new String[] {
			 "label", "Password :",
			 "type", "PasswordField",
			 "control", "PasswordField"
		   });		
		// HDFSConnection uses PropertyField with a qname that names a class in another namespace,
		// plus an injectresource class name, in place of a control. The attribute itself remains
		// an EString.
		addAnnotation
		  (getHCatalogConnection_HDFSConnection(), 
		   source, 
		   new String[] {
			 "label", "HDFS Connection",
			 "type", "PropertyField",
			 "qname", "{http://ns.tibco.com/bw/sharedresource/webhdfs}WebHDFSConnection",
			 "injectresource", "com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource"
		   });		
		addAnnotation
		  (getHCatalogConnection_EnableKerberos(), 
		   source, 
		   new String[] {
			 "label", "Enable Kerberos:",
			 "type", "SRAttributeBindingField",
			 "control", "CheckBox"
		   });		
		// The "value" detail holds the combo choices as one string of quoted, comma-separated
		// items, KeyTab and Cached. The escaped quotes are part of the stored text.
		addAnnotation
		  (getHCatalogConnection_KerberosMethod(), 
		   source, 
		   new String[] {
			 "label", "Kerberos Method:",
			 "type", "SRAttributeBindingField",
			 "control", "ComboViewer",
			 "value", "\"KeyTab\",\"Cached\""
		   });		
		addAnnotation
		  (getHCatalogConnection_KerberosPrincipal(), 
		   source, 
		   new String[] {
			 "label", "Kerberos Principal:",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		addAnnotation
		  (getHCatalogConnection_KeyTab(), 
		   source, 
		   new String[] {
			 "label", "Key Tab:",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });
		// The Kerberos password entry has the same detail keys and values as the connection
		// password entry above; only the annotated feature differs.
		addAnnotation
		  (getHCatalogConnection_KerberosPassword(), 
		   source, 
		   new String[] {
			 "label", "Password :",
			 "type", "PasswordField",
			 "control", "PasswordField"
		   });		
		addAnnotation
		  (getHCatalogConnection_LoginModuleFilePath(), 
		   source, 
		   new String[] {
			 "label", "Login Module File :",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		// The SSL checkbox and the four store fields below all use the SRAttributeBindingField
		// type. The store passwords here use a TextBox control, not PasswordField.
		addAnnotation
		  (getHCatalogConnection_SSL(), 
		   source, 
		   new String[] {
			 "label", "SSL : : ",
			 "type", "SRAttributeBindingField",
			 "control", "CheckBox"
		   });		
		addAnnotation
		  (getHCatalogConnection_TrustStore(), 
		   source, 
		   new String[] {
			 "label", "Trust Store : : ",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		addAnnotation
		  (getHCatalogConnection_TrustStorePassword(), 
		   source, 
		   new String[] {
			 "label", "Trust Store Password : : ",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		addAnnotation
		  (getHCatalogConnection_KeyStore(), 
		   source, 
		   new String[] {
			 "label", "Key Store : : ",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		addAnnotation
		  (getHCatalogConnection_KeyStorePassword(), 
		   source, 
		   new String[] {
			 "label", "Key Store Password : : ",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });		
		// This entry's detail values are identical to those of the HCatalogURL entry at the top of
		// this method; only the annotated feature differs.
		addAnnotation
		  (getHCatalogConnection_HCatalogURLType(), 
		   source, 
		   new String[] {
			 "label", "HCatalog Url:",
			 "type", "SRAttributeBindingField",
			 "control", "TextBox"
		   });
	}

	/**
	 * Initializes the annotations for <b>http://tns.tibco.com/bw/annotations/resource</b>.
	 */
	protected void createResourceAnnotations() {
		// Only Database and Table get this source. Each type value puts this package's namespace
		// URI in braces before the class name, so renaming either the class or the URI means
		// editing these strings as well.
		String source = "http://tns.tibco.com/bw/annotations/resource";		
		addAnnotation
		  (databaseEClass, 
		   source, 
		   new String[] {
			 "type", "{http://ns.tibco.com/bw/sharedresource/hadoop}Database"
		   });		
		addAnnotation
		  (tableEClass, 
		   source, 
		   new String[] {
			 "type", "{http://ns.tibco.com/bw/sharedresource/hadoop}Table"
		   });
	}

	/**
	 * Initializes the annotations for <b>http://tns.tibco.com/bw/annotations/resourcereference</b>.
	 */
	protected void createResourcereferenceAnnotations() {
		String source = "http://tns.tibco.com/bw/annotations/resourcereference";		
		// Both arrays in this method are empty. The annotation marks the connection's databases
		// reference and the database's tables reference, the two links of the containment chain
		// down to tables.
		addAnnotation
		  (getHCatalogConnection_Databases(), 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (getDatabase_Tables(), 
		   source, 
		   new String[] {
		   });
	}

	/**
	 * Initializes the annotations for <b>cbfieldmigrateconfig</b>.
	 */
	protected void createCbfieldmigrateconfigAnnotations() {
		String source = "cbfieldmigrateconfig";		
		// Each of the five SSL and store features gets a one-pair annotation under this source
		// with the key "id". The features covered are exactly those at positions 12 to 16 of the
		// connection class.
		addAnnotation
		  (getHCatalogConnection_SSL(), 
		   source, 
		   new String[] {
			 "id", ""
		   });		
		addAnnotation
		  (getHCatalogConnection_TrustStore(), 
		   source, 
		   new String[] {
			 "id", ""
		   });		
		addAnnotation
		  (getHCatalogConnection_TrustStorePassword(), 
		   source, 
		   new String[] {
			 "id", ""
		   });		
		addAnnotation
		  (getHCatalogConnection_KeyStore(), 
		   source, 
		   new String[] {
			 "id", ""
		   });		
		addAnnotation
		  (getHCatalogConnection_KeyStorePassword(), 
		   source, 
		   new String[] {
			 "id", ""
		   });
	}

	/**
	 * Initializes the annotations for <b>http://tns.tibco.com/bw/annotations/resource/name</b>.
	 */
	protected void createNameAnnotations() {
		String source = "http://tns.tibco.com/bw/annotations/resource/name";		
		// The two annotations here mark the name attributes of Database and Table. These are the
		// same two classes that carry the resource type annotation, and they are the two targets
		// of the resource reference annotations.
		addAnnotation
		  (getDatabase_Name(), 
		   source, 
		   new String[] {
		   });		
		addAnnotation
		  (getTable_Name(), 
		   source, 
		   new String[] {
		   });
	}

} //HadoopPackageImpl
