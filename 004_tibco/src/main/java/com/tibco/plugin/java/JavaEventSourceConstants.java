/*
 * Holds the shared names that tie the event source runtime, its source generator and its
 * configuration schema together. The lifecycle method names are both looked up by reflection in
 * JavaEventSource and built into the method signatures that JavaEventSourceCodeGenerator writes,
 * together with the comment blocks it places around them. The field names match children of the
 * configuration node: the code tab's class name, package and bytecode table; the external-class
 * flag, selector and init parameters; and the conversion flag. The output names describe the
 * schema element the event source produces.
 */
package com.tibco.plugin.java;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Constants used by the Java Event Source.
 */
public class JavaEventSourceConstants {

    /**
     * These four names must match both the generated signatures below, which are built from them,
     * and the getMethod lookups in JavaEventSource, so renaming one changes both sides together.
     */
    public static final String INIT_METHOD = "init";
    public static final String ON_START_METHOD = "onStart";
    public static final String ON_STOP_METHOD = "onStop";
    public static final String ON_SHUTDOWN_METHOD = "onShutdown";


    public static final String ENTIRE_CLASS = "Entire Class";
    /**
     * Emitted as-is at the top of each generated class, between the imports and the class
     * declaration.
     */
    public static final String JAVA_EVENT_SOURCE_CLASS_COMMENT =
"/**\n"
+ " * This class allows users to write custom process starters using the java programming\n"
+ " * language. It extends JavaProcessStarter abstract class that interfaces with the ActiveMatrix Business\n"
+ " * works engine. JavaProcessStarter class defines following four abstract methods:\n"
+ " * \t 1) init() - Allows users to initialize their resources.\n"
+ " * \t 2) onStart() - Allows users to activate their listeners or Observers or kick off a process\n"
+ " *                   by calling onEvent(object inputData).\n"
+ " * \t 3) onStop() - Allows user to de-activate their listeners or Observers.\n"
+ " * \t 4) onShutdown() - Allows users to release the resources. This method is somewhat similar to finalize()\n * " + "\n"
+ " * JavaProcessStarter also defines three non-abstract methods:\n"
+ " * \t 1) getGlobalInstance() - It returns an instance of Java Global Instance defined in the advanced tab.\n"
+ " * \t 2) onEvent(Object object) - It is the main entry point into the ActiveMartix Business Works engine. This\n"
                    +"                                   method must be called in onStart() or in the listener or observer interface\n"
                    +" *                                 to trigger the process.\n"
+ " * \t 3) onError(Throwable throwable) - It allows the user to throw an exception if the listener or observer fails\n"
                    +" *                                      to generate an notification event.\n"
+ " */\n";

    public static final String INIT_METHOD_COMMENT =
"\n\t/**\n"
+ "\t * Initializes the Java Event Source component during ActiveMatrix Business Works engine\n"
+ "\t * start-up. It is highly recommended to initialize resource connections\n"
+ "\t * in this method. Resource connections can also be defined as Java Global Instance.\n"
+ "\t * To configure Java Global Instance use the advanced tab. It is a common practice to\n"
+ "\t * define resource connection as Java Global Instance. Users can get a handle to the Java\n"
+ "\t * Global Instance by calling this.getJavaGlobalInstance().\n"
+ "\t */\n";

    /**
     * Each signature ends with an opening brace, and appendMethodSection writes the matching
     * closing brace after the body.
     */
    public static final String INIT_METHOD_SIGNATURE =
        "public void " + JavaEventSourceConstants.INIT_METHOD + "() throws Exception {";

    public static final String ON_START_METHOD_COMMENT =
"\n\t/**\n"
+ "\t * This method is called by ActiveMatrix Business Works engine to activate the Java Event Source. This is\n"
+ "\t * an ideal place for users to add notifier or resource observer. The notifier/observer\n"
+ "\t * can then call onEvent(Object inputData) method to kick off a process instance.\n"
+ "\t */\n";

    public static final String ON_START_METHOD_SIGNATURE =
        "public void " + JavaEventSourceConstants.ON_START_METHOD + "() throws Exception {";

    public static final String ON_STOP_METHOD_COMMENT =
"\n\t/** This method is called by ActiveMatrix Business Works engine to de-activate the Event Source. User can \n"
+ "\t * add code to de-activate a notifier or resource observer. \n"
+ "\t */\n";

    public static final String ON_STOP_METHOD_SIGNATURE =
        "public void " + JavaEventSourceConstants.ON_STOP_METHOD + "() throws Exception {";

    public static final String ON_SHUTDOWN_METHOD_COMMENT =
"\n\t/** This method is called at ActiveMatrix Business Works engine shutdown. User can add cleanup code in \n"
+ "\t *  this method\n"
+ "\t */\n";

    /**
     * Unlike the other three generated methods, onShutdown declares no checked exception, so user
     * code placed in it must handle its own checked exceptions.
     */
    public static final String ON_SHUTDOWN_METHOD_SIGNATURE =
        "public void " + JavaEventSourceConstants.ON_SHUTDOWN_METHOD + "() {";



