/*
 * Builds the Ecore metamodel for the devkit wizard model and registers it in the global EPackage
 * registry. The metamodel has six EClasses: data model, schema, resource, attribute,
 * resource-schema link and schema fault. init() is the entry point. It reuses or creates the one
 * package instance and loads the XSD package. It then runs createPackageContents, which allocates
 * classes and features by numeric id, and then initializePackageContents, which names, types and
 * bounds them. Last, it freezes the package and registers it. Every feature getter reads its
 * feature back by position from the owning EClass's feature list, so those positions must match
 * the creation order. Three boolean flags keep each phase from running twice.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.xsd.XSDPackage;

/**
 * Implements the DevkitPackage interface on top of EPackageImpl, which supplies the createEClass,
 * createEAttribute, initEClass, initEAttribute and initEReference helpers used below.
 */
public class DevkitPackageImpl extends EPackageImpl implements DevkitPackage {

	/**
	 * These six EClass fields stay null until createPackageContents assigns them. Before then the
	 * class getters return null, and the feature getters throw NullPointerException because they
	 * dereference the field.
	 */
	private EClass dkDataModelEClass = null;

	private EClass dkSchemaEClass = null;

	private EClass dkResourceEClass = null;

	private EClass dkAttributeEClass = null;

	private EClass dkResourceSchemaEClass = null;

	private EClass dkSchemaFaultEClass = null;

	/**
	 * Private, so outside code obtains the package only through init(). It hands the namespace URI
	 * and the factory singleton to the superclass, and getDevkitFactory later reads that factory
	 * back through getEFactoryInstance.
	 */
	private DevkitPackageImpl() {
		super("http://xsd.tns.tibco.com/plugin/edk/model/devkit", DevkitFactory.eINSTANCE);
	}

	/**
	 * Static and process-wide: once true, init() skips all building and returns whatever the
	 * registry holds under the namespace URI.
	 */
	private static boolean isInited = false;

	/**
	 * Call this before using the metamodel. It returns the same registered package on every later
	 * call.
	 */
	public static DevkitPackage init() {
		// getEPackage is used here because it resolves a registered descriptor into its package,
		// whereas the plain get below returns the raw registry entry.
		if (isInited) return (DevkitPackage)EPackage.Registry.INSTANCE.getEPackage("http://xsd.tns.tibco.com/plugin/edk/model/devkit");

		// If the registry already holds a DevkitPackageImpl under this URI, that object is reused.
		// Any other entry, such as a descriptor, or no entry at all leads to a fresh instance. The
		// instanceof test is needed because Registry.get may return a descriptor rather than a
		// package.
		DevkitPackageImpl theDevkitPackage = (DevkitPackageImpl)(EPackage.Registry.INSTANCE.get("http://xsd.tns.tibco.com/plugin/edk/model/devkit") instanceof DevkitPackageImpl ? EPackage.Registry.INSTANCE.get("http://xsd.tns.tibco.com/plugin/edk/model/devkit") : new DevkitPackageImpl());

		// The flag is set before the contents are built, not after registration, so it is already
		// true while the build steps below run.
		isInited = true;

		// Calling eClass() forces the XSD package to initialize and register itself.
		// initializePackageContents fetches that package from the registry by its namespace URI
		// and needs its XSDSchema and XSDElementDeclaration classes as reference targets.
		XSDPackage.eINSTANCE.eClass();

		// Creation must come before initialization. The initialize step calls the feature getters,
		// which index into the feature lists that this step fills.
		theDevkitPackage.createPackageContents();

		theDevkitPackage.initializePackageContents();

		// Marks the package and its contents as frozen, telling EMF the metamodel will no longer
		// change once setup is done.
		theDevkitPackage.freeze();

		// Stores the built instance under the namespace URI, replacing any descriptor that was
		// there. Later init() calls and registry lookups by URI then return this object.
		EPackage.Registry.INSTANCE.put("http://xsd.tns.tibco.com/plugin/edk/model/devkit", theDevkitPackage);
		return theDevkitPackage;
	}

	@Override
	public EClass getDkDataModel() {
		// Returns the EClass for DkDataModel, or null if createPackageContents has not yet run.
		return dkDataModelEClass;
	}

