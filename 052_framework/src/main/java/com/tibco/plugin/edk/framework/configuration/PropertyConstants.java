/*
 * Names of configuration keys, in upper case because PropertiesConfiguration upper-cases every key
 * it loads. They cover artifact settings, key prefixes, release units, plugins and models.
 * PropertyAutoMapper uses AUTO_PRO to pick the keys it copies onto artifact attributes.
 */
package com.tibco.plugin.edk.framework.configuration;

public interface PropertyConstants {
    public static final String ARTIFACT_TYPE = "ARTIFACT_TYPE";

    public static final String HAS_LEAF = "HAS_LEAF";

    public static final String NAME = "NAME";
    public static final String PROVIDER = "PROVIDER";

    public static final String CROSS_DENPEND_ON = "CROSS_DENPEND_ON";
    public static final String IS_SKIPPED = "IS_SKIPPED";
    public static final String UID = "UID";
    public static final String DEFAULT_ID = "DEFAULT_ID";
    public static final String DEFAULT_VERSION = "DEFAULT_VERSION";
    public static final String DEFAULT_OUTPUT = "DEFAULT_OUTPUT";

    public static final String JET_EXTRA_DEPENDENCY = "JET_EXTRA_DEPENDENCY";
    /**
     * The constant's name differs from its key, so the file must use "EXTERNAL_LIB".
     */
    public static final String EXTERNALLIB = "EXTERNAL_LIB";
    public static final String OPERATION_FACTORY = "OPERATION_FACTORY";

    /**
     * SUB_PRO and USER_PRO include a trailing underscore, but AUTO_PRO does not. extractFieldName
     * strips the single character that follows AUTO_PRO.
     */
    public static final String SUB_PRO = "SUB_PRO_";
    public static final String USER_PRO = "USER_PRO_";
    public static final String AUTO_PRO = "AUTO_PRO";

    public static final String EXTENSION_NAME = "EXTENSION_NAME";


    // release unit properties
    public static final String RELEASEUNIT_TYPE = "RELEASEUNIT_TYPE";
    public static final String FEATURE_REQUIRES = "FEATURE_REQUIRES";
    public static final String FEATURE_NUMBER = "FEATURE_NUMBER";


    // plugin properties
    public static final String PLUGIN_NAME = "PLUGIN_DEFAULT_NAME";
    public static final String PLUGIN_SOURCE_FOLDER = "PLUGIN_SOURCE_FOLDER";
    public static final String PLUGIN_ACTIVATOR_CLASSNAME = "PLUGIN_ACTIVATOR_CLASSNAME";
    public static final String PLUGIN_IMPORTED_PACKAGES = "PLUGIN_IMPORTED_PACKAGES";
    public static final String PLUGIN_REQUIRES = "PLUGIN_REQUIRES";


    // model
    public static final String ECORE_FILE_NAME = "ECORE_FILE_NAME";
    public static final String MODEL_SOURCE_TYPE = "MODEL_SOURCE_TYPE";
    public static final String EPACKAGE_PREFIX = "EPACKAGE_PREFIX";
    public static final String SEQUENCE = "SEQUENCE";
    public static final String ECORE_DEPENDENCY = "ECORE_DEPENDENCY";

    /**
     * As with every key here, a file may write this in any case, because keys are upper-cased on
     * load.
     */
    public static final String WILL_BE_GENERATED = "WILL_BE_GENERATED";
}
