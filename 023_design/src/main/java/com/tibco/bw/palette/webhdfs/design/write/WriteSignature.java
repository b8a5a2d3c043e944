/*
 * Generates the XML Schema for the Write activity's input and output. getInputType stores the
 * configuration and builds an ActivityInput sequence in a namespace derived from it. It then calls
 * constructInputType, which reads the write type and append flag, falling back to module property
 * values. From these it picks the content element and the optional creation fields, then compiles
 * the schema together with any imported Java-object schema. The output is a fixed pair of optional
 * status and message elements.
 */
package com.tibco.bw.palette.webhdfs.design.write;

import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.webhdfs.design.HDFSSingnatrue;
import com.tibco.bw.palette.webhdfs.design.Messages;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;
import com.tibco.bw.palette.webhdfs.model.webhdfs.constant.HDFSConstants;
import com.tibco.zion.common.internal.XSDHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDForm;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

public class WriteSignature extends HDFSSingnatrue implements HDFSConstants {

	/**
	 * Base namespace that getInputType passes to createNamespace together with the configuration
	 * and "input".
	 */
	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/write";

	/**
	 * Wraps a new unqualified local element of the given type in a particle with the given
	 * occurrence bounds. The particle is returned unattached: this method adds it to no model
	 * group.
	 */
	public static XSDParticle generateElementForJavaObject(
			XSDFactory xsdFactory, XSDSchema xsdSchema, String elementName,
			XSDTypeDefinition xsdType, int minOccurs, int maxOccurs) {

		XSDElementDeclaration localElement = xsdFactory
				.createXSDElementDeclaration();
		localElement.setName(elementName);
		localElement.setTypeDefinition(xsdType);
		localElement.setForm(XSDForm.UNQUALIFIED_LITERAL);

		XSDParticle localElementParticle = xsdFactory.createXSDParticle();
		localElementParticle.setContent(localElement);
		localElementParticle.setMinOccurs(minOccurs);
		localElementParticle.setMaxOccurs(maxOccurs);

		return localElementParticle;
	}

	@Override
	public XSDElementDeclaration getInputType(Configuration config) {
		// The configuration is stored before building because constructInputType reads this field
		// to fetch the Write model.
		this.config = config;
		XSDElementDeclaration inputType = null;

		String namespace = createNamespace(new Object[] { getTargetNamespace(),
				config, "input" });
		XSDSchema inputSchema = XSDUtility.createSchema(namespace);
		XSDModelGroup rootInput = XSDUtility.addComplexTypeElement(inputSchema,
				"ActivityInput", "ActivityInput", XSDCompositor.SEQUENCE_LITERAL);
		constructInputType(rootInput, inputSchema);
		addActivityTimeout(rootInput);

		// Looks up the element that addComplexTypeElement declared under the name ActivityInput.
		inputType = inputSchema.resolveElementDeclaration("ActivityInput");
		return inputType;
	}

