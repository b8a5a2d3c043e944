package com.tibco.plugin.edk.framework.configuration;

/**
 * Interface fields are implicitly public, static and final, so every value here is a compile-time
 * constant.
 */
public interface PropertyConstances {

    /**
     * META PROPERTY
     */
    // to record the artifact type
    public final static String ARTIFACT_TYPE = "ARTIFACT_TYPE";

    // to flag an artifact has xsd leaf
    public final static String HAS_LEAF = "HAS_LEAF";

    public final static String NAME = "NAME";

    public final static String PROVIDER = "PROVIDER";

    public final static String CROSS_DENPEND_ON = "CROSS_DENPEND_ON";

    // to flag an artifact will be skipped during generation
    public final static String IS_SKIPPED = "IS_SKIPPED";

    public final static String UID = "UID";

    public final static String DEFAULT_ID = "DEFAULT_ID";

    public final static String DEFAULT_VERSION = "DEFAULT_VERSION";
    
    //to identify the default output name for representing the output element name 
    public final static String DEFAULT_OUTPUT = "DEFAULT_OUTPUT";

    /**
     * SLAPageArtifact
     */
    public final static String JET_EXTRA_DEPENDENCY = "JET_EXTRA_DEPENDENCY";

    /**
     * The value has an underscore ("EXTERNAL_LIB") that the constant name lacks.
     */
    public final static String EXTERNALLIB = "EXTERNAL_LIB";

    public final static String OPERATION_FACTORY = "OPERATION_FACTORY";

    /**
     * The value ends with an underscore, unlike AUTO_PRO, so a key built by appending a name keeps
     * the separator: "SUB_PRO_" plus "x" gives "SUB_PRO_x".
     */
    public final static String SUB_PRO = "SUB_PRO_";

    /**
     * Like SUB_PRO, this value ends with an underscore, so appending a name yields keys such as
     * "USER_PRO_x".
     */
    public final static String USER_PRO = "USER_PRO_";

    public final static String AUTO_PRO = "AUTO_PRO";
    
    public final static String EXTENSION_NAME = "EXTENSION_NAME";
    
    public final static String RELEASEUNIT_TYPE = "RELEASEUNIT_TYPE";

    /**
     * FeatureArtifact
     */
    public final static String FEATURE_REQUIRES = "FEATURE_REQUIRES";

    public final static String FEATURE_NUMBER = "FEATURE_NUMBER";

    /**
     * PluginArtifact
     */
    public final static String PLUGIN_NAME = "PLUGIN_DEFAULT_NAME";

    public final static String PLUGIN_SOURCE_FOLDER = "PLUGIN_SOURCE_FOLDER";

    public final static String PLUGIN_ACTIVATOR_CLASSNAME = "PLUGIN_ACTIVATOR_CLASSNAME";

    public final static String PLUGIN_IMPORTED_PACKAGES = "PLUGIN_IMPORTED_PACKAGES";

    public final static String PLUGIN_REQUIRES = "PLUGIN_REQUIRES";

    /**
     * EcoreModelRelativePath
     */
    public final static String ECORE_FILE_NAME = "ECORE_FILE_NAME";

    public final static String MODEL_SOURCE_TYPE = "MODEL_SOURCE_TYPE";

    public final static String EPACKAGE_PREFIX = "EPACKAGE_PREFIX";

    /**
     * OperationArtifact
     */
    public final static String SEQUENCE = "SEQUENCE";
    
    /**
     * EcoreModelPath
     */
    public final static String ECORE_DEPENDENCY = "ECORE_DEPENDENCY";

    /**
     * this will be used to mark if the artifact will be generated
     */
    public final static String WILL_BE_GENERATED = "WILL_BE_GENERATED";

}
