/*
 * Static helpers for the Java plugin: reporting designer errors, finding or generating the XML
 * schema namespace for a Java class, validating classes, resolving %%name%% global variables,
 * turning parameter table rows into boxed primitive values, checking serializability, building
 * exception nodes and printing debug output. The validating helpers share one pattern: when
 * aEResource or errorVector is null they throw JavaPluginException, and otherwise they add a
 * designer error to errorVector and return false or null. getParamValuesFromTableNode feeds each
 * row through resolveGlobalVariable and then convertToPrimitive.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.plugin.share.java.JavaExceptionSchema;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.util.ResourceManager;
import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.javaschema.JavaSchemaMaker;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** This is the class which has utility methods for the java plugin
 */
public class JavaPluginUtil implements JavaPluginConstants {

	/** Reports a designer error with an optional single message argument.
	 */
	static void reportDesignerError(
		AEResource aEResource,
		String messageKey,
		String messageArg,
		Throwable t) {
		// A null messageArg produces a DesignerError built from the key alone; any other value is
		// wrapped in a one-element array.
		if (messageArg == null) {
			// no args
			reportDesignerErrorWithArgs(aEResource, messageKey, null, t);
		} else {
			// need array
			reportDesignerErrorWithArgs(
				aEResource,
				messageKey,
				new String[] { messageArg },
				t);
		}

	}
	/** Reports a designer error with optional message arguments.
	 */
	static void reportDesignerErrorWithArgs(
		AEResource aEResource,
		String messageKey,
		String messageArgs[],
		Throwable t) {
		DesignerError err = null;
		if (messageArgs == null) {
			// no args
			err = new DesignerError(messageKey);

		} else {
			// need array
			err = new DesignerError(messageKey, messageArgs);
		}

		// The error is logged first, so the revalidation that follows can see it.
		logAndCheckDesignerError(aEResource, err);

	}

	/**
	 * aEResource must not be null, because its designer document is fetched to rerun the error
	 * check.
	 */
	static void logAndCheckDesignerError(
		AEResource aEResource,
		DesignerError err) {

		// add to the error log
		DesignerError
			.addToErrorLog(
				err);

		// revalidate the designer document
		aEResource.getDesignerDocument().checkForErrors();
	}

	/** Looks up or creates the schema namespace for the given class.
	 * 
	 * Errors in the ConversionErrorHandler are not sent back as
	 * ConversionExceptions.  They are stored in the errorhandler
	 */
	public static SmNamespace createSchema(
		String classname,
		SmNamespaceProvider parentRegistry,
		JavaPluginSchemaConversionErrorHandler errorHandler)
		throws
			ClassNotFoundException,
			com.tibco.xml.conversion.ConversionException,
			MultiSchemaNotSupportedException {
		String namespace = getJavaClassSchemaNameSpace(classname);

		return createSchema(
			classname,
			namespace,
			parentRegistry,
			errorHandler);

	}

