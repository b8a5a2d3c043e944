/*
 * Loads the Update activity's XSD from the classpath resource /schema/UpdateSchema.xsd and
 * resolves its input, output and fault element declarations by name. All three static lookups go
 * through the single INSTANCE, whose getSchemaAsInputStream supplies the stream that loadSchema
 * reads. If the schema fails to load, the input and output lookups return null and the fault
 * lookup returns an empty list.
 */
package com.tibco.bw.palette.linkedin.design.update;

import com.tibco.bw.design.api.BWExtensionActivitySchema;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class UpdateSchema extends BWExtensionActivitySchema {

	private static UpdateSchema INSTANCE = new UpdateSchema();
	private static final String SCHEMA_FILE_PATH = "/schema/UpdateSchema.xsd";

	private static final String INPUT_TYPE_ELEMENT_NAME = "UpdateInput";
	private static final String OUTPUT_TYPE_ELEMENT_NAME = "UpdateOutput";
	/**
	 * Each fault name is resolved separately; a name not found in the schema is left out of the
	 * fault list instead of causing a failure.
	 */
	private static final String []  LINKEDIN_PLUGIN_FAULT_TYPE_ELEMENT_NAMES = new String[] {
		"UpdateFault"
	};
	
	public static XSDElementDeclaration getInputType() {

		XSDSchema activitySignatureSchema = INSTANCE.loadSchema();
		
		XSDElementDeclaration activityInputType = null;
		
		if (activitySignatureSchema != null)
			activityInputType = activitySignatureSchema
					.resolveElementDeclaration(INPUT_TYPE_ELEMENT_NAME);

		return activityInputType;
	}
	
	public static XSDElementDeclaration getOutputType() {

		XSDSchema activitySignatureSchema = INSTANCE.loadSchema();
		
		XSDElementDeclaration activityOutputType = null;
		
		if (activitySignatureSchema != null)
			activityOutputType = activitySignatureSchema
					.resolveElementDeclaration(OUTPUT_TYPE_ELEMENT_NAME);

		return activityOutputType;
	}
	
	public static List<XSDElementDeclaration> getFaultElements() {
		
		List<XSDElementDeclaration> faultTypeElements = new ArrayList<XSDElementDeclaration>();
		
		XSDSchema faultSchema = INSTANCE.loadSchema();
		
		if (faultSchema != null) {
			for (String faultElementName : LINKEDIN_PLUGIN_FAULT_TYPE_ELEMENT_NAMES) {
				XSDElementDeclaration faultTypesElement = faultSchema
						.resolveElementDeclaration(faultElementName);  
	
				if (faultTypesElement != null) {
					faultTypeElements.add(faultTypesElement);
				}
			}
			
			return faultTypeElements;
		}
		
		return faultTypeElements;
	}


	/**
	 * The leading slash makes the path absolute from the classpath root; getResourceAsStream
	 * returns null when the resource is missing.
	 */
	@Override
	protected InputStream getSchemaAsInputStream() {
		return getClass().getResourceAsStream(SCHEMA_FILE_PATH);
	}
}