    // tags in xsd
    public static final String CODEFORM_FILENAME = "fileName";
    /**
     * setConfigParms uses the package value to qualify both the bytecode entries and the class
     * name it loads.
     */
    public static final String CODEFORM_PACKAGENAME = "packageName";
    public static final String CODEFORM_FILENAME_ARCHIVE = "fileName_archive";
    public static final String CODEFORM_PACKAGENAME_ARCHIVE = "packageName_archive";
    /**
     * Names both the configuration field that holds the bytecode table and, through
     * BYTECODE_FIELD, the base64 field inside each table entry.
     */
    public static final String CODEFORM_BYTECODE = "byteCode";
    public static final String JAVACODE =  "javaCode";
    public static final String NAME = "name";
    public static final String CODEFORM_JAVASOURCE = "fullsource";
    public static final String CODEFORM_JAVASOURCE_ARCHIVE = "java_source_archive";
    public static final String CLASSPATH = "classpath";
    public static final String COMPILE = "Compile";
    public static final String VIEWERRORS = "viewErrors";
    public static final String COMPILING = "compiling";
    public static final String SHOWSRC = "ShowSource";
    public static final String JAVA_ARCHIVE = "javaArchive";


    // xsd attribute values in xml file
    public static final String INPUTDATA = "inputData";
    public static final String OUTPUTDATA = "outputData";
    /**
     * Local name of the single required element in the raw, unconverted output type.
     */
    public static final String JAVA_OBJECT="javaObject";
    public static final String RAW_OBJECT = "rawObject";
    /**
     * Used both as the type name and as the element name of the output schema.
     */
    public static final String JAVA_EVENT_SOURCE_OUTPUT = "JavaEventSourceOutput";


    public static ExpandedName INPUTDATA_FIELD = ExpandedName.makeName(JavaEventSourceConstants.INPUTDATA);
    public static ExpandedName OUTPUTDATA_FIELD = ExpandedName.makeName(JavaEventSourceConstants.OUTPUTDATA);
    public static ExpandedName JAVA_OBJECT_EXP_NAME = ExpandedName.makeName(JavaEventSourceConstants.JAVA_OBJECT);
    public static ExpandedName RAW_OBJECT_EXP_NAME = ExpandedName.makeName(JavaEventSourceConstants.RAW_OBJECT);
    public static ExpandedName JAVA_EVENT_SOURCE_OUTPUT_EXP_NAME = ExpandedName.makeName(JavaEventSourceConstants.JAVA_EVENT_SOURCE_OUTPUT);

    public static String ACTIVITY_INPUT_CLASS = "javaCodeActivityInput";
    public static String ACTIVITY_OUTPUT_CLASS = "javaCodeActivityOutput";



    public static final String CLASSFILE = "class";
    public static final String JAVA_CLASSNAME = "name";

    /**
     * loadClassData reads each class entry's name and bytecode through these two names.
     */
    public static ExpandedName NAME_FIELD = ExpandedName.makeName(JavaEventSourceConstants.JAVA_CLASSNAME);
    public static ExpandedName BYTECODE_FIELD = ExpandedName.makeName(JavaEventSourceConstants.CODEFORM_BYTECODE);

    static final String codeTabName = "Code";
    static final String advancedTabName = "Advanced";

    /**
     * Its value is compared with "true" in setConfigParms to choose external-class mode.
     */
    static final String externalClassName = "externalClass";
    static final String javaClassName = "javaClass";

    /**
     * Compared with "false" to choose raw output; any other value turns on XML conversion.
     */
    public static final String CONVERT_OUTPUT_OBJECT_TO_XML = "convertOutputObjectToXML";
    /**
     * Read only in external-class mode, where it carries the class, init method and parameter
     * types.
     */
    public static final String FLD_SELECTOR_CLASS_NAME  = "SelectorClassName";
    public static final ExpandedName FLD_SELECTOR_CLASS_NAME_EXP_NAME =
        ExpandedName.makeName(JavaEventSourceConstants.FLD_SELECTOR_CLASS_NAME);

    /**
     * Holds the init parameter values, which are read only when the external-class flag is "true".
     */
    public static final String INIT_METHOD_PARAMETERS = "InitMethodParameters";
    public static final ExpandedName INIT_METHOD_PARAMETERS_EXP_NAME =
        ExpandedName.makeName(JavaEventSourceConstants.INIT_METHOD_PARAMETERS);

    /**
     * Same value as the private namespace field in JavaEventSource.
     */
    public static final String JAVA_EVENT_SOURCE_NAMESPACE = "www.tibco.com/bw/plugin/java/JavaEventSource";
    public static final String JAVA_EVENT_SOURCE = "JavaEventSource";

    /**
     * Keyword written by the generator at the start of the package line.
     */
    public static final String PACKAGE = "package";
}
