package com.tibco.plugin.java;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Names for configuration properties, schema elements and resource types. FLD_ values are the keys
 * passed to setValue and getValue, so changing one changes where that property is stored. Each
 * _EXP_NAME is built from its String and follows it.
 */
public interface JavaPluginConstants {

    /**
     * Stored as "true" or "false". True shows the Java schema fields, false shows the selector
     * class field.
     */
    static final String FLD_USE_JAVA_SCHEMA = "UseJavaSchema";
    static final ExpandedName FLD_USE_JAVA_SCHEMA_EXP_NAME = ExpandedName.makeName(FLD_USE_JAVA_SCHEMA);

    /**
     * Holds a resource reference. The base UI reports it from getHiddenReferences and rewrites it
     * in referenceChanged.
     */
    static final String FLD_CONFIG_SCHEMA_DEFINITION = "JavaSchemaResource";
    static final ExpandedName FLD_CONFIG_SCHEMA_DEFINITION_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_SCHEMA_DEFINITION);

    /**
     * Derived from the picked schema resource, shown read-only and refreshed whenever the schema
     * reference changes.
     */
    static final String FLD_SCHEMA_CLASS_NAME = "SchemaClassName";
    static final ExpandedName FLD_SCHEMA_CLASS_NAME_EXP_NAME = ExpandedName.makeName(FLD_SCHEMA_CLASS_NAME);

    static final String FLD_SELECTOR_CLASS_NAME = "SelectorClassName";
    static final ExpandedName FLD_SELECTOR_CLASS_NAME_EXP_NAME = ExpandedName.makeName(FLD_SELECTOR_CLASS_NAME);

    // Is this activity repeatable or not
    static final String FLD_CONFIG_IS_REPEATABLE = "Repeatable";
    /**
     * The base UI stores "false" here and hides the checkbox.
     */
    static final ExpandedName FLD_CONFIG_IS_REPEATABLE_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_IS_REPEATABLE);

    // Will the plugin construct the declaring class of the selected method
    static final String FLD_CONFIG_CONSTRUCT_CLASS = "ConstructDeclaredClass";
    static final ExpandedName FLD_CONFIG_CONSTRUCT_CLASST_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_CONSTRUCT_CLASS);

    // If the activity keeps a retainable reference to the constructed declaring class (if "ConstructDeclaredClass == true")
    static final String FLD_CONFIG_CACHE_CONSTRUCTED_CLASS = "CacheConstructedClass";
    static final ExpandedName FLD_CONFIG_CACHE_CONSTRUCTED_CLASS_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_CACHE_CONSTRUCTED_CLASS);

    // toplevel element of the schema document that stores the schema namespace
    static final String JAVA_SCHEMA_RESOURCE_SCHEMA_NAMESPACE_NAME = "SchemaNamespace";
    static final ExpandedName JAVA_SCHEMA_RESOURCE_SCHEMA_NAMESPACE_EX_NAME = ExpandedName.makeName(JAVA_SCHEMA_RESOURCE_SCHEMA_NAMESPACE_NAME);

    // toplevel element of the schema document that stores the JavaClassName
    static final String JAVA_SCHEMA_RESOURCE_CLASS_ENVELOPE_NAME = "ClassName";
    static final ExpandedName JAVA_SCHEMA_RESOURCE_CLASS_ENVELOPE_EX_NAME = ExpandedName.makeName(JAVA_SCHEMA_RESOURCE_CLASS_ENVELOPE_NAME);

    // attribute name of the toplevel element of schema document
    static final String JAVA_SCHEMA_RESOURCE_CLASS_NAME = "className";
    static final ExpandedName JAVA_SCHEMA_RESOURCE_CLASS_NAME_EX_NAME = ExpandedName.makeName(JAVA_SCHEMA_RESOURCE_CLASS_NAME);

    /**
     * These namespace strings have no scheme. They are used as-is as the namespaces of the root
     * elements below.
     */
    static final String NS_JAVATOXML_INPUT = "www.tibco.com/plugin/java/JavaToXmlActivityInput";
    static final String NS_JAVATOXML_OUTPUT = "www.tibco.com/plugin/java/JavaToXmlActivityOutput";

    /**
     * The MTYPE names are plain Strings with no ExpandedName, unlike the element names.
     */
    static final String MTYPE_JAVATOXML_INPUT_ROOT = "MutTypeJavaToXmlInputRoot";
    static final String MTYPE_JAVATOXML_OUTPUT_ROOT = "MutTypeJavaToXmlOutputRoot";

    static final String ELM_JAVATOXML_INPUT_ROOT = "JavaToXmlActivityInput";
    static final ExpandedName ELM_JAVATOXML_INPUT_ROOT_EXP_NAME = ExpandedName.makeName(NS_JAVATOXML_INPUT, ELM_JAVATOXML_INPUT_ROOT);

    static final String ELM_JAVATOXML_OUTPUT_ROOT = "JavaToXmlActivityOutput";
    static final ExpandedName ELM_JAVATOXML_OUTPUT_ROOT_EXP_NAME = ExpandedName.makeName(NS_JAVATOXML_OUTPUT, ELM_JAVATOXML_OUTPUT_ROOT);

    static final String NS_XMLTOJAVA_INPUT = "www.tibco.com/plugin/java/XmlToJavaActivityInput";
    static final String NS_XMLTOJAVA_OUTPUT = "www.tibco.com/plugin/java/XmlToJavaActivityOutput";

    static final String MTYPE_XMLTOJAVA_INPUT_ROOT = "MutTypeXmlToJavaInputRoot";
    static final String MTYPE_XMLTOJAVA_OUTPUT_ROOT = "MutTypeXmlToJavaOutputRoot";

    static final String ELM_XMLTOJAVA_INPUT_ROOT = "XmlToJavaActivityInput";
    static final ExpandedName ELM_XMLTOJAVA_INPUT_ROOT_EXP_NAME = ExpandedName.makeName(NS_XMLTOJAVA_INPUT, ELM_XMLTOJAVA_INPUT_ROOT);

    static final String ELM_XMLTOJAVA_OUTPUT_ROOT = "XmlToJavaActivityOutput";
    static final ExpandedName ELM_XMLTOJAVA_OUTPUT_ROOT_EXP_NAME = ExpandedName.makeName(NS_XMLTOJAVA_OUTPUT, ELM_XMLTOJAVA_OUTPUT_ROOT);

    static final String FLD_JAVA_GLOBAL_SERVICE_AGENT = "JavaGlobalInstance";
    static final ExpandedName FLD_JAVA_GLOBAL_SERVICE_AGENT_EXP_NAME = ExpandedName.makeName(FLD_JAVA_GLOBAL_SERVICE_AGENT);

    // what method to call
    static final String FLD_CONFIG_METHOD_INFO = "MethodInfo";
    static final ExpandedName FLD_CONFIG_METHOD_INFO_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_METHOD_INFO);
    static final String FLD_CONFIG_METHOD_CLASS = "MethodClass";
    static final ExpandedName FLD_CONFIG_METHOD_CLASS_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_METHOD_CLASS);
    static final String FLD_CONFIG_METHOD_NAME = "MethodName";
    static final ExpandedName FLD_CONFIG_METHOD_NAME_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_METHOD_NAME);

    // Will the plugin construct the declaring class of the selected method
    static final String FLD_CONFIG_METHOD_CONSTRUCT_CLASS = "ConstructDeclaredClass";
    /**
     * Same value as FLD_CONFIG_CONSTRUCT_CLASS, so both constants name one property.
     */
    static final ExpandedName FLD_CONFIG_METHOD_CONSTRUCT_CLASS_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_METHOD_CONSTRUCT_CLASS);

    // If the activity keeps a retainable reference to the constructed declaring class (if "ConstructDeclaredClass == true")
    static final String FLD_CONFIG_METHOD_CACHE_CONSTRUCTED_CLASS = "CacheConstructedClass";
    /**
     * Same value as FLD_CONFIG_CACHE_CONSTRUCTED_CLASS.
     */
    static final ExpandedName FLD_CONFIG_METHOD_CACHE_CONSTRUCTED_CLASS_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_METHOD_CACHE_CONSTRUCTED_CLASS);

    // Will the plugin invoke a specified cleanup method of the selected method
    static final String FLD_CONFIG_METHOD_INVOKE_CLEANUP_METHOD = "InvokeCleanupMethod";
    static final ExpandedName FLD_CONFIG_METHOD_INVOKE_CLEANUP_METHOD_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_METHOD_INVOKE_CLEANUP_METHOD);

    // If the user has picked a method, what is the cleanup method name.
    static final String FLD_CONFIG_METHOD_CLEANUP = "CleanupMethod";
    static final ExpandedName FLD_CONFIG_METHOD_CLEANUP_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_METHOD_CLEANUP);

    // schema for the schema document that contains the inputs
    static final String NS_METHOD_INPUT = "www.tibco.com/plugin/java/JavaMethodActivityInput";
    static final String NS_METHOD_OUTPUT = "www.tibco.com/plugin/java/JavaMethodActivityOutput";
    static final String NS_JAVA_METHOD_ACTIVITY_EXCEPTIONS = "www.tibco.com/plugin/java/JavaMethodActivityException";

    // how the input type of the schema document will be named
    static final String MTYPE_METHOD_PARAMETERS = "MutTypeMethodParameters";
    static final String MTYPE_METHOD_OBJECT_REF = "MutTypeMethodObjectRef";
    static final String MTYPE_METHOD_INPUT_ROOT = "MutTypeMethodInputRoot";

    // what the element will be named
    static final String ELM_METHOD_PARAMETERS = "MethodParameters";
    /**
     * Placed explicitly in NoNamespace, unlike the input root, which sits in NS_METHOD_INPUT.
     */
    static final ExpandedName ELM_METHOD_PARAMETERS_EXP_NAME = ExpandedName.makeName(NoNamespace.URI, ELM_METHOD_PARAMETERS);
    static final String ELM_METHOD_INPUT_ROOT = "JavaMethodActivityInput";
    static final ExpandedName ELM_METHOD_INPUT_ROOT_EXP_NAME = ExpandedName.makeName(NS_METHOD_INPUT, ELM_METHOD_INPUT_ROOT);

    // what the return type of the output will be named
    static final String ELM_METHOD_RETURN = "MethodReturnValue";
    /**
     * Built from the local name alone, not in NS_METHOD_OUTPUT like the output root.
     */
    static final ExpandedName ELM_METHOD_RETURN_EXP_NAME = ExpandedName.makeName(ELM_METHOD_RETURN);

    // how output type of the schema document will be named
    static final String MTYPE_METHOD_OUTPUT_ROOT = "MutTypeMethodOutputRoot";

    // what the output type element will be named.
    static final String ELM_METHOD_OUTPUT_ROOT = "JavaMethodActivityOutput";
    static final ExpandedName METHOD_OUTPUT_ROOTNAME_EXP_NAME = ExpandedName.makeName(NS_METHOD_OUTPUT, ELM_METHOD_OUTPUT_ROOT);

    // The Java Constructor being called
    static final String FLD_CONFIG_CONSTRUCTOR_INFO = "ConstructorInfo";
    static final ExpandedName FLD_CONFIG_CONSTRUCTOR_INFO_EXP_NAME = ExpandedName.makeName(FLD_CONFIG_CONSTRUCTOR_INFO);

    // The Class name of the Java Constructor (String)
    static final String FLD_CONFIG_CONSTRUCTOR_CLASS = "ConstructorClass";

    // The Method name of the Java Constructor (String)
    static final String FLD_CONFIG_CONSTRUCTOR_NAME = "ConstructorName";

    // Name of the Table of parameters to the Java Constructor (no namespace)
    static final String FLD_CONSTRUCTOR_PARAM_TABLE = "ConstructorParameters";
    static final ExpandedName FLD_CONSTRUCTOR_PARAM_TABLE_EXP_NAME = ExpandedName.makeName(FLD_CONSTRUCTOR_PARAM_TABLE);

    // These below are names of the columns in the Constructor Parameter Table
    static final String FLD_PARAM_NAME_COL = "ParameterName";
    static final ExpandedName FLD_PARAM_NAME_COL_EXP_NAME = ExpandedName.makeName(FLD_PARAM_NAME_COL);
    static final String FLD_PARAM_TYPE_COL = "ParameterType";
    static final ExpandedName FLD_PARAM_TYPE_COL_EXP_NAME = ExpandedName.makeName(FLD_PARAM_TYPE_COL);
    static final String FLD_PARAM_VALUE_COL = "ParameterValue";
    static final ExpandedName FLD_PARAM_VALUE_COL_EXP_NAME = ExpandedName.makeName(FLD_PARAM_VALUE_COL);

    // length for constructor parameters table
    static final int CONSTRUCTOR_PARAMETERS_TABLE_HEIGHT = 125;
    static final int PARAM_NAME_COL_LEN = 45;
    static final int PARAM_TYPE_COL_LEN = 45;
    static final int PARAM_VALUE_COL_LEN = 150;

    // Java parameter type names
    static final String PARAM_TYPE_BOOLEAN = "boolean";
    static final String PARAM_TYPE_BYTE = "byte";
    static final String PARAM_TYPE_SHORT = "short";
    static final String PARAM_TYPE_CHAR = "char";
    static final String PARAM_TYPE_INT = "int";
    static final String PARAM_TYPE_LONG = "long";
    static final String PARAM_TYPE_FLOAT = "float";
    static final String PARAM_TYPE_DOUBLE = "double";
    static final String PARAM_TYPE_STRING = "string";

    // Simple Types used in the Xml_Schema
    static final String NS_XML_SCHEMA = "www.tibco.com/plugin/java/xmlSchema";

    // list choices for inspection activity field's
    static final String DEFAULT_FIELD_CHOICE_LIST = " ";

    // the parameter will be prepended with this for use in tabular select
    static final String METHOD_PARAMETER = "Parameter";

    static final String CLASS_NAME_ANNOTATION = "is a java class";

    // debug property string -- the value of this property must be exactly
    // "true" for debug tracing to be switched on
    static final String DEBUG_PROP = "com.tibco.plugin.java.debug";

    // global debug tracing switch
    static final boolean DUBUG_TRACING_ON = (System.getProperty(DEBUG_PROP)!= null
                        && System.getProperty(DEBUG_PROP).equals("true")) ? true : false;

    /**
     * JavaPluginException registers the same code and package as literals, so a change here must
     * be made there too.
     */
    static final String JAVAPLUGIN_MSG_CODE = "JAVAPLUGIN";
    static final String JAVAPLUGIN_MSG_PACKAGE = "com.tibco.plugin.java.MessageCode";
    static final String JAVAPLUGIN_RESOURCE_BUNDLE = "com.tibco.plugin.java.Resources";

    static final String JAVAPLUGIN_RESOURCE_TYPE_JAVAMETHOD = "ae.activities.JavaMethodActivity";
    static final String JAVAPLUGIN_RESOURCE_TYPE_JAVATOXML = "ae.activities.JavaToXmlActivity";
    static final String JAVAPLUGIN_RESOURCE_TYPE_XMLTOJAVA = "ae.activities.XmlToJavaActivity";
    /**
     * Used by the base UI to limit the schema picker to Java schema resources.
     */
    static final String JAVAPLUGIN_RESOURCE_TYPE_JAVASCHEMA = "ae.shared.JavaSchemaResource";
    static final String JAVAPLUGIN_RESOURCE_TYPE_JAVAGLOBAL = "ae.shared.JavaGlobalServiceAgent";

    //BW specific property for java schema production during schema inference.
    public final String JAVA2XML_MULTISCHEMA_MODE_PROP = "com.tibco.bw.plugin.java.java2xml.multischema";
}