	/** Looks up or creates the schema namespace for the given class
	 * in the given namespace.
	 * 
	 * Errors in the ConversionErrorHandler are not sent back as
	 * ConversionExceptions.  They are stored in the errorhandler
	 */
	public static SmNamespace createSchema(
		String classname,
		String namespace,
		SmNamespaceProvider parentRegistry,
		ConversionErrorHandler errorHandler)
		throws
			ClassNotFoundException,
			com.tibco.xml.conversion.ConversionException,
			MultiSchemaNotSupportedException {

		// create the class
		Class javaClass = JavaObjectConverter.getClassByClassname(classname);

		// Get Schema create helper
		DefaultXmlReflectorRegistry helper =
			DefaultXmlReflectorRegistry.getRegistry();

		// An existing namespace is looked up under the current name first and then under the
		// legacy name; the namespace argument is used only when a new schema has to be generated.
		SmNamespace smNamespace =
			(SmNamespace) parentRegistry.getNamespace(
				JavaSchemaResource.createNamespace(classname));
		//try the legacy namespace
		if (smNamespace == null) {
			smNamespace =
				(SmNamespace) parentRegistry.getNamespace(
					JavaSchemaResource.createLegacyMisnamedNamespace(
						classname));
		}

		if (smNamespace == null) {
			Class[] classes = { javaClass };
			// Multi-schema generation is off unless the system property is "true" in any letter
			// case, since Boolean.valueOf treats every other value as false.
			if (Boolean.valueOf(System.getProperty("com.tibco.bw.plugin.java.java2xml.multischema","false")).booleanValue()) {
				try {
					SmSchema[] schemas =
										JavaSchemaMaker.createSchemas(
											classes,
											"www.tibco.com/plugin/java/xmlSchema/",
											helper,
											parentRegistry,
											errorHandler);
									// Picks the generated schema whose namespace contains the
									// class's simple name and equals the requested namespace; if
									// none matches, smNamespace is still null here, so null is
									// returned.
									for (int i = 0; i < schemas.length; i++) {
										if (schemas[i].getNamespace().contains(javaClass.getSimpleName()) && schemas[i].getNamespace().equals(namespace)) {
											return (SmNamespace)schemas[i];
										}
									}
									return smNamespace;
				} catch (NullPointerException nex) {
					// A NullPointerException raised while generating or scanning the schemas is
					// reported as MultiSchemaNotSupportedException, carrying the NPE's cause.
					throw new MultiSchemaNotSupportedException(
									"BW-JAVA-100066",
									nex.getCause());
				}
			} else
				smNamespace =
									JavaSchemaMaker.createSchema(
						classes,
						namespace,
						helper,
						parentRegistry,
						errorHandler);
			}

		// Returns either the namespace already registered or the single schema just generated.
		return smNamespace;
	}

	public static String getPropertyDisplayName(
		String propertyName,
		String fieldName) {
		// For example, propertyName "config" and fieldName "className" give the key
		// "config.className.property.display.name".
		String key = propertyName + "." + fieldName + ".property.display.name";
		return ResourceManager.manager.getString(key);
	}

	static boolean validateJavaClass(
		String className,
		AEResource aEResource,
		List errorVector)
		throws JavaPluginException {
		Class c;
		try {
			// Loading with initialize set to true runs the class's static initializers through the
			// shared loader. Interfaces are tested before abstract classes because interfaces also
			// carry the abstract modifier, and testing them first keeps the interface-specific
			// code.
			c = Class.forName(className, true, SharedClassLoader.getInstance());
			if (c.isInterface()) {
				// can't support interfaces
				if (aEResource == null || errorVector == null) {
					throw new JavaPluginException("BW-JAVA-100023", className);
				} else {
					errorVector.add(
						DesignerErrorsHelperBW.createDesignerError(
							aEResource, "BW-JAVA-100023", className));
				}
				return false;
			} else if (Modifier.isAbstract(c.getModifiers())) {
				// can't support abstract classes
				if (aEResource == null || errorVector == null) {
					throw new JavaPluginException("BW-JAVA-100022", className);
				} else {
					errorVector.add(
						DesignerErrorsHelperBW.createDesignerError(
							aEResource, "BW-JAVA-100022", className));
				}
				return false;
			}

			else if (!Modifier.isPublic(c.getModifiers())) {
				// can't use classes that are not marked public
				if (aEResource == null || errorVector == null) {
					throw new JavaPluginException("BW-JAVA-100057", className);
				} else {
					errorVector.add(
						DesignerErrorsHelperBW.createDesignerError(
							aEResource, "BW-JAVA-100057", className));
				}
				return false;
			}

			// return true only on success
			return true;

		} catch (ClassNotFoundException e) {
			// A class the shared loader cannot find is reported with the exception text as a
			// second argument, following the same throw-or-collect rule as the checks above.
			if (aEResource == null || errorVector == null) {
				throw new JavaPluginException("BW-JAVA-100017", className, e.toString());
			} else {
				errorVector.add(
					DesignerErrorsHelperBW.createDesignerError(aEResource, "BW-JAVA-100017", className, e.toString()));
			}
			return false;
		}
	}

