/*
 * Defines and builds the Ecore metamodel for a plugin framework model: eighteen classifiers
 * (fourteen classes and four enums), with their attributes, containment references, operations,
 * supertypes and XML mapping annotations. The static init() is the entry point. It obtains or
 * creates the singleton package, then calls createPackageContents to allocate each class, feature
 * and enum under a numeric ID, then initializePackageContents to name, type, bound and link them,
 * and finally freezes the result. The accessor getters read fields and per-class feature lists
 * filled by createPackageContents, so they return null or throw if used before that step. Feature
 * IDs count inherited features, while getter indices count only a class's own features.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.BTCategory;
import com.tibco.plugin.edk.model.framework.ExportPackage;
import com.tibco.plugin.edk.model.framework.ExternalLib;
import com.tibco.plugin.edk.model.framework.ExternalLibPlugin;
import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.FeatureMember;
import com.tibco.plugin.edk.model.framework.FeatureRequire;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.HelpDocPlugin;
import com.tibco.plugin.edk.model.framework.ImportedPackage;
import com.tibco.plugin.edk.model.framework.ItDevelopmentMode;
import com.tibco.plugin.edk.model.framework.ModelPlugin;
import com.tibco.plugin.edk.model.framework.ModelSourceType;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.PluginExtension;
import com.tibco.plugin.edk.model.framework.PluginRequire;
import com.tibco.plugin.edk.model.framework.ReleaseUnit;
import com.tibco.plugin.edk.model.framework.ReleaseUnitType;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * An implementation of the model <b>Package</b>.
 */