	@Override
	public EAttribute getDkDataModel_GeneratedOn() {
		// Position 0 matches the first createEAttribute call for this class. All DkDataModel
		// getters follow the same rule: positions 0 to 16 are attributes and 17 and 18 are
		// references, and a cast to the wrong kind would throw ClassCastException.
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getDkDataModel_PdkVersion() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getDkDataModel_ProjectAlias() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getDkDataModel_PluginVersion() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getDkDataModel_ProjectFullName() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getDkDataModel_OutputLocation() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getDkDataModel_PluginBasePackageName() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getDkDataModel_PluginIconFilePath() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EAttribute getDkDataModel_FirstTimeCreate() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EAttribute getDkDataModel_ResourceEcorePath() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(9);
	}

	@Override
	public EAttribute getDkDataModel_CurrentResourceName() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(10);
	}

	@Override
	public EAttribute getDkDataModel_RuntimeResource() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(11);
	}

	@Override
	public EAttribute getDkDataModel_ConfigFilePath() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(12);
	}

	@Override
	public EAttribute getDkDataModel_GeneratePaletteCode() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(13);
	}

	@Override
	public EAttribute getDkDataModel_GenerateInstallFile() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(14);
	}

	@Override
	public EAttribute getDkDataModel_GenerateSampleFiles() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(15);
	}

	@Override
	public EAttribute getDkDataModel_GenerateUnitTest() {
		return (EAttribute)dkDataModelEClass.getEStructuralFeatures().get(16);
	}

	@Override
	public EReference getDkDataModel_Resources() {
		// Position 17 is the first of the two references created after the seventeen attributes.
		// It holds the contained list of DkResource objects.
		return (EReference)dkDataModelEClass.getEStructuralFeatures().get(17);
	}

	@Override
	public EReference getDkDataModel_DkResourceSchemas() {
		// Position 18, the last DkDataModel feature, holds the contained list of DkResourceSchema
		// objects.
		return (EReference)dkDataModelEClass.getEStructuralFeatures().get(18);
	}

	@Override
	public EClass getDkSchema() {
		// Returns the EClass for DkSchema, or null if createPackageContents has not yet run.
		return dkSchemaEClass;
	}

	@Override
	public EReference getDkSchema_XsdSchema() {
		// DkSchema has only references, at positions 0 to 3, and each one targets a class from the
		// XSD package.
		return (EReference)dkSchemaEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getDkSchema_InputElement() {
		return (EReference)dkSchemaEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getDkSchema_OutputElement() {
		return (EReference)dkSchemaEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getDkSchema_FaultElements() {
		return (EReference)dkSchemaEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EClass getDkResource() {
		return dkResourceEClass;
	}

	@Override
	public EAttribute getDkResource_ResourceName() {
		// In DkResource, positions 2 and 8 are references and the other fifteen positions are
		// attributes, so each getter's cast type must match the create call made at that position.
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getDkResource_ResourceType() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getDkResource_Attributes() {
		// Position 2 is a reference placed between attributes. It holds the contained DkAttribute
		// list.
		return (EReference)dkResourceEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getDkResource_SchemaType() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getDkResource_SchemaFile() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getDkResource_SchemaReferenced() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getDkResource_InputName() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getDkResource_OutputName() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EReference getDkResource_SchemaFaults() {
		// Position 8 holds the contained DkSchemaFault list, following the attributes at 3 through
		// 7.
		return (EReference)dkResourceEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EAttribute getDkResource_DiagramIcon() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(9);
	}

	@Override
	public EAttribute getDkResource_LargeIcon() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(10);
	}

	@Override
	public EAttribute getDkResource_SmallIcon() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(11);
	}

	@Override
	public EAttribute getDkResource_OriginalIcon() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(12);
	}

	@Override
	public EAttribute getDkResource_NeedToGenerate() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(13);
	}

	@Override
	public EAttribute getDkResource_NewCreateResource() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(14);
	}

	@Override
	public EAttribute getDkResource_HelpDocUUID() {
		// Position 15 is the string attribute that initializePackageContents names helpDocUUID.
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(15);
	}

	@Override
	public EAttribute getDkResource_ExtendsResourceName() {
		return (EAttribute)dkResourceEClass.getEStructuralFeatures().get(16);
	}

	@Override
	public EClass getDkAttribute() {
		// Returns the EClass for DkAttribute, or null if createPackageContents has not yet run.
		return dkAttributeEClass;
	}

	@Override
	public EAttribute getDkAttribute_AttributeName() {
		// All nine DkAttribute features, positions 0 to 8, are attributes.
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getDkAttribute_AttributeType() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getDkAttribute_ControlLabel() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getDkAttribute_ControlType() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getDkAttribute_ControlValue() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getDkAttribute_ControlSection() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getDkAttribute_ModelProperty() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getDkAttribute_RequiredField() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EAttribute getDkAttribute_ToolTip() {
		return (EAttribute)dkAttributeEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EClass getDkResourceSchema() {
		return dkResourceSchemaEClass;
	}

	@Override
	public EAttribute getDkResourceSchema_ResourceName() {
		// DkResourceSchema pairs a resource name attribute at position 0 with a contained DkSchema
		// reference at position 1.
		return (EAttribute)dkResourceSchemaEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getDkResourceSchema_DkSchema() {
		return (EReference)dkResourceSchemaEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getDkSchemaFault() {
		return dkSchemaFaultEClass;
	}

	@Override
	public EAttribute getDkSchemaFault_ControlIndex() {
		// DkSchemaFault has two attributes: an int at position 0 and a string at position 1.
		return (EAttribute)dkSchemaFaultEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getDkSchemaFault_FaultValue() {
		return (EAttribute)dkSchemaFaultEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public DevkitFactory getDevkitFactory() {
		// The cast holds because the constructor passed the DevkitFactory singleton to the
		// superclass.
		return (DevkitFactory)getEFactoryInstance();
	}

	/**
	 * Instance-level guard, so repeated calls to createPackageContents leave the existing classes
	 * untouched.
	 */
	private boolean isCreated = false;

	/**
	 * createEClass takes a class id, and each createEAttribute or createEReference call appends a
	 * feature with the given id to its class's feature list, in call order. The getters depend on
	 * this order. Reordering, inserting or removing a call shifts the positions, and the getters
	 * then return the wrong feature or fail their cast.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Class id 0. Its seventeen attributes come first, with ids 0 through 16.
		dkDataModelEClass = createEClass(0);
		createEAttribute(dkDataModelEClass, 0);
		createEAttribute(dkDataModelEClass, 1);
		createEAttribute(dkDataModelEClass, 2);
		createEAttribute(dkDataModelEClass, 3);
		createEAttribute(dkDataModelEClass, 4);
		createEAttribute(dkDataModelEClass, 5);
		createEAttribute(dkDataModelEClass, 6);
		createEAttribute(dkDataModelEClass, 7);
		createEAttribute(dkDataModelEClass, 8);
		createEAttribute(dkDataModelEClass, 9);
		createEAttribute(dkDataModelEClass, 10);
		createEAttribute(dkDataModelEClass, 11);
		createEAttribute(dkDataModelEClass, 12);
		createEAttribute(dkDataModelEClass, 13);
		createEAttribute(dkDataModelEClass, 14);
		createEAttribute(dkDataModelEClass, 15);
		createEAttribute(dkDataModelEClass, 16);
		// Ids 17 and 18 are the two DkDataModel references, resources and dkResourceSchemas.
		createEReference(dkDataModelEClass, 17);
		createEReference(dkDataModelEClass, 18);

		// Class id 1, DkSchema, with four references and no attributes.
		dkSchemaEClass = createEClass(1);
		createEReference(dkSchemaEClass, 0);
		createEReference(dkSchemaEClass, 1);
		createEReference(dkSchemaEClass, 2);
		createEReference(dkSchemaEClass, 3);

		// Class id 2, DkResource, with attributes and references interleaved.
		dkResourceEClass = createEClass(2);
		createEAttribute(dkResourceEClass, 0);
		createEAttribute(dkResourceEClass, 1);
		// This reference at id 2 sits between attributes, matching the EReference cast in
		// getDkResource_Attributes.
		createEReference(dkResourceEClass, 2);
		createEAttribute(dkResourceEClass, 3);
		createEAttribute(dkResourceEClass, 4);
		createEAttribute(dkResourceEClass, 5);
		createEAttribute(dkResourceEClass, 6);
		createEAttribute(dkResourceEClass, 7);
		// Reference at id 8, matching getDkResource_SchemaFaults.
		createEReference(dkResourceEClass, 8);
		createEAttribute(dkResourceEClass, 9);
		createEAttribute(dkResourceEClass, 10);
		createEAttribute(dkResourceEClass, 11);
		createEAttribute(dkResourceEClass, 12);
		createEAttribute(dkResourceEClass, 13);
		createEAttribute(dkResourceEClass, 14);
		createEAttribute(dkResourceEClass, 15);
		createEAttribute(dkResourceEClass, 16);

		// Class id 3, DkAttribute, with nine attributes.
		dkAttributeEClass = createEClass(3);
		createEAttribute(dkAttributeEClass, 0);
		createEAttribute(dkAttributeEClass, 1);
		createEAttribute(dkAttributeEClass, 2);
		createEAttribute(dkAttributeEClass, 3);
		createEAttribute(dkAttributeEClass, 4);
		createEAttribute(dkAttributeEClass, 5);
		createEAttribute(dkAttributeEClass, 6);
		createEAttribute(dkAttributeEClass, 7);
		createEAttribute(dkAttributeEClass, 8);

		// Class id 4, DkResourceSchema: one attribute, then one reference.
		dkResourceSchemaEClass = createEClass(4);
		createEAttribute(dkResourceSchemaEClass, 0);
		createEReference(dkResourceSchemaEClass, 1);

		// Class id 5, DkSchemaFault, with two attributes.
		dkSchemaFaultEClass = createEClass(5);
		createEAttribute(dkSchemaFaultEClass, 0);
		createEAttribute(dkSchemaFaultEClass, 1);
	}

	/**
	 * Instance-level guard, so the classes are named and typed only once.
	 */
	private boolean isInitialized = false;

	/**
	 * Sets the package's name, prefix and URI. It then describes each class with initEClass,
	 * passing the Java interface, the name and the abstract and interface flags. Each feature is
	 * filled in with its type, name, default literal, lower and upper bounds and flags. Every
	 * feature is fetched through its getter, so createPackageContents must have run first.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		setName("devkit");
		setNsPrefix("devkit");
		setNsURI("http://xsd.tns.tibco.com/plugin/edk/model/devkit");

		// This lookup relies on init() having loaded the XSD package first. Its classes supply the
		// reference types for DkSchema.
		XSDPackage theXSDPackage = (XSDPackage)EPackage.Registry.INSTANCE.getEPackage(XSDPackage.eNS_URI);

		// Each of the six classes is marked concrete and not an interface, so the factory can
		// create instances of it.
		initEClass(dkDataModelEClass, DkDataModel.class, "DkDataModel", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Every single-valued attribute here uses bounds 0 to 1, meaning optional. A null default
		// literal leaves no explicit default value.
		initEAttribute(getDkDataModel_GeneratedOn(), ecorePackage.getEDate(), "generatedOn", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default is given as a literal string. EMF converts it through the attribute's data
		// type, here a plain string.
		initEAttribute(getDkDataModel_PdkVersion(), ecorePackage.getEString(), "pdkVersion", "6.2.1", 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_ProjectAlias(), ecorePackage.getEString(), "projectAlias", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_PluginVersion(), ecorePackage.getEString(), "pluginVersion", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_ProjectFullName(), ecorePackage.getEString(), "projectFullName", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_OutputLocation(), ecorePackage.getEString(), "outputLocation", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_PluginBasePackageName(), ecorePackage.getEString(), "pluginBasePackageName", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_PluginIconFilePath(), ecorePackage.getEString(), "pluginIconFilePath", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Boolean defaults are string literals that EMF converts through EBoolean. firstTimeCreate
		// starts as true, while generateInstallFile, a few lines down, starts as false.
		initEAttribute(getDkDataModel_FirstTimeCreate(), ecorePackage.getEBoolean(), "firstTimeCreate", "true", 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_ResourceEcorePath(), ecorePackage.getEString(), "resourceEcorePath", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_CurrentResourceName(), ecorePackage.getEString(), "currentResourceName", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_RuntimeResource(), ecorePackage.getEString(), "runtimeResource", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_ConfigFilePath(), ecorePackage.getEString(), "configFilePath", null, 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_GeneratePaletteCode(), ecorePackage.getEBoolean(), "generatePaletteCode", "true", 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_GenerateInstallFile(), ecorePackage.getEBoolean(), "generateInstallFile", "false", 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_GenerateSampleFiles(), ecorePackage.getEBoolean(), "generateSampleFiles", "true", 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkDataModel_GenerateUnitTest(), ecorePackage.getEBoolean(), "generateUnitTest", "true", 0, 1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// An upper bound of -1 means unbounded, so this is a list. IS_COMPOSITE makes it a
		// containment reference, so each DkResource has at most one containing DkDataModel. The
		// null opposite means no back-reference is kept, and proxies are not resolved.
		initEReference(getDkDataModel_Resources(), getDkResource(), null, "resources", null, 0, -1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDkDataModel_DkResourceSchemas(), getDkResourceSchema(), null, "dkResourceSchemas", null, 0, -1, DkDataModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(dkSchemaEClass, DkSchema.class, "DkSchema", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The XSD references are containments too, so a DkSchema owns its schema and element
		// declarations. Under EMF containment, assigning an object that already has a container
		// moves it out of that container.
		initEReference(getDkSchema_XsdSchema(), theXSDPackage.getXSDSchema(), null, "xsdSchema", null, 0, 1, DkSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDkSchema_InputElement(), theXSDPackage.getXSDElementDeclaration(), null, "inputElement", null, 0, 1, DkSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDkSchema_OutputElement(), theXSDPackage.getXSDElementDeclaration(), null, "outputElement", null, 0, 1, DkSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Unlike inputElement and outputElement, which allow at most one element, faultElements is
		// a list with an upper bound of -1.
		initEReference(getDkSchema_FaultElements(), theXSDPackage.getXSDElementDeclaration(), null, "faultElements", null, 0, -1, DkSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(dkResourceEClass, DkResource.class, "DkResource", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDkResource_ResourceName(), ecorePackage.getEString(), "resourceName", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_ResourceType(), ecorePackage.getEString(), "resourceType", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDkResource_Attributes(), getDkAttribute(), null, "attributes", null, 0, -1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_SchemaType(), ecorePackage.getEString(), "schemaType", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_SchemaFile(), ecorePackage.getEString(), "schemaFile", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// schemaReferenced starts with the literal NONE rather than null.
		initEAttribute(getDkResource_SchemaReferenced(), ecorePackage.getEString(), "schemaReferenced", "NONE", 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_InputName(), ecorePackage.getEString(), "inputName", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_OutputName(), ecorePackage.getEString(), "outputName", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDkResource_SchemaFaults(), getDkSchemaFault(), null, "schemaFaults", null, 0, -1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_DiagramIcon(), ecorePackage.getEString(), "diagramIcon", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_LargeIcon(), ecorePackage.getEString(), "largeIcon", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_SmallIcon(), ecorePackage.getEString(), "smallIcon", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_OriginalIcon(), ecorePackage.getEString(), "originalIcon", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// needToGenerate and newCreateResource both default to true.
		initEAttribute(getDkResource_NeedToGenerate(), ecorePackage.getEBoolean(), "needToGenerate", "true", 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_NewCreateResource(), ecorePackage.getEBoolean(), "newCreateResource", "true", 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_HelpDocUUID(), ecorePackage.getEString(), "helpDocUUID", "", 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkResource_ExtendsResourceName(), ecorePackage.getEString(), "extendsResourceName", null, 0, 1, DkResource.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(dkAttributeEClass, DkAttribute.class, "DkAttribute", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDkAttribute_AttributeName(), ecorePackage.getEString(), "attributeName", null, 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkAttribute_AttributeType(), ecorePackage.getEString(), "attributeType", null, 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkAttribute_ControlLabel(), ecorePackage.getEString(), "controlLabel", null, 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkAttribute_ControlType(), ecorePackage.getEString(), "controlType", null, 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkAttribute_ControlValue(), ecorePackage.getEString(), "controlValue", null, 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkAttribute_ControlSection(), ecorePackage.getEString(), "controlSection", null, 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// modelProperty and requiredField both default to false.
		initEAttribute(getDkAttribute_ModelProperty(), ecorePackage.getEBoolean(), "modelProperty", "false", 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkAttribute_RequiredField(), ecorePackage.getEBoolean(), "requiredField", "false", 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkAttribute_ToolTip(), ecorePackage.getEString(), "toolTip", null, 0, 1, DkAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(dkResourceSchemaEClass, DkResourceSchema.class, "DkResourceSchema", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDkResourceSchema_ResourceName(), ecorePackage.getEString(), "resourceName", null, 0, 1, DkResourceSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// DkResourceSchema contains at most one DkSchema, with bounds 0 to 1.
		initEReference(getDkResourceSchema_DkSchema(), getDkSchema(), null, "dkSchema", null, 0, 1, DkResourceSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(dkSchemaFaultEClass, DkSchemaFault.class, "DkSchemaFault", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The int attribute has a null default literal, so its default falls back to the int
		// type's default of 0.
		initEAttribute(getDkSchemaFault_ControlIndex(), ecorePackage.getEInt(), "controlIndex", null, 0, 1, DkSchemaFault.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDkSchemaFault_FaultValue(), ecorePackage.getEString(), "faultValue", null, 0, 1, DkSchemaFault.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Places the package in a resource keyed by its namespace URI, so references to these
		// classes can be written out and resolved by that URI.
		createResource("http://xsd.tns.tibco.com/plugin/edk/model/devkit");
	}
}