	/** Resolves a %%name%% global variable reference.
	 * Any other value is returned unchanged.
	 */
	static String resolveGlobalVariable(
		String variableName,
		AEResource aEResource,
		List errorVector)
		throws JavaPluginException {
		// aEResource is required even when the value turns out not to be a variable reference.
		if (aEResource == null) {
			throw new JavaPluginException("BW-COMMON-101005", JavaPluginUtil.class.getCanonicalName(), "getGlobalVariable", "aeResource == null");
		}
		
		// Anything that is not at least five characters long and wrapped in %% on both sides is
		// passed through unchanged; "%%%%" counts as plain text.
		if (variableName == null ||
		     variableName.length() <= 4 ||
		     !(variableName.startsWith("%%") && variableName.endsWith("%%")))
			return variableName;

		// For example, "%%Port%%" gives the name "Port".
		String name = variableName.substring(2, variableName.length() - 2);
		String value = null;
		try {
			// Any Throwable from the lookup or from the trim is reported as BW-COMMON-101007, and
			// null is returned so the caller stops.
			value =
				aEResource.getDesignerDocument().getResourceStore().getGlobalVar(name).trim();

		} catch (Throwable e) {
			if (errorVector == null) {
				throw new JavaPluginException("BW-COMMON-101007", name, e.getMessage());
			} else {
				errorVector.add(
					DesignerErrorsHelperBW.createDesignerError(
						aEResource, "BW-COMMON-101007", name, e.getMessage()));
			}
			return null;
		}

		// In collecting mode the error is recorded and the null value is still returned.
		if (value == null) {
			if (errorVector == null) {
				throw new JavaPluginException("BW-COMMON-101008", name);
			} else {
				errorVector.add(
					DesignerErrorsHelperBW.createDesignerError(
						aEResource, "BW-COMMON-101008", name));
			}
		}
		return value;
	}

	/** Converts the string data to a wrapper object of the named primitive type */
	static Object convertToPrimitive(
		String JavaConvDataType,
		String xmlData)
		throws Exception {
		Object retObj = null;

		// Type names are matched case-sensitively against the primitive keywords plus "string". A
		// boolean is true only for "true" in any case or the literal "true()"; any other text
		// becomes false.
		if (JavaConvDataType.equals("string")) {
			retObj = new String(xmlData);
		} else if (JavaConvDataType.equals("boolean")) {
			String temp = xmlData.trim();
			if (temp.equals("true()"))
				temp = "true";
			retObj = new Boolean(temp);
		} else if (JavaConvDataType.equals("byte")) {
			// The integer constructors reject surrounding whitespace and out-of-range text with
			// NumberFormatException.
			retObj = new Byte(xmlData);
		} else if (JavaConvDataType.equals("short")) {
			retObj = new Short(xmlData);
		} else if (JavaConvDataType.equals("char")) {
			// Longer text is rejected here, and an empty string makes charAt(0) throw
			// StringIndexOutOfBoundsException.
			if (xmlData.length() > 1) {
				throw new Exception("Not a valid character data");
			} else {
				char tempChar = xmlData.charAt(0);
				retObj = new Character(tempChar);
			}
		} else if (JavaConvDataType.equals("int")) {
			retObj = new Integer(xmlData);
		} else if (JavaConvDataType.equals("long")) {
			retObj = new Long(xmlData);
		} else if (JavaConvDataType.equals("float")) {
			retObj = new Float(xmlData);
		} else if (JavaConvDataType.equals("double")) {
			retObj = new Double(xmlData);
		} else {
			//INCORRECT INPUT , raise a conversion errror
			throw new Exception("Invalid Primitive Data Type");
		}
		return retObj;
	}