	@Override
	public void constructInputType(XSDModelGroup activityInput,
			XSDSchema inputSchema) {
		// Create a list for the required schemas to be imported to this input
		// schema
		List<XSDSchema> referencedSchemas = new ArrayList<XSDSchema>();
		Write writeActivity = (Write) getDefaultEMFConfigObject(config);
		String writeFrom = writeActivity.getWriteType();
		// A null stored write type falls back to the module property bound to the write-type
		// attribute. If that still yields null or an unknown string, the final else branch adds
		// fileContent.
		if (writeFrom == null) {
			String modelPropertyName = ModelHelper.INSTANCE
					.getAttributeBindingPropertyName(writeActivity,
							Messages.WRITE_WRITETYPE);
			writeFrom = ModelHelper.INSTANCE.getModulePropertyValue(
					writeActivity, modelPropertyName);
		}
		
		boolean isAppend = writeActivity.isAppend();
		String modelPropertyName = ModelHelper.INSTANCE
				.getAttributeBindingPropertyName(writeActivity,
						Messages.WRITE_APPEND);
		// When append is bound to a module property, that value replaces the stored flag.
		// parseBoolean returns true only for "true" ignoring case, so null or any other text gives
		// false.
		if (modelPropertyName != null) {
			isAppend  = Boolean.parseBoolean(
					ModelHelper.INSTANCE.getModulePropertyValue(
							writeActivity, modelPropertyName));
		}
		
		XSDUtility.addSimpleTypeElement(activityInput, "fileName", "string", 1,
				1);
		// The write type selects one content element, for example "binary" yields fileName
		// followed by a required base64Binary binaryData.
		if ("binary".equals(writeFrom)) {
			XSDUtility.addSimpleTypeElement(activityInput, "binaryData",
					"base64Binary", 1, 1);
		} else if ("text".equals(writeFrom)) {
			XSDUtility.addSimpleTypeElement(activityInput, "fileContent",
					"string", 1, 1);
		} else if ("StreamObject".equals(writeFrom)) {
			// A StreamObject adds a Java object element. If its type has a schema, that schema is
			// imported and also handed to compileSchema so the reference can resolve.
			XSDTypeDefinition tempJavaType = addObjectElement(activityInput, "inputStreamObject", 1, 1);
			
			XSDSchema referencedSchema = tempJavaType.getSchema();

			if (referencedSchema != null) {
				referencedSchema.setAttributeFormDefault(XSDForm.UNQUALIFIED_LITERAL);
				referencedSchemas.add(referencedSchema);
				
				XSDImport xsdImport = XSDFactory.eINSTANCE
						.createXSDImport();
				xsdImport.setNamespace(referencedSchema.getTargetNamespace());
				xsdImport.setResolvedSchema(referencedSchema);
				// Inserted at index 0 because XML Schema requires imports to come before other
				// top-level declarations.
				inputSchema.getContents().add(0, xsdImport);
			}
			
		} else if ("file".equals(writeFrom)) {
			XSDUtility.addSimpleTypeElement(activityInput, "sourceFilePath",
					"string", 1, 1);
		} else {
			XSDUtility.addSimpleTypeElement(activityInput, "fileContent",
					"string", 1, 1);
		}
		
		// Creation-only fields are added only when not appending. For example, "text" with append
		// true gives just fileName, fileContent and bufferSize from this method.
		if(!isAppend) {
		XSDUtility.addSimpleTypeElement(activityInput, "overwrite", "boolean",
				0, 1);
		XSDUtility.addSimpleTypeElement(activityInput, "blockSize", "long", 0,
				1);
		XSDUtility.addSimpleTypeElement(activityInput, "replication", "short",
				0, 1);
		XSDUtility.addSimpleTypeElement(activityInput, "permission", "int", 0,
				1);
		}
		XSDUtility.addSimpleTypeElement(activityInput, "bufferSize", "int", 0,
				1);

		String namespace = inputSchema.getTargetNamespace();
		if (inputSchema.getSchema() != null) {
			// Update the targetNamespace of the XSDSchema in the palette
			XSDHelper.INSTANCE.updateTargetNamespace(inputSchema.getSchema(), namespace);
		}
		// referencedSchemas is empty unless the StreamObject branch contributed a schema.
		inputSchema = ModelHelper.INSTANCE.compileSchema(config, inputSchema, referencedSchemas);
	}

	@Override
	public void constructOutputType(XSDModelGroup activityOutput,
			XSDSchema inputSchema) {

		// Both output elements are optional, with minOccurs 0 and maxOccurs 1.
		XSDUtility.addSimpleTypeElement(activityOutput, "status", "int", 0, 1);
		XSDUtility.addSimpleTypeElement(activityOutput, "msg", "string", 0, 1);
	}

	@Override
	public String getTargetNamespace() {
		return TARGET_NS;
	}

}
