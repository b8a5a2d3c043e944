/*
 * Loads the Java plugin's exception schema from a classpath resource once, and exposes that schema
 * and seven exception elements looked up in it by name. The first getInstance call runs the
 * private constructor, which fills the static schema and element fields. The getters only read
 * those fields, so they are reached through that single instance.
 */
package com.tibco.plugin.java;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class JavaPluginExceptionLoader
  extends PluginExceptionLoader {
	/**
	 * Resource path passed to the inherited loadSchema together with schemaName; the schema is
	 * read from it during construction.
	 */
	private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/java/javaExceptions.xsd";

	private static String schemaName = "JavaExceptions";

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static JavaPluginExceptionLoader instance;

	private static SmSchema schema;
	

	/**
	 * Names of elements in the loaded schema, passed to getComponent by the constructor.
	 */
	public static String CLASS_NOT_COMPILED_EXCEPTION = "ClassNotCompiledException";

	public static String INVOCATION_EXCEPTION = "InvocationException";

	public static String CONVERSION_EXCEPTION = "ConversionException";

	public static String XMLTOJAVA_CONVERSION_EXCEPTION =
	   "XMLToJavaConversionException";

	public static String JAVATOXML_CONVERSION_EXCEPTION =
	  "JavaToXMLConversionException";

	// Both of these constants name the same schema element.
	public static String JAVA_EVENT_SOURCE_EXCEPTION =
	  "JavaEventSourceException";
	  
	public static String JAVA_EVENT_SOURCE_ILLEGAL_ON_EVENT_OPERATION_EXCEPTION =
		  "JavaEventSourceException";

	/**
	 * Each element field is written once by the constructor and then read by its matching getter.
	 */
	private static SmElement classNotCompiledExceptionElement;

	private static SmElement invocationExceptionElement;

	private static SmElement conversionExceptionElement;

	private static SmElement xmlToJavaConversionExceptionElement;

	private static SmElement javaToXmlConversionExceptionElement;

	private static SmElement javaEventSourceExceptionElement;

	private static SmElement javaEventSourceIllegalOnEventOperationExceptionElement;

	public SmSchema getSchema() {
		return schema;
	}

	public SmElement getClassNotCompiledException() {
		return classNotCompiledExceptionElement;
	}

	public SmElement getInvocationException() {
		return invocationExceptionElement;
	}

	public SmElement getConversionException() {
		return conversionExceptionElement;
	}

	public SmElement getXMLToJavaConversionException() {
		return xmlToJavaConversionExceptionElement;
	}

	public SmElement getJavaToXMLConversionException() {
		return javaToXmlConversionExceptionElement;
	}

	public SmElement getJavaEventSourceException() {
		return javaEventSourceExceptionElement;
	}

	public SmElement getJavaEventSourceIllegalOnEventOperationException() {
		return javaEventSourceIllegalOnEventOperationExceptionElement;
	}

	/**
	 * The first call constructs the instance and so triggers the schema load; later calls return
	 * the same object.
	 */
	public static JavaPluginExceptionLoader getInstance() {
		if (instance == null) {
			instance = new JavaPluginExceptionLoader();
		}
		return instance;
	}

	/**
	 * Supplies the class loader that defined this class.
	 */
	protected ClassLoader getClassLoader() {
		return this.getClass().getClassLoader();
	}

	/**
	 * The schema must be loaded before the lookups, because each lookup resolves an element name
	 * against it; every result is cast to SmElement.
	 */
	private JavaPluginExceptionLoader() {
		schema = this.loadSchema(PLUGIN_EXCEPTION_SCHEMA, schemaName);

		// component type 1 selects schema elements
		classNotCompiledExceptionElement =
		  (SmElement) schema.getComponent(1,
		  CLASS_NOT_COMPILED_EXCEPTION);
		invocationExceptionElement =
		  (SmElement) schema.getComponent(1,
		  INVOCATION_EXCEPTION);
		conversionExceptionElement =
		  (SmElement) schema.getComponent(1,
		  CONVERSION_EXCEPTION);
		xmlToJavaConversionExceptionElement =
		  (SmElement) schema.getComponent(1,
		  XMLTOJAVA_CONVERSION_EXCEPTION);
		javaToXmlConversionExceptionElement =
		  (SmElement) schema.getComponent(1,
		  JAVATOXML_CONVERSION_EXCEPTION);
		javaEventSourceExceptionElement =
		  (SmElement) schema.getComponent(1,
		  JAVA_EVENT_SOURCE_EXCEPTION);
		javaEventSourceIllegalOnEventOperationExceptionElement =
		  (SmElement) schema.getComponent(1,
		  JAVA_EVENT_SOURCE_ILLEGAL_ON_EVENT_OPERATION_EXCEPTION);
	}
}