	/**
	 * Walks the table's child rows in order and returns the converted values in that same order.
	 * The first row that fails ends the walk, either by throwing or by recording the error and
	 * returning null, so no partial array is ever returned.
	 */
	public static Object[] getParamValuesFromTableNode(
		XiNode fTabXi,
		AEResource aEResource,
		List errorVector)
		throws JavaPluginException {
		ArrayList values = new ArrayList();
		int fTabNumRow = 0;
		Iterator children = XiChild.getIterator(fTabXi);
		while (children.hasNext()) {
			XiNode rowElem = (XiNode) children.next();
			String paramName =
				XiChild.getString(rowElem, FLD_PARAM_NAME_COL_EXP_NAME);
			String fieldType =
				XiChild.getString(rowElem, FLD_PARAM_TYPE_COL_EXP_NAME);
			String fieldData =
				XiChild.getString(rowElem, FLD_PARAM_VALUE_COL_EXP_NAME);

			// An empty value cell is reported under the row's parameter name.
			if (fieldData == null || fieldData.length() <= 0) {
				if (aEResource == null || errorVector == null) {
					throw new JavaPluginException("BW-COMMON-100004", paramName);
				} else {
					errorVector.add(
						DesignerErrorsHelperBW.createDesignerError(
							aEResource, "BW-COMMON-100004", paramName));
				}
				return null;
			}

			// Without aEResource, a %%name%% value is never resolved and goes to the conversion as
			// literal text.
			if (aEResource != null) {
				fieldData = resolveGlobalVariable(fieldData, aEResource, errorVector);
				if (fieldData == null) {
					// get out if we have a problem
					return null;
				}
			}

			// Both catch blocks report BW-COMMON-100002, so a bad number, a bad char and an
			// unknown type name all produce the same error.
			try {
				values.add(convertToPrimitive(fieldType, fieldData));

				fTabNumRow++;

			} catch (NumberFormatException ne) {
				if (aEResource == null || errorVector == null) {
					throw new JavaPluginException("BW-COMMON-100002", paramName, fieldType);
				} else {
					errorVector.add(
						DesignerErrorsHelperBW.createDesignerError(
							aEResource, "BW-COMMON-100002", paramName, fieldType));
				}
				return null;
			} catch (Throwable t) {
				if (aEResource == null || errorVector == null) {
					throw new JavaPluginException("BW-COMMON-100002", paramName, fieldType);
				} else {
					errorVector.add(
						DesignerErrorsHelperBW.createDesignerError(
							aEResource, "BW-COMMON-100002", paramName, fieldType));
				}
				return null;
			}
		}

		// The result holds boxed values, such as an Integer for an "int" row; a table with no rows
		// gives an empty array.
		return values.toArray();

	}

	public static ConfigError createEmptyFieldConfigError(
		String propertyName,
		String fieldName) {
		// The error argument is the display name looked up through getPropertyDisplayName, not the
		// raw field name.
		return ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", getPropertyDisplayName(propertyName, fieldName));
	}

	public static String getJavaClassSchemaNameSpace(String className) {
		String ns = "www.tibco.com/plugin/java/xmlSchema/" + className;

		return ns;
	}

	/**
	 * Searches the superinterfaces depth first; for example, if A extends B and B extends
	 * Serializable, A leads to B and B leads to Serializable, so the result is true.
	 */
	public static boolean isInterfaceSerializable(Class sClass) {
		boolean success = false;
		if (sClass == null)
			return false;
		if (sClass == Serializable.class)
			return true;
		// Recursive call to all its interfaces which in turn will call its superinterfaces.
		Class iFaces[] = sClass.getInterfaces();
		if (iFaces != null) {
			for (int i = 0; i < iFaces.length; i++) {
				success = isInterfaceSerializable(iFaces[i]);
				if (success)
					return true;
			}
		}
		return success;
	}

	/**
	 * Primitives count as serializable. Otherwise the directly declared interfaces are checked,
	 * then the superclass chain is followed until Object's null superclass ends it. sClass must
	 * not be null.
	 */
	public static boolean isClassSerializable(Class sClass) {
		boolean success = false;
		if (sClass.isPrimitive())
			return true;

		Class iFaces[] = sClass.getInterfaces();
		if (iFaces != null) {
			for (int i = 0; i < iFaces.length; i++) {
				if (isInterfaceSerializable(iFaces[i]))
					return true;
			}
		}
		Class superClass = sClass.getSuperclass();
		if (superClass != null) {
			success = isClassSerializable(superClass);
		}
		return success;
	}

	static void setClassNameAnnotation(
		MutableSchema sm,
		MutableElement el,
		String fullyQualifiedClassName) {
		JavaExceptionSchema.setClassNameAnnotation(
			sm,
			el,
			fullyQualifiedClassName);
	}

