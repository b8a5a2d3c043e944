/*
 * Loads the activity's XSD from the classpath and looks up its input, output and fault element
 * declarations by name for the signature class. Each static getter calls loadSchema on one shared
 * instance. If the schema cannot be loaded, the input and output getters return null and the fault
 * getter returns an empty list.
 */
package com.tibco.bw.palette.gson.design.javatojson;

import com.tibco.bw.design.api.BWExtensionActivitySchema;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class JavaToJsonSchema  extends BWExtensionActivitySchema {
	/**
	 * Shared instance used only so the static getters can reach the inherited loadSchema.
	 */
	private static JavaToJsonSchema INSTANCE = new JavaToJsonSchema();
	private static final String SCHEMA_FILE_PATH = "/schema/JavaToJsonSchema.xsd"; 
	//Activity input element name
	private static final String INPUT_TYPE_ELEMENT_NAME = "JavaToJsonInput";
	//Activity output element name
	private static final String OUTPUT_TYPE_ELEMENT_NAME = "JavaToJsonOutput";
	//List of activity fault element name
	private static final String[] GSON_PLUGIN_FAULT_TYPE_ELEMENT_NAMES = {"JavaToJsonFault"};
	
	public static XSDElementDeclaration getInputType() {
		XSDSchema activitySignatureSchema = INSTANCE.loadSchema();
		XSDElementDeclaration activityInputType = null;
		if (activitySignatureSchema != null) {
			// Returns null if the XSD has no element with this name.
			activityInputType = activitySignatureSchema.resolveElementDeclaration(INPUT_TYPE_ELEMENT_NAME);
		}
		return activityInputType;
	}
	public static XSDElementDeclaration getOutputType() {
		XSDSchema activitySignatureSchema = INSTANCE.loadSchema();
		XSDElementDeclaration activityOutputType = null;
		if (activitySignatureSchema != null) {
			activityOutputType = activitySignatureSchema.resolveElementDeclaration(OUTPUT_TYPE_ELEMENT_NAME);
		}
		return activityOutputType;
	}

	public static List<XSDElementDeclaration> getFaultElements() {
		List<XSDElementDeclaration> faultTypeElements = new ArrayList<XSDElementDeclaration>();
		XSDSchema faultSchema = INSTANCE.loadSchema();
		if(faultSchema != null){
			// Names that do not resolve are skipped, so the result can hold fewer entries than the
			// array, down to zero.
			for(String faultElementName : GSON_PLUGIN_FAULT_TYPE_ELEMENT_NAMES){
				XSDElementDeclaration faultTypesElement = faultSchema.resolveElementDeclaration(faultElementName);
				if(faultTypesElement != null){
					faultTypeElements.add(faultTypesElement);
				}
			}
		}
		return faultTypeElements;
	}

	
	@Override
	protected InputStream getSchemaAsInputStream() {
		// The leading slash makes the path absolute on the classpath. The call returns null when
		// the file is not packaged.
		return this.getClass().getResourceAsStream(SCHEMA_FILE_PATH);
	}

}
