/*
 * Defines the framework package's metamodel as EMF constants and accessors: fourteen classes and
 * four enumerations, each with a fixed integer id, plus per-class feature ids and feature counts.
 * The shared singleton eINSTANCE is built by FrameworkPackageImpl.init() when it is first read.
 * Every accessor is then called on that singleton to obtain the EClass, EAttribute, EReference or
 * EEnum objects. The nested Literals interface caches those objects as constants, so it can only
 * be initialized once eINSTANCE exists. Classes whose first ids match Artifact's or Plugin's
 * repeat them before adding their own.
 */
package com.tibco.plugin.edk.model.framework;

import com.tibco.plugin.edk.model.framework.impl.FrameworkPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface FrameworkPackage
        extends EPackage {
    String eNAME = "framework";
    /**
     * The namespace URI is the key under which EMF registries and serialized documents find this
     * package, so documents written with a different URI would not resolve to it.
     */
    String eNS_URI = "http://xsd.tns.tibco.com/plugin/edk/model/framework";
    /**
     * The prefix is used for the namespace when instances are serialized as XML.
     */
    String eNS_PREFIX = "edkf";
    /**
     * Set once, in the interface's static initializer. Reading the int or String constants does
     * not trigger it, because Java inlines compile-time constants; only touching eINSTANCE, or
     * initializing Literals, runs init().
     */
    FrameworkPackage eINSTANCE = FrameworkPackageImpl.init();
    /**
     * Classifier ids run 0 to 13 for classes and 14 to 17 for enums, each being the classifier's
     * position. Feature ids below restart at 0 within each class.
     */
    int ARTIFACT = 0;
    /**
     * Artifact's ten features take ids 0 to 9. Every class that repeats these names keeps the same
     * numbers, so code that addresses one of these features by id works the same on any of those
     * classes.
     */
    int ARTIFACT__UID = 0;
    int ARTIFACT__NAME = 1;
    int ARTIFACT__VERSION = 2;
    int ARTIFACT__TEMPLATE_PATH = 3;
    int ARTIFACT__ARTIFACTS = 4;
    int ARTIFACT__HAS_LEAF = 5;
    int ARTIFACT__OUTPUT = 6;
    int ARTIFACT__SEQUENCE = 7;
    int ARTIFACT__SKIPPED = 8;
    int ARTIFACT__ARTIFACT_CONTEXT = 9;
    /**
     * A FEATURE_COUNT is one past the highest feature id, i.e. the number of features including
     * inherited ones; Artifact has ids 0 to 9, so its count is 10.
     */
    int ARTIFACT_FEATURE_COUNT = 10;
    /**
     * Ids 0 to 9 repeat Artifact's; the five own features follow at 10 to 14, giving
     * PLUGIN_EXTENSION_FEATURE_COUNT = 10 + 5 = 15.
     */
    int PLUGIN_EXTENSION = 1;
    int PLUGIN_EXTENSION__UID = 0;
    int PLUGIN_EXTENSION__NAME = 1;
    int PLUGIN_EXTENSION__VERSION = 2;
    int PLUGIN_EXTENSION__TEMPLATE_PATH = 3;
    int PLUGIN_EXTENSION__ARTIFACTS = 4;
    int PLUGIN_EXTENSION__HAS_LEAF = 5;
    int PLUGIN_EXTENSION__OUTPUT = 6;
    int PLUGIN_EXTENSION__SEQUENCE = 7;
    int PLUGIN_EXTENSION__SKIPPED = 8;
    int PLUGIN_EXTENSION__ARTIFACT_CONTEXT = 9;
    int PLUGIN_EXTENSION__BASE_LOCATION = 10;
    int PLUGIN_EXTENSION__ORGANIZATION_NAME = 11;
    int PLUGIN_EXTENSION__BASE_PACKAGE_NAME = 12;
    int PLUGIN_EXTENSION__ROOT_TEMPLATE_PATH = 13;
    int PLUGIN_EXTENSION__PRODUCT_NAME = 14;
    int PLUGIN_EXTENSION_FEATURE_COUNT = 15;
    /**
     * ReleaseUnit adds only its type after the ten Artifact ids, so its count is 10 + 1 = 11.
     */
    int RELEASE_UNIT = 2;
    int RELEASE_UNIT__UID = 0;
    int RELEASE_UNIT__NAME = 1;
    int RELEASE_UNIT__VERSION = 2;
    int RELEASE_UNIT__TEMPLATE_PATH = 3;
    int RELEASE_UNIT__ARTIFACTS = 4;
    int RELEASE_UNIT__HAS_LEAF = 5;
    int RELEASE_UNIT__OUTPUT = 6;
    int RELEASE_UNIT__SEQUENCE = 7;
    int RELEASE_UNIT__SKIPPED = 8;
    int RELEASE_UNIT__ARTIFACT_CONTEXT = 9;
    int RELEASE_UNIT__TYPE = 10;
    int RELEASE_UNIT_FEATURE_COUNT = 11;
    /**
     * Feature adds seven features at 10 to 16 after Artifact's ten, so FEATURE_FEATURE_COUNT is 10
     * + 7 = 17.
     */
    int FEATURE = 3;
    int FEATURE__UID = 0;
    int FEATURE__NAME = 1;
    int FEATURE__VERSION = 2;
    int FEATURE__TEMPLATE_PATH = 3;
    int FEATURE__ARTIFACTS = 4;
    int FEATURE__HAS_LEAF = 5;
    int FEATURE__OUTPUT = 6;
    int FEATURE__SEQUENCE = 7;
    int FEATURE__SKIPPED = 8;
    int FEATURE__ARTIFACT_CONTEXT = 9;
    int FEATURE__ID = 10;
    int FEATURE__FEATURE_NAME = 11;
    int FEATURE__PROVIDER = 12;
    int FEATURE__DESCRIPTION = 13;
    int FEATURE__REQUIRES = 14;
    int FEATURE__PLUGIN = 15;
    int FEATURE__CROSS_DEPENDENCIES = 16;
    int FEATURE_FEATURE_COUNT = 17;
    /**
     * FeatureMember does not repeat the Artifact ids, so its five features start at 0. The same
     * holds for FeatureRequire, ExportPackage, ImportedPackage, PluginRequire and ExternalLib.
     */
    int FEATURE_MEMBER = 4;
    int FEATURE_MEMBER__DOWNLOAD_SIZE = 0;
    int FEATURE_MEMBER__ID = 1;
    int FEATURE_MEMBER__INSTALL_SIZE = 2;
    int FEATURE_MEMBER__UNPACK = 3;
    int FEATURE_MEMBER__VERSION = 4;
    int FEATURE_MEMBER_FEATURE_COUNT = 5;
    int FEATURE_REQUIRE = 5;
    int FEATURE_REQUIRE__FEATURE = 0;
    int FEATURE_REQUIRE__MATCH = 1;
    int FEATURE_REQUIRE__VERSION = 2;
    int FEATURE_REQUIRE_FEATURE_COUNT = 3;
    /**
     * Plugin adds ten features, 10 to 19, after Artifact's ten, for a count of 20. HelpDocPlugin,
     * ModelPlugin and ExternalLibPlugin repeat all twenty of these ids unchanged.
     */
    int PLUGIN = 6;
    int PLUGIN__UID = 0;
    int PLUGIN__NAME = 1;
    int PLUGIN__VERSION = 2;
    int PLUGIN__TEMPLATE_PATH = 3;
    int PLUGIN__ARTIFACTS = 4;
    int PLUGIN__HAS_LEAF = 5;
    int PLUGIN__OUTPUT = 6;
    int PLUGIN__SEQUENCE = 7;
    int PLUGIN__SKIPPED = 8;
    int PLUGIN__ARTIFACT_CONTEXT = 9;
    int PLUGIN__ID = 10;
    int PLUGIN__PLUGIN_NAME = 11;
    int PLUGIN__PROVIDER = 12;
    int PLUGIN__SOURCE_FOLDER = 13;
    int PLUGIN__ACTIVATOR_CLASS_NAME = 14;
    int PLUGIN__DESCRIPTION = 15;
    int PLUGIN__PLUGIN_REQUIRE = 16;
    int PLUGIN__IMPORT_PACKAGE = 17;
    int PLUGIN__EXPORT_PACKAGE = 18;
    int PLUGIN__CROSS_DEPENDENCIES = 19;
    int PLUGIN_FEATURE_COUNT = 20;
    /**
     * HelpDocPlugin's ids and its count of 20 match Plugin's exactly, so it declares no features
     * of its own. Accordingly, only getHelpDocPlugin exists for it, with no feature accessors.
     */
    int HELP_DOC_PLUGIN = 7;
    int HELP_DOC_PLUGIN__UID = 0;
    int HELP_DOC_PLUGIN__NAME = 1;
    int HELP_DOC_PLUGIN__VERSION = 2;
    int HELP_DOC_PLUGIN__TEMPLATE_PATH = 3;
    int HELP_DOC_PLUGIN__ARTIFACTS = 4;
    int HELP_DOC_PLUGIN__HAS_LEAF = 5;
    int HELP_DOC_PLUGIN__OUTPUT = 6;
    int HELP_DOC_PLUGIN__SEQUENCE = 7;
    int HELP_DOC_PLUGIN__SKIPPED = 8;
    int HELP_DOC_PLUGIN__ARTIFACT_CONTEXT = 9;
    int HELP_DOC_PLUGIN__ID = 10;
    int HELP_DOC_PLUGIN__PLUGIN_NAME = 11;
    int HELP_DOC_PLUGIN__PROVIDER = 12;
    int HELP_DOC_PLUGIN__SOURCE_FOLDER = 13;
    int HELP_DOC_PLUGIN__ACTIVATOR_CLASS_NAME = 14;
    int HELP_DOC_PLUGIN__DESCRIPTION = 15;
    int HELP_DOC_PLUGIN__PLUGIN_REQUIRE = 16;
    int HELP_DOC_PLUGIN__IMPORT_PACKAGE = 17;
    int HELP_DOC_PLUGIN__EXPORT_PACKAGE = 18;
    int HELP_DOC_PLUGIN__CROSS_DEPENDENCIES = 19;
    int HELP_DOC_PLUGIN_FEATURE_COUNT = 20;
    /**
     * ModelPlugin appends four features at 20 to 23 to Plugin's twenty, giving
     * MODEL_PLUGIN_FEATURE_COUNT = 24.
     */
    int MODEL_PLUGIN = 8;
    int MODEL_PLUGIN__UID = 0;
    int MODEL_PLUGIN__NAME = 1;
    int MODEL_PLUGIN__VERSION = 2;
    int MODEL_PLUGIN__TEMPLATE_PATH = 3;
    int MODEL_PLUGIN__ARTIFACTS = 4;
    int MODEL_PLUGIN__HAS_LEAF = 5;
    int MODEL_PLUGIN__OUTPUT = 6;
    int MODEL_PLUGIN__SEQUENCE = 7;
    int MODEL_PLUGIN__SKIPPED = 8;
    int MODEL_PLUGIN__ARTIFACT_CONTEXT = 9;
    int MODEL_PLUGIN__ID = 10;
    int MODEL_PLUGIN__PLUGIN_NAME = 11;
    int MODEL_PLUGIN__PROVIDER = 12;
    int MODEL_PLUGIN__SOURCE_FOLDER = 13;
    int MODEL_PLUGIN__ACTIVATOR_CLASS_NAME = 14;
    int MODEL_PLUGIN__DESCRIPTION = 15;
    int MODEL_PLUGIN__PLUGIN_REQUIRE = 16;
    int MODEL_PLUGIN__IMPORT_PACKAGE = 17;
    int MODEL_PLUGIN__EXPORT_PACKAGE = 18;
    int MODEL_PLUGIN__CROSS_DEPENDENCIES = 19;
    int MODEL_PLUGIN__ECORE_FILE_NAME = 20;
    int MODEL_PLUGIN__MODEL_SOURCE_TYPE = 21;
    int MODEL_PLUGIN__EPACKAGE_PREFIX = 22;
    int MODEL_PLUGIN__ECORE_DENPENDENCY = 23;
    int MODEL_PLUGIN_FEATURE_COUNT = 24;
    int EXPORT_PACKAGE = 9;
    int EXPORT_PACKAGE__ID = 0;
    int EXPORT_PACKAGE__VERSION_RANGE = 1;
    int EXPORT_PACKAGE_FEATURE_COUNT = 2;
    int IMPORTED_PACKAGE = 10;
    int IMPORTED_PACKAGE__ID = 0;
    int IMPORTED_PACKAGE__RESOLUTION = 1;
    int IMPORTED_PACKAGE__VERSION_RANGE = 2;
    int IMPORTED_PACKAGE_FEATURE_COUNT = 3;
    int PLUGIN_REQUIRE = 11;
    int PLUGIN_REQUIRE__ID = 0;
    int PLUGIN_REQUIRE__RESOLUTION = 1;
    int PLUGIN_REQUIRE__VERSION_RANGE = 2;
    int PLUGIN_REQUIRE__VISIBILITY = 3;
    int PLUGIN_REQUIRE_FEATURE_COUNT = 4;
    /**
     * ExternalLibPlugin appends a single feature, EXTERNAL_LIB_PLUGIN__EXTERNAL_LIBS at 20, to
     * Plugin's twenty ids, so its count is 21.
     */
    int EXTERNAL_LIB_PLUGIN = 12;
    int EXTERNAL_LIB_PLUGIN__UID = 0;
    int EXTERNAL_LIB_PLUGIN__NAME = 1;
    int EXTERNAL_LIB_PLUGIN__VERSION = 2;
    int EXTERNAL_LIB_PLUGIN__TEMPLATE_PATH = 3;
    int EXTERNAL_LIB_PLUGIN__ARTIFACTS = 4;
    int EXTERNAL_LIB_PLUGIN__HAS_LEAF = 5;
    int EXTERNAL_LIB_PLUGIN__OUTPUT = 6;
    int EXTERNAL_LIB_PLUGIN__SEQUENCE = 7;
    int EXTERNAL_LIB_PLUGIN__SKIPPED = 8;
    int EXTERNAL_LIB_PLUGIN__ARTIFACT_CONTEXT = 9;
    int EXTERNAL_LIB_PLUGIN__ID = 10;
    int EXTERNAL_LIB_PLUGIN__PLUGIN_NAME = 11;
    int EXTERNAL_LIB_PLUGIN__PROVIDER = 12;
    int EXTERNAL_LIB_PLUGIN__SOURCE_FOLDER = 13;
    int EXTERNAL_LIB_PLUGIN__ACTIVATOR_CLASS_NAME = 14;
    int EXTERNAL_LIB_PLUGIN__DESCRIPTION = 15;
    int EXTERNAL_LIB_PLUGIN__PLUGIN_REQUIRE = 16;
    int EXTERNAL_LIB_PLUGIN__IMPORT_PACKAGE = 17;
    int EXTERNAL_LIB_PLUGIN__EXPORT_PACKAGE = 18;
    int EXTERNAL_LIB_PLUGIN__CROSS_DEPENDENCIES = 19;
    int EXTERNAL_LIB_PLUGIN__EXTERNAL_LIBS = 20;
    int EXTERNAL_LIB_PLUGIN_FEATURE_COUNT = 21;
    int EXTERNAL_LIB = 13;
    int EXTERNAL_LIB__PATH = 0;
    int EXTERNAL_LIB__EXPORT_VERSION = 1;
    int EXTERNAL_LIB_FEATURE_COUNT = 2;
    /**
     * Enum ids continue after the last class id, 13, so classes and enums share one numbering.
     * Enums get no feature constants.
     */
    int RELEASE_UNIT_TYPE = 14;
    int IT_DEVELOPMENT_MODE = 15;
    int BT_CATEGORY = 16;
    int MODEL_SOURCE_TYPE = 17;

    /**
     * Each accessor returns a meta-object held by the package. They are meant to be called on
     * eINSTANCE, which is what every Literals constant does once.
     */
    EClass getArtifact();

    EAttribute getArtifact_Uid();

    EAttribute getArtifact_Name();

    EAttribute getArtifact_Version();

    EAttribute getArtifact_TemplatePath();

    /**
     * Artifacts is the only EReference among Artifact's features, so its values are model objects
     * rather than plain data values like the other nine.
     */
    EReference getArtifact_Artifacts();

    EAttribute getArtifact_HasLeaf();

    EAttribute getArtifact_Output();

    EAttribute getArtifact_Sequence();

    EAttribute getArtifact_Skipped();

    EAttribute getArtifact_ArtifactContext();

    /**
     * Accessors exist only for features a class declares itself. Inherited ones, such as name or
     * uid on PluginExtension, are reached through the getArtifact_ accessors, which return the
     * same feature objects.
     */
    EClass getPluginExtension();

    EAttribute getPluginExtension_BaseLocation();

    EAttribute getPluginExtension_OrganizationName();

    EAttribute getPluginExtension_BasePackageName();

    EAttribute getPluginExtension_RootTemplatePath();

    EAttribute getPluginExtension_ProductName();

    EClass getReleaseUnit();

    EAttribute getReleaseUnit_Type();

    EClass getFeature();

    EAttribute getFeature_Id();

    EAttribute getFeature_FeatureName();

    EAttribute getFeature_Provider();

    EAttribute getFeature_Description();

    /**
     * Requires and Plugin are references, while FeatureRequire's own fields (feature, match,
     * version) are attributes, so a required feature is identified by plain values held inside a
     * FeatureRequire object.
     */
    EReference getFeature_Requires();

    EReference getFeature_Plugin();

    EAttribute getFeature_CrossDependencies();

    EClass getFeatureMember();

    EAttribute getFeatureMember_DownloadSize();

    EAttribute getFeatureMember_Id();

    EAttribute getFeatureMember_InstallSize();

    EAttribute getFeatureMember_Unpack();

    EAttribute getFeatureMember_Version();

    EClass getFeatureRequire();

    EAttribute getFeatureRequire_Feature();

    EAttribute getFeatureRequire_Match();

    EAttribute getFeatureRequire_Version();

    EClass getPlugin();

    EAttribute getPlugin_Id();

    EAttribute getPlugin_PluginName();

    EAttribute getPlugin_Provider();

    EAttribute getPlugin_SourceFolder();

    EAttribute getPlugin_ActivatorClassName();

    EAttribute getPlugin_Description();

    /**
     * The three dependency lists are EReferences, unlike the plugin's other own features, which
     * are all attributes.
     */
    EReference getPlugin_PluginRequire();

    EReference getPlugin_ImportPackage();

    EReference getPlugin_ExportPackage();

    EAttribute getPlugin_CrossDependencies();

    EClass getHelpDocPlugin();

    /**
     * ModelPlugin's four accessors cover only ids 20 to 23; its first twenty features come through
     * the Artifact and Plugin accessors.
     */
    EClass getModelPlugin();

    EAttribute getModelPlugin_EcoreFileName();

    EAttribute getModelPlugin_ModelSourceType();

    EAttribute getModelPlugin_EpackagePrefix();

    EAttribute getModelPlugin_EcoreDenpendency();

    EClass getExportPackage();

    EAttribute getExportPackage_Id();

    EAttribute getExportPackage_VersionRange();

    EClass getImportedPackage();

    EAttribute getImportedPackage_Id();

    EAttribute getImportedPackage_Resolution();

    EAttribute getImportedPackage_VersionRange();

    EClass getPluginRequire();

    EAttribute getPluginRequire_Id();

    EAttribute getPluginRequire_Resolution();

    EAttribute getPluginRequire_VersionRange();

    EAttribute getPluginRequire_Visibility();

    EClass getExternalLibPlugin();

    /**
     * This is the only feature ExternalLibPlugin declares, and it is a reference, so each entry is
     * an object with its own path and export-version attributes rather than a plain value.
     */
    EReference getExternalLibPlugin_ExternalLibs();

    EClass getExternalLib();

    EAttribute getExternalLib_Path();

    EAttribute getExternalLib_ExportVersion();

    /**
     * The four enum accessors return EEnum objects, in the same order as ids 14 to 17.
     */
    EEnum getReleaseUnitType();

    EEnum getItDevelopmentMode();

    EEnum getBTCategory();

    EEnum getModelSourceType();

    /**
     * Returns the factory paired with this package, used to create instances of its classes.
     */
    FrameworkFactory getFrameworkFactory();

    /**
     * Holds each meta-object as a constant, so callers can write Literals.PLUGIN__ID instead of
     * calling the accessor. Each field is filled once, in declaration order, when Literals is
     * first initialized. Because that reads eINSTANCE, it runs FrameworkPackageImpl.init() first
     * if it has not yet run.
     */
    public interface Literals {
        /**
         * These names match the int ids in the outer interface but hold meta-objects:
         * FrameworkPackage.ARTIFACT is the int 0, while Literals.ARTIFACT is the EClass.
         */
        EClass ARTIFACT = FrameworkPackage.eINSTANCE.getArtifact();
        EAttribute ARTIFACT__UID = FrameworkPackage.eINSTANCE.getArtifact_Uid();
        EAttribute ARTIFACT__NAME = FrameworkPackage.eINSTANCE.getArtifact_Name();
        EAttribute ARTIFACT__VERSION = FrameworkPackage.eINSTANCE.getArtifact_Version();
        EAttribute ARTIFACT__TEMPLATE_PATH = FrameworkPackage.eINSTANCE.getArtifact_TemplatePath();
        EReference ARTIFACT__ARTIFACTS = FrameworkPackage.eINSTANCE.getArtifact_Artifacts();
        EAttribute ARTIFACT__HAS_LEAF = FrameworkPackage.eINSTANCE.getArtifact_HasLeaf();
        EAttribute ARTIFACT__OUTPUT = FrameworkPackage.eINSTANCE.getArtifact_Output();
        EAttribute ARTIFACT__SEQUENCE = FrameworkPackage.eINSTANCE.getArtifact_Sequence();
        EAttribute ARTIFACT__SKIPPED = FrameworkPackage.eINSTANCE.getArtifact_Skipped();
        EAttribute ARTIFACT__ARTIFACT_CONTEXT = FrameworkPackage.eINSTANCE.getArtifact_ArtifactContext();
        /**
         * As with the accessors, only features a class declares get a literal. PLUGIN_EXTENSION
         * has five, and its inherited ones come from the ARTIFACT__ constants.
         */
        EClass PLUGIN_EXTENSION = FrameworkPackage.eINSTANCE.getPluginExtension();
        EAttribute PLUGIN_EXTENSION__BASE_LOCATION = FrameworkPackage.eINSTANCE.getPluginExtension_BaseLocation();
        EAttribute PLUGIN_EXTENSION__ORGANIZATION_NAME = FrameworkPackage.eINSTANCE.getPluginExtension_OrganizationName();
        EAttribute PLUGIN_EXTENSION__BASE_PACKAGE_NAME = FrameworkPackage.eINSTANCE.getPluginExtension_BasePackageName();
        EAttribute PLUGIN_EXTENSION__ROOT_TEMPLATE_PATH = FrameworkPackage.eINSTANCE.getPluginExtension_RootTemplatePath();
        EAttribute PLUGIN_EXTENSION__PRODUCT_NAME = FrameworkPackage.eINSTANCE.getPluginExtension_ProductName();
        EClass RELEASE_UNIT = FrameworkPackage.eINSTANCE.getReleaseUnit();
        EAttribute RELEASE_UNIT__TYPE = FrameworkPackage.eINSTANCE.getReleaseUnit_Type();
        EClass FEATURE = FrameworkPackage.eINSTANCE.getFeature();
        EAttribute FEATURE__ID = FrameworkPackage.eINSTANCE.getFeature_Id();
        EAttribute FEATURE__FEATURE_NAME = FrameworkPackage.eINSTANCE.getFeature_FeatureName();
        EAttribute FEATURE__PROVIDER = FrameworkPackage.eINSTANCE.getFeature_Provider();
        EAttribute FEATURE__DESCRIPTION = FrameworkPackage.eINSTANCE.getFeature_Description();
        EReference FEATURE__REQUIRES = FrameworkPackage.eINSTANCE.getFeature_Requires();
        EReference FEATURE__PLUGIN = FrameworkPackage.eINSTANCE.getFeature_Plugin();
        EAttribute FEATURE__CROSS_DEPENDENCIES = FrameworkPackage.eINSTANCE.getFeature_CrossDependencies();
        EClass FEATURE_MEMBER = FrameworkPackage.eINSTANCE.getFeatureMember();
        EAttribute FEATURE_MEMBER__DOWNLOAD_SIZE = FrameworkPackage.eINSTANCE.getFeatureMember_DownloadSize();
        EAttribute FEATURE_MEMBER__ID = FrameworkPackage.eINSTANCE.getFeatureMember_Id();
        EAttribute FEATURE_MEMBER__INSTALL_SIZE = FrameworkPackage.eINSTANCE.getFeatureMember_InstallSize();
        EAttribute FEATURE_MEMBER__UNPACK = FrameworkPackage.eINSTANCE.getFeatureMember_Unpack();
        EAttribute FEATURE_MEMBER__VERSION = FrameworkPackage.eINSTANCE.getFeatureMember_Version();
        EClass FEATURE_REQUIRE = FrameworkPackage.eINSTANCE.getFeatureRequire();
        EAttribute FEATURE_REQUIRE__FEATURE = FrameworkPackage.eINSTANCE.getFeatureRequire_Feature();
        EAttribute FEATURE_REQUIRE__MATCH = FrameworkPackage.eINSTANCE.getFeatureRequire_Match();
        EAttribute FEATURE_REQUIRE__VERSION = FrameworkPackage.eINSTANCE.getFeatureRequire_Version();
        EClass PLUGIN = FrameworkPackage.eINSTANCE.getPlugin();
        EAttribute PLUGIN__ID = FrameworkPackage.eINSTANCE.getPlugin_Id();
        EAttribute PLUGIN__PLUGIN_NAME = FrameworkPackage.eINSTANCE.getPlugin_PluginName();
        EAttribute PLUGIN__PROVIDER = FrameworkPackage.eINSTANCE.getPlugin_Provider();
        EAttribute PLUGIN__SOURCE_FOLDER = FrameworkPackage.eINSTANCE.getPlugin_SourceFolder();
        EAttribute PLUGIN__ACTIVATOR_CLASS_NAME = FrameworkPackage.eINSTANCE.getPlugin_ActivatorClassName();
        EAttribute PLUGIN__DESCRIPTION = FrameworkPackage.eINSTANCE.getPlugin_Description();
        EReference PLUGIN__PLUGIN_REQUIRE = FrameworkPackage.eINSTANCE.getPlugin_PluginRequire();
        EReference PLUGIN__IMPORT_PACKAGE = FrameworkPackage.eINSTANCE.getPlugin_ImportPackage();
        EReference PLUGIN__EXPORT_PACKAGE = FrameworkPackage.eINSTANCE.getPlugin_ExportPackage();
        EAttribute PLUGIN__CROSS_DEPENDENCIES = FrameworkPackage.eINSTANCE.getPlugin_CrossDependencies();
        /**
         * HELP_DOC_PLUGIN has only its class literal, since it declares no features of its own.
         */
        EClass HELP_DOC_PLUGIN = FrameworkPackage.eINSTANCE.getHelpDocPlugin();
        EClass MODEL_PLUGIN = FrameworkPackage.eINSTANCE.getModelPlugin();
        EAttribute MODEL_PLUGIN__ECORE_FILE_NAME = FrameworkPackage.eINSTANCE.getModelPlugin_EcoreFileName();
        EAttribute MODEL_PLUGIN__MODEL_SOURCE_TYPE = FrameworkPackage.eINSTANCE.getModelPlugin_ModelSourceType();
        EAttribute MODEL_PLUGIN__EPACKAGE_PREFIX = FrameworkPackage.eINSTANCE.getModelPlugin_EpackagePrefix();
        EAttribute MODEL_PLUGIN__ECORE_DENPENDENCY = FrameworkPackage.eINSTANCE.getModelPlugin_EcoreDenpendency();
        EClass EXPORT_PACKAGE = FrameworkPackage.eINSTANCE.getExportPackage();
        EAttribute EXPORT_PACKAGE__ID = FrameworkPackage.eINSTANCE.getExportPackage_Id();
        EAttribute EXPORT_PACKAGE__VERSION_RANGE = FrameworkPackage.eINSTANCE.getExportPackage_VersionRange();
        EClass IMPORTED_PACKAGE = FrameworkPackage.eINSTANCE.getImportedPackage();
        EAttribute IMPORTED_PACKAGE__ID = FrameworkPackage.eINSTANCE.getImportedPackage_Id();
        EAttribute IMPORTED_PACKAGE__RESOLUTION = FrameworkPackage.eINSTANCE.getImportedPackage_Resolution();
        EAttribute IMPORTED_PACKAGE__VERSION_RANGE = FrameworkPackage.eINSTANCE.getImportedPackage_VersionRange();
        EClass PLUGIN_REQUIRE = FrameworkPackage.eINSTANCE.getPluginRequire();
        EAttribute PLUGIN_REQUIRE__ID = FrameworkPackage.eINSTANCE.getPluginRequire_Id();
        EAttribute PLUGIN_REQUIRE__RESOLUTION = FrameworkPackage.eINSTANCE.getPluginRequire_Resolution();
        EAttribute PLUGIN_REQUIRE__VERSION_RANGE = FrameworkPackage.eINSTANCE.getPluginRequire_VersionRange();
        EAttribute PLUGIN_REQUIRE__VISIBILITY = FrameworkPackage.eINSTANCE.getPluginRequire_Visibility();
        EClass EXTERNAL_LIB_PLUGIN = FrameworkPackage.eINSTANCE.getExternalLibPlugin();
        EReference EXTERNAL_LIB_PLUGIN__EXTERNAL_LIBS = FrameworkPackage.eINSTANCE.getExternalLibPlugin_ExternalLibs();
        EClass EXTERNAL_LIB = FrameworkPackage.eINSTANCE.getExternalLib();
        EAttribute EXTERNAL_LIB__PATH = FrameworkPackage.eINSTANCE.getExternalLib_Path();
        EAttribute EXTERNAL_LIB__EXPORT_VERSION = FrameworkPackage.eINSTANCE.getExternalLib_ExportVersion();
        /**
         * The enum literals come last, following the same order as ids 14 to 17.
         */
        EEnum RELEASE_UNIT_TYPE = FrameworkPackage.eINSTANCE.getReleaseUnitType();
        EEnum IT_DEVELOPMENT_MODE = FrameworkPackage.eINSTANCE.getItDevelopmentMode();
        EEnum BT_CATEGORY = FrameworkPackage.eINSTANCE.getBTCategory();
        EEnum MODEL_SOURCE_TYPE = FrameworkPackage.eINSTANCE.getModelSourceType();
    }
}