	/**
	 * Scans the declared exception classes in order and builds a node for the first one the thrown
	 * object is an instance of, using the declared class name rather than the thrown object's
	 * runtime class. With [IOException, FileNotFoundException] and a FileNotFoundException thrown,
	 * IOException is the name used. A null or empty array, or no match, gives null.
	 */
	public static XiNode createJavaExceptionXiNode(
		ProcessContext pc,
		Class[] eExceptions,
		Throwable eThrown,
		String message) {
		int nExcp =
			(
				eExceptions == null
		)
				? 0
				: eExceptions.length;

		XiNode exceptionNode = null;
		boolean found = false;
		for (int i = 0; i < nExcp && !found; ++i) {
			try {
				Class eExcp = eExceptions[i];
				if (!eExcp.isInstance(eThrown))
					continue;
				// Found the match.
				found = true;
				exceptionNode =
					JavaExceptionSchema.createJavaExceptionXiNode(
						pc,
						eThrown,
						eExcp.getName(),
						message);
			} catch (Throwable t) {
				// A failure while building the node ends the search, and null is returned because
				// exceptionNode is assigned only after a build succeeds.
				return exceptionNode;
			}
		}

		return exceptionNode;
	}

	//########## Constructed location messages
	static String formatLocation(
		String clsName,
		String methodName) {
		// For example, "Foo" and "run" give "In Foo.run() ", trailing space included.
		return formatLocationMessage(clsName, methodName, null);
	}

	static String formatLocationMessage(
		String clsName,
		String methodName,
		String message) {
		if (message == null) {
			// With a message, "msg", the result is "In Foo.run() :msg".
			return new String("In " + clsName + "." + methodName + "() ");
		} else {
			return new String(
				"In " + clsName + "." + methodName + "() :" + message);
		}
	}

	//########## PRINTING for debug purpose
	static void printTrace(long pID, String clsName, String methodName) {
		// Writes to standard output with the pID in brackets, for example "In [7] Foo.run() ".
		printTraceWithMessage(pID, clsName, methodName, null);
	}

	static void printTraceWithMessage(
		long pID,
		String clsName,
		String methodName,
		String message) {
		if (message == null) {
			System.out.println("In [" + pID + "] " + clsName + "." + methodName + "() ");
		} else {
			System.out.println("In [" + pID + "] " + clsName + "." + methodName + "() :" + message);
		}
	}

	static void printTraceWithException(
		long pID,
		String clsName,
		String methodName,
		Throwable t) {
		// A null Throwable is still reported, with the word null in place of a class name.
		if (t == null) {
			System.out.println("In [" + pID + "] " + clsName + "." + methodName + "() :" + "Exception "
							+ " null " + " occurred.");
		} else {
			System.out.println("In [" + pID + "] " + clsName + "." + methodName + "() :" + "Exception "
							+ t.getClass().getName() + " occurred.");
			t.printStackTrace();
		}
	}

	static void printSchema(SmElement schemaElement) {
		try {
			SmSchema schemaTemp = schemaElement.getSchema();
			NamespaceCounter namespaceCounter = new NamespaceCounter();
			// The namespace counter visits the schema first, so its imported namespaces can be
			// passed to the XSD writer.
			schemaTemp.accept(namespaceCounter);

			StringWriter buffer = new StringWriter();
			XSDWriter xsdWriter = new XSDWriter();
			xsdWriter.write(
				schemaTemp,
				buffer,
				namespaceCounter.getImportedNamespaces());
			System.out.println("Schema => \n " + buffer.toString());
		} catch (Exception e) {
			// A failure to write is printed together with its stack trace and not rethrown.
			System.out.println("Unable to write schema for " + schemaElement.getName());
			e.printStackTrace();
		}
	}

	static void printXiNode(XiNode xiNode) {
		String output = null;
		try {
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			// The node is serialized as UTF-8 bytes, while toString on the stream decodes them
			// with the platform's default charset.
			XiSerializer.serialize(
				xiNode,
				outstream,
				"UTF-8",
				true); // byte array		

			output = outstream.toString();

		} catch (Exception e) {
			System.out.println("Unable to write XiNode: " + e.getMessage());
			e.printStackTrace();
		}

		// If serialization failed, output is still null and "null" is printed after the header.
		System.out.println("XiNode => \n " + output);
	}

}
