/*
 * Names shared by the Java code activity: plain strings used as configuration and designer
 * property keys, ExpandedName forms of some of them for reading and writing XML nodes, and fixed
 * element, type and field-value words used in its schemas.
 */
package com.tibco.plugin.java;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * <div class="javadoc">
 *   The interface which defines constants used by the JavaCodeActivity.<p>
 * <div>
 *
 */
public interface JavaCodeActivityConstants {
    public final static String INPUTDATA = "inputData";
    public final static String OUTPUTDATA = "outputData";
    public final static String FILENAME = "fileName";
    public final static String PACKAGENAME = "packageName";
    public final static String BYTECODE = "byteCode";
    public final static String JAVACODE = "javaCode";
    public final static String NAME = "name";
    public final static String FULLSOURCE = "fullsource";
    public final static String CLASSPATH = "classpath";
    public final static String JAVA_ARCHIVE = "javaArchive";
    /**
     * Unlike the keys around it, this is a full line of Java source text: the header of a public
     * void invoke method, including its throws clause.
     */
    public final static String INVOKE_METHOD_SIGNATURE = "public void invoke() throws Exception {";
    public final static String CLASSFILE = "class";
    /**
     * Has the same value as NAME, so both constants refer to the same "name" field.
     */
    public final static String JAVA_CLASSNAME = "name";
    public final static String COMPILE = "Compile";
    public final static String VIEWERRORS = "viewErrors";
    public final static String COMPILING = "compiling";
    public final static String SHOWSRC = "ShowSource";
    public final static String SHOWCLASSPATH = "ShowClassPath";
    public final static String ERRORLOG = "errorLog";
    public final static String EDITOR = "editor";
    public final static String FIELDNAME = "fieldName";
    public final static String FIELDTYPE = "fieldType";
    /**
     * The constant is named FIELDCARD, but its value is "fieldRequired".
     */
    public final static String FIELDCARD = "fieldRequired";
    /**
     * Each ExpandedName is built from the string constant passed to it, so changing one of those
     * strings also changes the XML name used by the matching field.
     */
    public final static ExpandedName INPUTDATA_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.INPUTDATA);
    public final static ExpandedName OUTPUTDATA_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.OUTPUTDATA);
    public final static ExpandedName FIELDNAME_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.FIELDNAME);
    public final static ExpandedName FIELDTYPE_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.FIELDTYPE);
    public final static ExpandedName FIELDCARD_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.FIELDCARD);
    public final static ExpandedName NAME_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.NAME);
    public final static ExpandedName BYTECODE_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.BYTECODE);
    public final static ExpandedName FULLSOURCE_FIELD = ExpandedName.makeName(JavaCodeActivityConstants.FULLSOURCE);
    public final static String ACTIVITY_INPUT_CLASS = "javaCodeActivityInput";
    public final static String ACTIVITY_OUTPUT_CLASS = "javaCodeActivityOutput";
    public final static String NAMESPACE = "http://www.tibco.com/xmlns/bw/java";
    public final static String OBJECTREF = "ObjectReference";
    public final static String BINARY_TYPE = "binary";
    public final static String BYTE_TYPE = "byte";
    public final static String NO_JAVA_CODE = "noJavaCode";
    
    /**
     * Three plain word values: required, optional and repeating.
     */
    public final static String REQUIRED = "required";
    public final static String OPTIONAL = "optional";
    public final static String REPEATING = "repeating";
}