public class FrameworkPackageImpl extends EPackageImpl implements
		FrameworkPackage {
	/**
	 * Metaclass for Artifact, the direct supertype of PluginExtension, ReleaseUnit, Feature and
	 * Plugin. It stays null until createPackageContents assigns it, and every getter for an
	 * Artifact feature dereferences it.
	 */
	private EClass artifactEClass = null;

	private EClass pluginExtensionEClass = null;

	private EClass releaseUnitEClass = null;

	/**
	 * Feature metaclass; its own features are numbered after the ten it inherits from Artifact.
	 */
	private EClass featureEClass = null;

	private EClass featureMemberEClass = null;

	private EClass featureRequireEClass = null;

	/**
	 * Plugin metaclass, itself the supertype of HelpDocPlugin, ModelPlugin and ExternalLibPlugin,
	 * which therefore inherit both Artifact's and Plugin's features.
	 */
	private EClass pluginEClass = null;

	private EClass helpDocPluginEClass = null;

	private EClass modelPluginEClass = null;

	private EClass exportPackageEClass = null;

	private EClass importedPackageEClass = null;

	private EClass pluginRequireEClass = null;

	private EClass externalLibPluginEClass = null;

	private EClass externalLibEClass = null;

	/**
	 * Enum metaclasses are created after the fourteen classes, so they take classifier IDs 14
	 * through 17.
	 */
	private EEnum releaseUnitTypeEEnum = null;

	private EEnum itDevelopmentModeEEnum = null;

	private EEnum btCategoryEEnum = null;

	private EEnum modelSourceTypeEEnum = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with {@link
	 * org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>
	 * Note: the correct way to create the package is via the static factory
	 * method {@link #init init()}, which also performs initialization of the
	 * package, or returns the registered package, if one already exists.
	 * 
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 */
	private FrameworkPackageImpl() {
		// The URI passed here, the registry lookups in init() and setNsURI all use the same
		// literal; changing only one makes init() miss the registered instance and build a second
		// package.
		super("http://xsd.tns.tibco.com/plugin/edk/model/framework", FrameworkFactory.eINSTANCE);
	}

	/**
	 * Static, so it is shared by the whole class: once true, every later init() call skips
	 * construction and returns whatever the registry holds for the namespace URI.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model,
	 * and for any others upon which it depends. Simple dependencies are
	 * satisfied by calling this method on all dependent packages before doing
	 * anything else. This method drives initialization for interdependent
	 * packages directly, in parallel with this package, itself.
	 * <p>
	 * Of this package and its interdependencies, all packages which have not yet
	 * been registered by their URI values are first created and registered. The
	 * packages are then initialized in two steps: meta-model objects for all of
	 * the packages are created before any are initialized, since one package's
	 * meta-model objects may refer to those of another.
	 * <p>
	 * Invocation of this method will not affect any packages that have already
	 * been initialized.
	 * 
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static FrameworkPackage init() {
		// A second or reentrant call returns the registered package without running creation,
		// initialization or freezing again.
		if (isInited) {
			return (FrameworkPackage) EPackage.Registry.INSTANCE
					.getEPackage("http://xsd.tns.tibco.com/plugin/edk/model/framework");
		}

		// Obtain or create and register package
		FrameworkPackageImpl theFrameworkPackage = (FrameworkPackageImpl) (EPackage.Registry.INSTANCE
				.getEPackage("http://xsd.tns.tibco.com/plugin/edk/model/framework") instanceof FrameworkPackageImpl ? EPackage.Registry.INSTANCE
				.get("http://xsd.tns.tibco.com/plugin/edk/model/framework")
				: new FrameworkPackageImpl());

		// Set before the dependency and content steps, so any call back into init() while they run
		// takes the early return above instead of building a second package.
		isInited = true;

		// Initialize simple dependencies
		XMLTypePackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theFrameworkPackage.createPackageContents();

		// Initialize created meta-data
		theFrameworkPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theFrameworkPackage.freeze();

		// Later calls receive this same instance through the registry branch at the top of the
		// method.
		return theFrameworkPackage;
	}

	/**
	 * Returns the field set by createPackageContents; before that method runs, the result is null.
	 */
	public EClass getArtifact() {
		return artifactEClass;
	}

	/**
	 * Indexes Artifact's own feature list, which createPackageContents fills in call order, so
	 * slot 0 is the first createEAttribute call for artifactEClass; reordering those calls would
	 * make this getter and its siblings return the wrong feature.
	 */
	public EAttribute getArtifact_Uid() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getArtifact_Name() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getArtifact_Version() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getArtifact_TemplatePath() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Cast to EReference because slot 4 was made by createEReference; every other Artifact slot
	 * holds an EAttribute, so moving that creation call breaks this cast with a
	 * ClassCastException.
	 */
	public EReference getArtifact_Artifacts() {
		return (EReference) artifactEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getArtifact_HasLeaf() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getArtifact_Output() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getArtifact_Sequence() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getArtifact_Skipped() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Index 9 is the last of Artifact's ten own features, created with ID 9.
	 */
	public EAttribute getArtifact_ArtifactContext() {
		return (EAttribute) artifactEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * PluginExtension shares Artifact's ten features through its supertype, but those are not
	 * stored in its own list.
	 */
	public EClass getPluginExtension() {
		return pluginExtensionEClass;
	}

	/**
	 * Only the class's own features sit in this list, so index 0 is the attribute created with
	 * feature ID 10. For example, feature ID 12, the third own attribute, is read at index 2 by
	 * getPluginExtension_BasePackageName.
	 */
	public EAttribute getPluginExtension_BaseLocation() {
		return (EAttribute) pluginExtensionEClass.getEStructuralFeatures().get(
				0);
	}

	public EAttribute getPluginExtension_OrganizationName() {
		return (EAttribute) pluginExtensionEClass.getEStructuralFeatures().get(
				1);
	}

	public EAttribute getPluginExtension_BasePackageName() {
		return (EAttribute) pluginExtensionEClass.getEStructuralFeatures().get(
				2);
	}

	public EAttribute getPluginExtension_RootTemplatePath() {
		return (EAttribute) pluginExtensionEClass.getEStructuralFeatures().get(
				3);
	}

	public EAttribute getPluginExtension_ProductName() {
		return (EAttribute) pluginExtensionEClass.getEStructuralFeatures().get(
				4);
	}

	public EClass getReleaseUnit() {
		return releaseUnitEClass;
	}

	/**
	 * Index 0 is ReleaseUnit's single own attribute, created with feature ID 10 after the ten
	 * inherited Artifact features.
	 */
	public EAttribute getReleaseUnit_Type() {
		return (EAttribute) releaseUnitEClass.getEStructuralFeatures().get(0);
	}

	public EClass getFeature() {
		return featureEClass;
	}

	/**
	 * Feature's local indices run from 0 to 6 for feature IDs 10 to 16; each local index is the ID
	 * minus the ten inherited features.
	 */
	public EAttribute getFeature_Id() {
		return (EAttribute) featureEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getFeature_FeatureName() {
		return (EAttribute) featureEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getFeature_Provider() {
		return (EAttribute) featureEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getFeature_Description() {
		return (EAttribute) featureEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Slots 4 and 5 of Feature hold references, matching the createEReference calls with IDs 14
	 * and 15; subtracting the ten inherited features gives local indices 4 and 5.
	 */
	public EReference getFeature_Requires() {
		return (EReference) featureEClass.getEStructuralFeatures().get(4);
	}

	public EReference getFeature_Plugin() {
		return (EReference) featureEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getFeature_CrossDependencies() {
		return (EAttribute) featureEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * FeatureMember has no supertype, so its local indices and feature IDs are the same numbers, 0
	 * to 4.
	 */
	public EClass getFeatureMember() {
		return featureMemberEClass;
	}

	public EAttribute getFeatureMember_DownloadSize() {
		return (EAttribute) featureMemberEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getFeatureMember_Id() {
		return (EAttribute) featureMemberEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getFeatureMember_InstallSize() {
		return (EAttribute) featureMemberEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getFeatureMember_Unpack() {
		return (EAttribute) featureMemberEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getFeatureMember_Version() {
		return (EAttribute) featureMemberEClass.getEStructuralFeatures().get(4);
	}

	public EClass getFeatureRequire() {
		return featureRequireEClass;
	}

	/**
	 * FeatureRequire has no supertype either, so indices 0, 1 and 2 equal the feature IDs passed
	 * to createEAttribute.
	 */
	public EAttribute getFeatureRequire_Feature() {
		return (EAttribute) featureRequireEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getFeatureRequire_Match() {
		return (EAttribute) featureRequireEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getFeatureRequire_Version() {
		return (EAttribute) featureRequireEClass.getEStructuralFeatures().get(2);
	}

	public EClass getPlugin() {
		return pluginEClass;
	}

	/**
	 * Plugin's ten own features start at feature ID 10, so local index 0 here maps to ID 10 and
	 * index 9 (getPlugin_CrossDependencies) maps to ID 19.
	 */
	public EAttribute getPlugin_Id() {
		return (EAttribute) pluginEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPlugin_PluginName() {
		return (EAttribute) pluginEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPlugin_Provider() {
		return (EAttribute) pluginEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getPlugin_SourceFolder() {
		return (EAttribute) pluginEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getPlugin_ActivatorClassName() {
		return (EAttribute) pluginEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getPlugin_Description() {
		return (EAttribute) pluginEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Indices 6 to 8 are the three containment references created with IDs 16 to 18, which is why
	 * these getters cast to EReference.
	 */
	public EReference getPlugin_PluginRequire() {
		return (EReference) pluginEClass.getEStructuralFeatures().get(6);
	}

	public EReference getPlugin_ImportPackage() {
		return (EReference) pluginEClass.getEStructuralFeatures().get(7);
	}

	public EReference getPlugin_ExportPackage() {
		return (EReference) pluginEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getPlugin_CrossDependencies() {
		return (EAttribute) pluginEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * HelpDocPlugin declares no own features, so only its metaclass getter exists.
	 */
	public EClass getHelpDocPlugin() {
		return helpDocPluginEClass;
	}

	public EClass getModelPlugin() {
		return modelPluginEClass;
	}

	/**
	 * ModelPlugin inherits twenty features (Artifact's ten via Plugin, plus Plugin's ten), so its
	 * own attributes carry IDs 20 to 23 but are read here at local indices 0 to 3.
	 */
	public EAttribute getModelPlugin_EcoreFileName() {
		return (EAttribute) modelPluginEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getModelPlugin_ModelSourceType() {
		return (EAttribute) modelPluginEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getModelPlugin_EpackagePrefix() {
		return (EAttribute) modelPluginEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getModelPlugin_EcoreDenpendency() {
		return (EAttribute) modelPluginEClass.getEStructuralFeatures().get(3);
	}

	public EClass getExportPackage() {
		return exportPackageEClass;
	}

	/**
	 * ExportPackage, ImportedPackage, PluginRequire and ExternalLib have no supertype, so their
	 * getter indices equal their feature IDs.
	 */
	public EAttribute getExportPackage_Id() {
		return (EAttribute) exportPackageEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getExportPackage_VersionRange() {
		return (EAttribute) exportPackageEClass.getEStructuralFeatures().get(1);
	}

	public EClass getImportedPackage() {
		return importedPackageEClass;
	}

	public EAttribute getImportedPackage_Id() {
		return (EAttribute) importedPackageEClass.getEStructuralFeatures().get(
				0);
	}

	public EAttribute getImportedPackage_Resolution() {
		return (EAttribute) importedPackageEClass.getEStructuralFeatures().get(
				1);
	}

	public EAttribute getImportedPackage_VersionRange() {
		return (EAttribute) importedPackageEClass.getEStructuralFeatures().get(
				2);
	}

	public EClass getPluginRequire() {
		return pluginRequireEClass;
	}

	public EAttribute getPluginRequire_Id() {
		return (EAttribute) pluginRequireEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPluginRequire_Resolution() {
		return (EAttribute) pluginRequireEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPluginRequire_VersionRange() {
		return (EAttribute) pluginRequireEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getPluginRequire_Visibility() {
		return (EAttribute) pluginRequireEClass.getEStructuralFeatures().get(3);
	}

	public EClass getExternalLibPlugin() {
		return externalLibPluginEClass;
	}

	/**
	 * ExternalLibPlugin's only own feature is a reference created with ID 20 and read at local
	 * index 0.
	 */
	public EReference getExternalLibPlugin_ExternalLibs() {
		return (EReference) externalLibPluginEClass.getEStructuralFeatures()
				.get(0);
	}

	public EClass getExternalLib() {
		return externalLibEClass;
	}

	public EAttribute getExternalLib_Path() {
		return (EAttribute) externalLibEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getExternalLib_ExportVersion() {
		return (EAttribute) externalLibEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * These enum getters return fields set at the end of createPackageContents; ReleaseUnitType
	 * and ModelSourceType become the types of ReleaseUnit.type and ModelPlugin.modelSourceType.
	 */
	public EEnum getReleaseUnitType() {
		return releaseUnitTypeEEnum;
	}

	public EEnum getItDevelopmentMode() {
		return itDevelopmentModeEEnum;
	}

	public EEnum getBTCategory() {
		return btCategoryEEnum;
	}

	public EEnum getModelSourceType() {
		return modelSourceTypeEEnum;
	}

	/**
	 * Returns the factory held by the package, which the private constructor set from
	 * FrameworkFactory.eINSTANCE, cast to the model's factory interface.
	 */
	public FrameworkFactory getFrameworkFactory() {
		return (FrameworkFactory) getEFactoryInstance();
	}

	/**
	 * Per-instance guard, unlike the static isInited, so it protects each package object
	 * separately.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package. This method is guarded to
	 * have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		// A repeated call returns at once, so the fields and feature lists are built only once per
		// instance and the getters' indices stay stable.
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features
		artifactEClass = createEClass(0);
		// Artifact has no supertype, so its feature IDs start at 0; IDs 0 to 9 cover its ten
		// features, and its subclasses must start numbering at 10.
		createEAttribute(artifactEClass, 0);
		createEAttribute(artifactEClass, 1);
		createEAttribute(artifactEClass, 2);
		createEAttribute(artifactEClass, 3);
		// ID 4 is the only reference among Artifact's features; its position must match the
		// EReference cast in getArtifact_Artifacts.
		createEReference(artifactEClass, 4);
		createEAttribute(artifactEClass, 5);
		createEAttribute(artifactEClass, 6);
		createEAttribute(artifactEClass, 7);
		createEAttribute(artifactEClass, 8);
		createEAttribute(artifactEClass, 9);

		// Classifier IDs 0 to 13 number the classes in this order. PluginExtension's feature IDs
		// begin at 10 because initializePackageContents makes Artifact its supertype, and Artifact
		// contributes IDs 0 to 9.
		pluginExtensionEClass = createEClass(1);
		createEAttribute(pluginExtensionEClass, 10);
		createEAttribute(pluginExtensionEClass, 11);
		createEAttribute(pluginExtensionEClass, 12);
		createEAttribute(pluginExtensionEClass, 13);
		createEAttribute(pluginExtensionEClass, 14);

		releaseUnitEClass = createEClass(2);
		// ReleaseUnit has one own attribute, so it uses only ID 10; its supertype is also
		// Artifact.
		createEAttribute(releaseUnitEClass, 10);

		featureEClass = createEClass(3);
		createEAttribute(featureEClass, 10);
		createEAttribute(featureEClass, 11);
		createEAttribute(featureEClass, 12);
		createEAttribute(featureEClass, 13);
		// Feature's IDs 10 to 16 mix attributes and references; the references at 14 and 15 line
		// up with the EReference casts at local indices 4 and 5.
		createEReference(featureEClass, 14);
		createEReference(featureEClass, 15);
		createEAttribute(featureEClass, 16);

		featureMemberEClass = createEClass(4);
		// FeatureMember gets no supertype, so its IDs restart at 0; the same restart holds for
		// FeatureRequire, ExportPackage, ImportedPackage, PluginRequire and ExternalLib below.
		createEAttribute(featureMemberEClass, 0);
		createEAttribute(featureMemberEClass, 1);
		createEAttribute(featureMemberEClass, 2);
		createEAttribute(featureMemberEClass, 3);
		createEAttribute(featureMemberEClass, 4);

		featureRequireEClass = createEClass(5);
		createEAttribute(featureRequireEClass, 0);
		createEAttribute(featureRequireEClass, 1);
		createEAttribute(featureRequireEClass, 2);

		pluginEClass = createEClass(6);
		// Plugin extends Artifact, so its ten own features take IDs 10 to 19, with the references
		// at 16 to 18.
		createEAttribute(pluginEClass, 10);
		createEAttribute(pluginEClass, 11);
		createEAttribute(pluginEClass, 12);
		createEAttribute(pluginEClass, 13);
		createEAttribute(pluginEClass, 14);
		createEAttribute(pluginEClass, 15);
		createEReference(pluginEClass, 16);
		createEReference(pluginEClass, 17);
		createEReference(pluginEClass, 18);
		createEAttribute(pluginEClass, 19);

		// HelpDocPlugin creates no features; everything it has comes from Plugin.
		helpDocPluginEClass = createEClass(7);

		modelPluginEClass = createEClass(8);
		// 20 is the ten Artifact features plus the ten Plugin features that ModelPlugin inherits
		// through Plugin; adding a feature to Artifact or Plugin would shift these IDs.
		createEAttribute(modelPluginEClass, 20);
		createEAttribute(modelPluginEClass, 21);
		createEAttribute(modelPluginEClass, 22);
		createEAttribute(modelPluginEClass, 23);

		exportPackageEClass = createEClass(9);
		createEAttribute(exportPackageEClass, 0);
		createEAttribute(exportPackageEClass, 1);

		importedPackageEClass = createEClass(10);
		createEAttribute(importedPackageEClass, 0);
		createEAttribute(importedPackageEClass, 1);
		createEAttribute(importedPackageEClass, 2);

		pluginRequireEClass = createEClass(11);
		createEAttribute(pluginRequireEClass, 0);
		createEAttribute(pluginRequireEClass, 1);
		createEAttribute(pluginRequireEClass, 2);
		createEAttribute(pluginRequireEClass, 3);

		externalLibPluginEClass = createEClass(12);
		// ExternalLibPlugin extends Plugin just as ModelPlugin does, so its one reference also
		// gets ID 20.
		createEReference(externalLibPluginEClass, 20);

		externalLibEClass = createEClass(13);
		createEAttribute(externalLibEClass, 0);
		createEAttribute(externalLibEClass, 1);

		// Create enums
		releaseUnitTypeEEnum = createEEnum(14);
		// Enum classifier IDs continue after the last class ID, 13.
		itDevelopmentModeEEnum = createEEnum(15);
		btCategoryEEnum = createEEnum(16);
		modelSourceTypeEEnum = createEEnum(17);
	}

	/**
	 * Guard for initializePackageContents, kept separate from isCreated so each phase runs once on
	 * its own terms.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model. This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// A repeated call returns at once, so supertypes, enum literals and annotations are never
		// added twice.
		if (isInitialized)
			return;
		isInitialized = true;

		// Initialize package
		setName("framework");
		// The prefix and namespace URI are used when the model is written to and read from XML;
		// setNsURI must use the same URI that init() looks up in the registry.
		setNsPrefix("edkf");
		setNsURI("http://xsd.tns.tibco.com/plugin/edk/model/framework");

		// Obtain other dependent packages
		XMLTypePackage theXMLTypePackage = (XMLTypePackage) EPackage.Registry.INSTANCE
				.getEPackage(XMLTypePackage.eNS_URI);

		// Add supertypes to classes
		pluginExtensionEClass.getESuperTypes().add(this.getArtifact());
		// These supertype links are what make the numbering in createPackageContents consistent:
		// they place Artifact's ten features ahead of each subclass's own features.
		releaseUnitEClass.getESuperTypes().add(this.getArtifact());
		featureEClass.getESuperTypes().add(this.getArtifact());
		pluginEClass.getESuperTypes().add(this.getArtifact());
		// HelpDocPlugin, ModelPlugin and ExternalLibPlugin extend Plugin and so inherit Artifact
		// indirectly, which gives them twenty inherited features.
		helpDocPluginEClass.getESuperTypes().add(this.getPlugin());
		modelPluginEClass.getESuperTypes().add(this.getPlugin());
		externalLibPluginEClass.getESuperTypes().add(this.getPlugin());

		// Initialize classes and features; add operations and parameters
		initEClass(artifactEClass, Artifact.class, "Artifact", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// After the name come the default value, lower and upper bound, and instance class, then
		// the flags transient, volatile, changeable, unsettable, ID, unique, derived and ordered.
		// Bounds of 1 and 1 make uid a required single string with no default.
		initEAttribute(getArtifact_Uid(), theXMLTypePackage.getString(), "uid",
				null, 1, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		// A lower bound of 0 makes name optional; the literal after the name is its default,
		// stored as a string and converted through the XML string type.
		initEAttribute(getArtifact_Name(), theXMLTypePackage.getString(),
				"name", "%pluginName", 0, 1, Artifact.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		// IS_UNSETTABLE lets version tell "never set" apart from "set to the default", unlike uid
		// and name above.
		initEAttribute(getArtifact_Version(), theXMLTypePackage.getString(),
				"version", "1.0.0.qualifier", 0, 1, Artifact.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArtifact_TemplatePath(), theXMLTypePackage
				.getString(), "templatePath", "", 1, 1, Artifact.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A containment (IS_COMPOSITE) reference from Artifact to Artifact with upper bound -1
		// (unbounded), so an Artifact can own a tree of child Artifacts. No opposite is declared
		// and proxies are not resolved.
		initEReference(getArtifact_Artifacts(), this.getArtifact(), null,
				"artifacts", null, 0, -1, Artifact.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default "false" is parsed by the XML boolean type, so a new Artifact reports hasLeaf
		// as false until it is set.
		initEAttribute(getArtifact_HasLeaf(), theXMLTypePackage.getBoolean(),
				"hasLeaf", "false", 1, 1, Artifact.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getArtifact_Output(),
				theXMLTypePackage.getString(), "output", null, 1, 1,
				Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		
		// The default "0" is converted by the XML int type; sequence is required with bounds 1 and
		// 1.
		initEAttribute(getArtifact_Sequence(),
				theXMLTypePackage.getInt(), "sequence", "0", 1, 1,
				Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEAttribute(getArtifact_Skipped(),
				theXMLTypePackage.getBoolean(), "skipped", "false", 1, 1,
				Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

         // Typed with Ecore's EMap data type and marked IS_TRANSIENT, so artifactContext is left
         // out when the model is saved.
         initEAttribute(getArtifact_ArtifactContext(),
                 ecorePackage.getEMap(),
                 "artifactContext",
                 null,
                 1,
                 1,
                 Artifact.class,
                 IS_TRANSIENT,
                 !IS_VOLATILE,
                 IS_CHANGEABLE,
                 !IS_UNSETTABLE,
                 !IS_ID,
                 IS_UNIQUE,
                 !IS_DERIVED,
                 IS_ORDERED);  
				

		// PluginExtension's five own attributes are initialized in the same order as their IDs 10
		// to 14.
		initEClass(pluginExtensionEClass, PluginExtension.class,
				"PluginExtension", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPluginExtension_BaseLocation(), theXMLTypePackage
				.getString(), "baseLocation", null, 1, 1, PluginExtension.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Pairs a literal default with IS_UNSETTABLE, so an unset organizationName reads as the
		// default while still counting as not set.
		initEAttribute(getPluginExtension_OrganizationName(),
				theXMLTypePackage.getString(), "organizationName",
				"Example Corp.", 0, 1, PluginExtension.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// basePackageName is required, with bounds 1 and 1 and no default.
		initEAttribute(getPluginExtension_BasePackageName(),
				theXMLTypePackage.getString(), "basePackageName", null, 1, 1,
				PluginExtension.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getPluginExtension_RootTemplatePath(),
				theXMLTypePackage.getString(), "rootTemplatePath", null, 1, 1,
				PluginExtension.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		// Typed with Ecore's EString rather than the XML string type used by its neighbours; both
		// hold java.lang.String values.
		initEAttribute(getPluginExtension_ProductName(), ecorePackage
				.getEString(), "productName", null, 1, 1,
				PluginExtension.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		// Declares an operation named getReleaseUnits that returns zero or more ReleaseUnit
		// objects; only its signature is recorded in the metamodel here.
		addEOperation(pluginExtensionEClass, this
				.getReleaseUnit(), "getReleaseUnits", 0, -1);

		initEClass(releaseUnitEClass, ReleaseUnit.class, "ReleaseUnit",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Typed by this package's ReleaseUnitType enum, whose six literals are added near the end
		// of this method; a lower bound of 0 makes the attribute optional.
		initEAttribute(getReleaseUnit_Type(), this.getReleaseUnitType(),
				"type", null, 0, 1, ReleaseUnit.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		// getFeatures and getPlugins are declared in that order, each returning zero or more
		// results.
		addEOperation(releaseUnitEClass, this.getFeature(),
				"getFeatures", 0, -1);

		addEOperation(releaseUnitEClass, this.getPlugin(), "getPlugins",
				0, -1);

		initEClass(featureEClass, Feature.class, "Feature", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Feature's id is required but is not flagged with IS_ID, so it does not act as the
		// object's identifier.
		initEAttribute(getFeature_Id(), theXMLTypePackage.getString(), "id",
				null, 1, 1, Feature.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getFeature_FeatureName(), theXMLTypePackage.getString(),
				"featureName", "%featureName", 1, 1, Feature.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getFeature_Provider(), theXMLTypePackage.getString(),
				"provider", "%providerName", 0, 1, Feature.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getFeature_Description(), theXMLTypePackage.getString(),
				"description", null, 0, 1, Feature.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		// Containment list of FeatureRequire objects; a lower bound of 0 allows a Feature with no
		// requirements.
		initEReference(getFeature_Requires(), this.getFeatureRequire(), null,
				"requires", null, 0, -1, Feature.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A lower bound of 1 means a Feature must contain at least one FeatureMember under plugin,
		// unlike the optional requires list above.
		initEReference(getFeature_Plugin(), this.getFeatureMember(), null,
				"plugin", null, 1, -1, Feature.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Bounds 0 and -1 make crossDependencies a possibly empty list of strings.
		initEAttribute(getFeature_CrossDependencies(), theXMLTypePackage
				.getString(), "crossDependencies", null, 0, -1, Feature.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(featureMemberEClass, FeatureMember.class, "FeatureMember",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Integer attributes with a null default and IS_UNSETTABLE, so a caller can tell a
		// never-set downloadSize or installSize from an explicit value by checking whether it is
		// set.
		initEAttribute(getFeatureMember_DownloadSize(), theXMLTypePackage
				.getInt(), "downloadSize", null, 0, 1, FeatureMember.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getFeatureMember_Id(), theXMLTypePackage.getString(),
				"id", null, 1, 1, FeatureMember.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getFeatureMember_InstallSize(), theXMLTypePackage
				.getInt(), "installSize", null, 0, 1, FeatureMember.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getFeatureMember_Unpack(), theXMLTypePackage
				.getBoolean(), "unpack", "false", 0, 1, FeatureMember.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A FeatureMember needs both id and version, each with bounds 1 and 1.
		initEAttribute(getFeatureMember_Version(), theXMLTypePackage
				.getString(), "version", null, 1, 1, FeatureMember.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(featureRequireEClass, FeatureRequire.class,
				"FeatureRequire", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getFeatureRequire_Feature(), theXMLTypePackage
				.getString(), "feature", "", 0, 1, FeatureRequire.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// When match is not set it takes the literal default "compatible".
		initEAttribute(getFeatureRequire_Match(), theXMLTypePackage.getString(),
				"match", "compatible", 0, 1, FeatureRequire.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getFeatureRequire_Version(), theXMLTypePackage
				.getString(), "version", null, 0, 1, FeatureRequire.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Plugin's attributes and references are initialized in ID order, 10 to 19, matching the
		// getter indices 0 to 9.
		initEClass(pluginEClass, Plugin.class, "Plugin", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPlugin_Id(), theXMLTypePackage.getString(), "id",
				null, 1, 1, Plugin.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getPlugin_PluginName(), theXMLTypePackage.getString(),
				"pluginName", "%pluginName", 1, 1, Plugin.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getPlugin_Provider(), theXMLTypePackage.getString(),
				"provider", "%providerName", 0, 1, Plugin.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		// Bounds of 1 and -1 make sourceFolder a list of strings that must hold at least one
		// entry.
		initEAttribute(getPlugin_SourceFolder(), theXMLTypePackage.getString(),
				"sourceFolder", "", 1, -1, Plugin.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getPlugin_ActivatorClassName(), theXMLTypePackage
				.getString(), "activatorClassName", null, 0, 1, Plugin.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPlugin_Description(), theXMLTypePackage.getString(),
				"description", null, 0, 1, Plugin.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		// The three Plugin containment lists (pluginRequire, importPackage, exportPackage) each
		// allow zero or more owned children.
		initEReference(getPlugin_PluginRequire(), this.getPluginRequire(),
				null, "pluginRequire", null, 0, -1, Plugin.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getPlugin_ImportPackage(), this.getImportedPackage(),
				null, "importPackage", null, 0, -1, Plugin.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(getPlugin_ExportPackage(), this.getExportPackage(),
				null, "exportPackage", null, 0, -1, Plugin.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getPlugin_CrossDependencies(), theXMLTypePackage
				.getString(), "crossDependencies", null, 0, -1, Plugin.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// HelpDocPlugin registers only its class; all of its features come from Plugin.
		initEClass(helpDocPluginEClass, HelpDocPlugin.class, "HelpDocPlugin",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(modelPluginEClass, ModelPlugin.class, "ModelPlugin",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getModelPlugin_EcoreFileName(), theXMLTypePackage
				.getString(), "ecoreFileName", null, 1, 1, ModelPlugin.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Typed by the ModelSourceType enum and required by its bounds of 1 and 1.
		initEAttribute(getModelPlugin_ModelSourceType(), this
				.getModelSourceType(), "modelSourceType", null, 1, 1,
				ModelPlugin.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getModelPlugin_EpackagePrefix(), theXMLTypePackage
				.getString(), "epackagePrefix", null, 1, 1, ModelPlugin.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// ecoreDenpendency is an optional, unbounded list of strings.
		initEAttribute(getModelPlugin_EcoreDenpendency(), theXMLTypePackage
				.getString(), "ecoreDenpendency", null, 0, -1, ModelPlugin.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// ExportPackage, ImportedPackage and PluginRequire hold only string attributes, and all of
		// them are optional except PluginRequire's id.
		initEClass(exportPackageEClass, ExportPackage.class, "ExportPackage",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getExportPackage_Id(), theXMLTypePackage.getString(),
				"id", null, 0, 1, ExportPackage.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getExportPackage_VersionRange(), theXMLTypePackage
				.getString(), "versionRange", null, 0, 1, ExportPackage.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(importedPackageEClass, ImportedPackage.class,
				"ImportedPackage", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getImportedPackage_Id(), theXMLTypePackage.getString(),
				"id", null, 0, 1, ImportedPackage.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getImportedPackage_Resolution(), theXMLTypePackage
				.getString(), "resolution", null, 0, 1, ImportedPackage.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getImportedPackage_VersionRange(), theXMLTypePackage
				.getString(), "versionRange", null, 0, 1,
				ImportedPackage.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(pluginRequireEClass, PluginRequire.class, "PluginRequire",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPluginRequire_Id(), theXMLTypePackage.getString(),
				"id", null, 1, 1, PluginRequire.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getPluginRequire_Resolution(), theXMLTypePackage
				.getString(), "resolution", null, 0, 1, PluginRequire.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPluginRequire_VersionRange(), theXMLTypePackage
				.getString(), "versionRange", null, 0, 1, PluginRequire.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPluginRequire_Visibility(), theXMLTypePackage
				.getString(), "visibility", null, 0, 1, PluginRequire.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(externalLibPluginEClass, ExternalLibPlugin.class,
				"ExternalLibPlugin", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// Containment list of ExternalLib objects owned by an ExternalLibPlugin.
		initEReference(getExternalLibPlugin_ExternalLibs(), this
				.getExternalLib(), null, "externalLibs", null, 0, -1,
				ExternalLibPlugin.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(externalLibEClass, ExternalLib.class, "ExternalLib",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getExternalLib_Path(), theXMLTypePackage.getString(),
				"path", null, 0, 1, ExternalLib.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getExternalLib_ExportVersion(), theXMLTypePackage
				.getString(), "exportVersion", null, 0, 1, ExternalLib.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(releaseUnitTypeEEnum, ReleaseUnitType.class,
				"ReleaseUnitType");
		// The order of the addEEnumLiteral calls sets each literal's position in the enum's
		// literal list.
		addEEnumLiteral(releaseUnitTypeEEnum, ReleaseUnitType.COMMON_LITERAL);
		addEEnumLiteral(releaseUnitTypeEEnum, ReleaseUnitType.MODEL_LITERAL);
		addEEnumLiteral(releaseUnitTypeEEnum, ReleaseUnitType.RUNTIME_LITERAL);
		addEEnumLiteral(releaseUnitTypeEEnum, ReleaseUnitType.DESIGN_LITERAL);
		addEEnumLiteral(releaseUnitTypeEEnum, ReleaseUnitType.ADMIN_LITERAL);
		addEEnumLiteral(releaseUnitTypeEEnum, ReleaseUnitType.USER_RU_LITERAL);

		// ItDevelopmentMode and BTCategory are built the same way, with three literals each.
		initEEnum(itDevelopmentModeEEnum, ItDevelopmentMode.class,
				"ItDevelopmentMode");
		addEEnumLiteral(itDevelopmentModeEEnum,
				ItDevelopmentMode.DOWNONLY_LITERAL);
		addEEnumLiteral(itDevelopmentModeEEnum,
				ItDevelopmentMode.UPONLY_LITERAL);
		addEEnumLiteral(itDevelopmentModeEEnum,
				ItDevelopmentMode.UPANDDOWN_LITERAL);

		initEEnum(btCategoryEEnum, BTCategory.class, "BTCategory");
		addEEnumLiteral(btCategoryEEnum, BTCategory.SERVICEONLY_LITERAL);
		addEEnumLiteral(btCategoryEEnum, BTCategory.REFERENCEONLY_LITERAL);
		addEEnumLiteral(btCategoryEEnum,
				BTCategory.SERVICEANDREFERENCE_LITERAL);

		initEEnum(modelSourceTypeEEnum, ModelSourceType.class,
				"ModelSourceType");
		// ModelSourceType gets three literals, in the order ECORE, GENMODEL, XSD.
		addEEnumLiteral(modelSourceTypeEEnum, ModelSourceType.ECORE_LITERAL);
		addEEnumLiteral(modelSourceTypeEEnum, ModelSourceType.GENMODEL_LITERAL);
		addEEnumLiteral(modelSourceTypeEEnum, ModelSourceType.XSD_LITERAL);

		// Create resource
		createResource("http://xsd.tns.tibco.com/plugin/edk/model/framework");

		// Create annotations
		// http:///org/eclipse/emf/ecore/util/ExtendedMetaData
		createExtendedMetaDataAnnotations();
	}

	/**
	 * Initializes the annotations for
	 * <b>http:///org/eclipse/emf/ecore/util/ExtendedMetaData</b>.
	 */
	protected void createExtendedMetaDataAnnotations() {
		// Every annotation below uses this source key, which EMF's ExtendedMetaData reads to map
		// classes and features onto XML names and structure.
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";
		// The string array alternates keys and values: here name is "artifact" and kind is
		// "elementOnly", so the class is serialized as an element whose content is only child
		// elements.
		addAnnotation(artifactEClass, source, new String[] { "name",
				"artifact", "kind", "elementOnly" });
		// kind "element" writes uid as a child element in the package's own namespace, which is
		// what ##targetNamespace stands for.
		addAnnotation(getArtifact_Uid(), source, new String[] { "kind",
				"element", "name", "uid", "namespace", "##targetNamespace" });
		addAnnotation(getArtifact_Name(), source, new String[] { "kind",
				"element", "name", "name", "namespace", "##targetNamespace" });
		addAnnotation(getArtifact_Version(), source, new String[] { "kind",
				"element", "name", "version", "namespace", "##targetNamespace" });
		addAnnotation(getArtifact_TemplatePath(), source, new String[] {
				"kind", "element", "name", "templatePath", "namespace",
				"##targetNamespace" });
		// output is likewise mapped to a child element of the same name.
		addAnnotation(getArtifact_Output(), source, new String[] {
				"kind", "element", "name", "output", "namespace",
				"##targetNamespace" });
		// PluginExtension appears in XML under the lowercase name "pluginextension".
		addAnnotation(pluginExtensionEClass, source, new String[] { "name",
				"pluginextension", "kind", "elementOnly" });
		addAnnotation(getPluginExtension_BaseLocation(), source, new String[] {
				"kind", "element", "name", "baseLocation", "namespace",
				"##targetNamespace" });
		addAnnotation(getPluginExtension_OrganizationName(), source,
				new String[] { "kind", "element", "name", "organizationName",
						"namespace", "##targetNamespace" });
		addAnnotation(getPluginExtension_BasePackageName(), source,
				new String[] { "kind", "element", "name", "basePackageName",
						"namespace", "##targetNamespace" });
		addAnnotation(releaseUnitEClass, source, new String[] { "name",
				"releaseUnit", "kind", "elementOnly" });
		// Feature maps to an element-only "feature" element whose listed features, including both
		// references, are child elements.
		addAnnotation(featureEClass, source, new String[] { "name", "feature",
				"kind", "elementOnly" });
		addAnnotation(getFeature_Id(), source, new String[] { "kind",
				"element", "name", "id", "namespace", "##targetNamespace" });
		addAnnotation(getFeature_Provider(), source, new String[] { "kind",
				"element", "name", "provider", "namespace", "##targetNamespace" });
		addAnnotation(getFeature_Description(), source, new String[] { "kind",
				"element", "name", "description", "namespace",
				"##targetNamespace" });
		addAnnotation(getFeature_Requires(), source, new String[] { "kind",
				"element", "name", "requires", "namespace", "##targetNamespace" });
		addAnnotation(getFeature_Plugin(), source, new String[] { "kind",
				"element", "name", "plugin", "namespace", "##targetNamespace" });
		// kind "empty" gives the FeatureMember element no content; its features below are kind
		// "attribute" and are written as XML attributes on that element.
		addAnnotation(featureMemberEClass, source, new String[] { "name",
				"featureMember", "kind", "empty" });
		addAnnotation(getFeatureMember_DownloadSize(), source, new String[] {
				"kind", "attribute", "name", "downloadSize" });
		addAnnotation(getFeatureMember_Id(), source, new String[] { "kind",
				"attribute", "name", "id" });
		addAnnotation(getFeatureMember_InstallSize(), source, new String[] {
				"kind", "attribute", "name", "installSize" });
		addAnnotation(getFeatureMember_Unpack(), source, new String[] { "kind",
				"attribute", "name", "unpack" });
		addAnnotation(getFeatureMember_Version(), source, new String[] { "kind",
				"attribute", "name", "version" });
		// FeatureRequire appears in XML under the name "import" rather than its class name.
		addAnnotation(featureRequireEClass, source, new String[] { "name",
				"import", "kind", "empty" });
		addAnnotation(getFeatureRequire_Feature(), source, new String[] {
				"kind", "attribute", "name", "feature" });
		addAnnotation(getFeatureRequire_Match(), source, new String[] { "kind",
				"attribute", "name", "match" });
		addAnnotation(getFeatureRequire_Version(), source, new String[] {
				"kind", "attribute", "name", "version" });
		// Plugin's listed features are all child elements in the target namespace.
		addAnnotation(pluginEClass, source, new String[] { "name", "plugin",
				"kind", "elementOnly" });
		addAnnotation(getPlugin_Id(), source, new String[] { "kind", "element",
				"name", "id", "namespace", "##targetNamespace" });
		addAnnotation(getPlugin_Provider(), source, new String[] { "kind",
				"element", "name", "provider", "namespace", "##targetNamespace" });
		addAnnotation(getPlugin_SourceFolder(), source, new String[] { "kind",
				"element", "name", "sourceFolder", "namespace",
				"##targetNamespace" });
		addAnnotation(getPlugin_ActivatorClassName(), source, new String[] {
				"kind", "element", "name", "activatorClassName", "namespace",
				"##targetNamespace" });
		addAnnotation(getPlugin_Description(), source, new String[] { "kind",
				"element", "name", "description", "namespace",
				"##targetNamespace" });
		addAnnotation(getPlugin_PluginRequire(), source, new String[] { "kind",
				"element", "name", "pluginRequire", "namespace",
				"##targetNamespace" });
		addAnnotation(getPlugin_ImportPackage(), source, new String[] { "kind",
				"element", "name", "importPackage", "namespace",
				"##targetNamespace" });
		addAnnotation(getPlugin_ExportPackage(), source, new String[] { "kind",
				"element", "name", "exportPackage", "namespace",
				"##targetNamespace" });
		// ExportPackage is declared elementOnly, yet its id and versionRange are mapped as XML
		// attributes.
		addAnnotation(exportPackageEClass, source, new String[] { "name",
				"exportPackage", "kind", "elementOnly" });
		addAnnotation(getExportPackage_Id(), source, new String[] { "kind",
				"attribute", "name", "id" });
		addAnnotation(getExportPackage_VersionRange(), source, new String[] {
				"kind", "attribute", "name", "versionRange" });
		// ImportedPackage and PluginRequire keep capitalized XML names, unlike the lowercase names
		// given to the other annotated classes.
		addAnnotation(importedPackageEClass, source, new String[] { "name",
				"ImportedPackage", "kind", "empty" });
		addAnnotation(getImportedPackage_Id(), source, new String[] { "kind",
				"attribute", "name", "id" });
		addAnnotation(getImportedPackage_Resolution(), source, new String[] {
				"kind", "attribute", "name", "resolution" });
		addAnnotation(getImportedPackage_VersionRange(), source, new String[] {
				"kind", "attribute", "name", "versionRange" });
		addAnnotation(pluginRequireEClass, source, new String[] { "name",
				"PluginRequire", "kind", "empty" });
		addAnnotation(getPluginRequire_Id(), source, new String[] { "kind",
				"attribute", "name", "id" });
		addAnnotation(getPluginRequire_Resolution(), source, new String[] {
				"kind", "attribute", "name", "resolution" });
		addAnnotation(getPluginRequire_VersionRange(), source, new String[] {
				"kind", "attribute", "name", "versionRange" });
		// visibility becomes an XML attribute on the empty PluginRequire element, like the three
		// PluginRequire features above it.
		addAnnotation(getPluginRequire_Visibility(), source, new String[] {
				"kind", "attribute", "name", "visibility" });
	};

} //FrameworkPackageImpl
