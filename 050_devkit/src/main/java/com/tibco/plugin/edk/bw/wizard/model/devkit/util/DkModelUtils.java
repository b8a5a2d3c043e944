/*
 * Static helpers for a devkit EMF model: they find resources and resource schemas by name, test
 * whether one resource extends another through a chain of parent names, build DkResource,
 * DkAttribute and DkResourceSchema objects through DevkitFactory, and deep-copy schema elements. A
 * deep copy clones the whole DOM of an element's owning schema into a fresh XSDSchema. It then
 * saves that schema to bytes, reloads it into a separate resource set, and picks the same-named
 * top-level element out of the reloaded schema. Every lookup returns null when no name matches.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit.util;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitFactory;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Element;

public class DkModelUtils {
	/**
	 * Get element by name from schema.
	 */
	public static XSDElementDeclaration getElementByName(
			XSDSchema schema, String elmentName) {
		// A null or empty name returns null before the schema is touched. Only top-level element
		// declarations are searched, and the first one whose name matches wins.
		if (elmentName == null || "".equals(elmentName)) {
			return null;
		}
		EList<XSDElementDeclaration> els = schema.getElementDeclarations();
		for (XSDElementDeclaration xsdElementDeclaration : els) {
			if (elmentName.equals(xsdElementDeclaration.getName())) {
				return xsdElementDeclaration;
			}
		}
		return null;

	}

	public static DkResource getResource(DkDataModel model, String resourceName) {

		if (resourceName == null || resourceName.isEmpty()) {
			return null;
		}
		// On duplicate names the first resource in list order is returned. equals is called on
		// each stored name, so a resource with a null name throws NullPointerException.
		Iterator<DkResource> iterator = model.getResources().iterator();
		while (iterator.hasNext()) {
			DkResource resource = iterator.next();
			if (resource.getResourceName().equals(resourceName)) {
				return resource;
			}
		}
		return null;

	}

	public static DkSchema getDkSchema(DkDataModel model, String resourceName) {
		// Unlike getResource there is no guard for a null or empty name; a null name simply never
		// matches.
		EList<DkResourceSchema> dkResourceSchemas = model
				.getDkResourceSchemas();
		Iterator<DkResourceSchema> iterator = dkResourceSchemas.iterator();
		while (iterator.hasNext()) {
			DkResourceSchema dkResourceSchema = iterator.next();
			if (dkResourceSchema.getResourceName().equals(resourceName)) {
				return dkResourceSchema.getDkSchema();
			}
		}
		return null;
	}

	public static boolean isExtends(DkDataModel model, DkResource resource,
			DkResource currentResource) {

		// Walks the extends chain upward from resource and stops with false as soon as a parent
		// name does not resolve to a resource in the model. The existence check comes before the
		// name comparison, so a parent named like currentResource but absent from the model still
		// gives false. Example: with C extends B and B extends A, isExtends(model, C, A) finds B,
		// sees B is not A, recurses with B, finds A and returns true.
		if (getResource(model, resource.getExtendsResourceName()) == null) {
			return false;
		}
		if (resource.getExtendsResourceName().equals(
				currentResource.getResourceName())) {
			return true;
		} else {
			return isExtends(model,
					getResource(model, resource.getExtendsResourceName()),
					currentResource);
		}

	}

	public static DkResource createDkResource(String resourceName,
			String resourceType) {
		DkResource dkResource = DevkitFactory.eINSTANCE.createDkResource();
		dkResource.setResourceName(resourceName);
		dkResource.setResourceType(resourceType);
		return dkResource;
	}

	public static DkResource createDkResource(String resourceName,
			String resourceType, String xSDFile, String schemaReference,
			String input, String output, List<DkSchemaFault> schemaFaults,
			boolean needToGenerate, String schemaType,
			boolean isNewcreateResource, String helpDocUUid) {
		DkResource dkResource = DevkitFactory.eINSTANCE.createDkResource();
		dkResource.setResourceName(resourceName);
		dkResource.setResourceType(resourceType);
		dkResource.setSchemaFile(xSDFile);
		dkResource.setSchemaReferenced(schemaReference);
		dkResource.setInputName(input);
		dkResource.setOutputName(output);
		dkResource.getSchemaFaults().addAll(schemaFaults);
		dkResource.setNeedToGenerate(needToGenerate);
		dkResource.setSchemaType(schemaType);
		dkResource.setNewCreateResource(isNewcreateResource);
		dkResource.setHelpDocUUID(helpDocUUid);
		return dkResource;
	}

	public static DkAttribute createDkAttribute(String attributeName,
			String attributeType, String controlLabel, String controlType,
			String controlSection, boolean modelProperty,
			boolean requiredField, String controlValue, String toolTip) {
		DkAttribute dkAttribute = DevkitFactory.eINSTANCE.createDkAttribute();
		dkAttribute.setAttributeName(attributeName);
		dkAttribute.setAttributeType(attributeType);
		dkAttribute.setControlLabel(controlLabel);
		dkAttribute.setControlType(controlType);
		dkAttribute.setControlSection(controlSection);
		dkAttribute.setModelProperty(modelProperty);
		dkAttribute.setRequiredField(requiredField);
		dkAttribute.setControlValue(controlValue);
		dkAttribute.setToolTip(toolTip);
		return dkAttribute;
	}

	public static DkResourceSchema createDkResourceSchema(String resourceName,
			DkSchema dkSchema) {
		DkResourceSchema dkResourceSchema = DevkitFactory.eINSTANCE
				.createDkResourceSchema();
		dkResourceSchema.setResourceName(resourceName);
		dkResourceSchema.setDkSchema(dkSchema);
		return dkResourceSchema;
	}

	// /////////////////////////Codes for Schema deep cloned////////////////////

	public static XSDSchema compileSchema(XSDSchema schema) {
		// Reparses the schema by saving it and loading it again, so the returned XSDSchema is a
		// new object graph built from the serialized text. If any step throws, the stack trace is
		// printed and null is returned.
		XSDSchema compiledSchema = null;
		try {
			ResourceSet saveResourceSet = new ResourceSetImpl();
			// The resource set uses the .xsd URI to pick a resource factory; the cast assumes that
			// factory produces an XSDResourceImpl.
			XSDResourceImpl saveResource = (XSDResourceImpl) saveResourceSet
					.createResource(URI.createURI(".xsd"));
			saveResource.getContents().add(schema);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// The same empty map is passed as options to both save and load.
			Map result = new HashMap();
			saveResource.save(outputStream, result);
			byte[] bytes = outputStream.toByteArray();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
			ResourceSet loadResourceSet = new ResourceSetImpl();
			XSDResourceImpl loadResource = (XSDResourceImpl) loadResourceSet
					.createResource(URI.createURI(".xsd"));
			loadResource.load(inputStream, result);
			// The reloaded schema is the first root object of the loaded resource.
			compiledSchema = (XSDSchema) loadResource.getContents().get(0);
		} catch (Exception bad) {
			bad.printStackTrace();
		}
		return compiledSchema;
	}

	public static XSDSchema createNewSchema() {
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDSchema schema = xsdFactory.createXSDSchema();
		// Binding the xsd prefix to the XML Schema namespace lets serialized built-in type names
		// resolve. updateElement then builds the DOM element from the model, so getElement is
		// non-null afterwards.
		schema.setSchemaForSchemaQNamePrefix("xsd");
		Map<String, String> qNamePrefixToNamespaceMap = schema
				.getQNamePrefixToNamespaceMap();
		qNamePrefixToNamespaceMap.put(schema.getSchemaForSchemaQNamePrefix(),
				"http://www.w3.org/2001/XMLSchema");
		schema.updateElement();
		return schema;
	}

	public static XSDElementDeclaration deepCloneElementDeclaration(
			XSDElementDeclaration element) {

		XSDSchema schema = createNewSchema();
		// The whole owning schema's DOM is copied, not just the element, so the types and other
		// declarations it refers to come along. For example, an element Order typed OrderType
		// yields a new schema that holds both.
		schema.setElement((Element) element.getSchema().getElement()
				.cloneNode(true));
		schema = compileSchema(schema);
		// The lookup is by name, so this returns the top-level declaration in the copy that has
		// the original's name.
		return getElementByName(schema, element.getName());
	}

	public static DkSchema deepCloneSchema(DkSchema schema) {
		// A null input yields an empty DkSchema rather than null.
		if (schema == null) {
			return DevkitFactory.eINSTANCE.createDkSchema();
		}
		XSDElementDeclaration inputEle = (schema.getInputElement() == null ? null
				: deepCloneElementDeclaration(schema.getInputElement()));

		XSDElementDeclaration outputEle = (schema.getOutputElement() == null ? null
				: deepCloneElementDeclaration(schema.getOutputElement()));

		// Stays null when there are no fault elements, so nothing is added below.
		ArrayList<XSDElementDeclaration> faultEle = null;

		EList<XSDElementDeclaration> faultElements = schema.getFaultElements();

		if (!faultElements.isEmpty()) {
			faultEle = new ArrayList<XSDElementDeclaration>();
			for (XSDElementDeclaration faultElement : faultElements) {
				faultEle.add(deepCloneElementDeclaration(faultElement));
			}
		}
		// The parameter is reassigned to a new DkSchema, and only the cloned elements are set on
		// it.
		schema = DevkitFactory.eINSTANCE.createDkSchema();
		schema.setInputElement(inputEle);
		schema.setOutputElement(outputEle);
		if (faultEle != null) {
			schema.getFaultElements().addAll(faultEle);
		}

		return schema;
	}
}
