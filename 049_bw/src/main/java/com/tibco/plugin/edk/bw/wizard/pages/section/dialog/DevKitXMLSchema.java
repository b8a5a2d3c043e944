/*
 * Builds a fresh XSD schema whose target namespace, bound to the prefix tns, is the constant base
 * URL followed by the lower-cased palette name, '/', and the activity name plus kind. The schema
 * holds a single global element of that same name. getDefaultComplexElement reads back the first
 * global element, which for such a schema is that element.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section.dialog;

import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkConstants;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;

/**
 * The schemas the activity schema editor starts from: one global element (activity name and kind,
 * e.g. "SendMailInput") of an anonymous complex type with an empty sequence, in the palette's
 * namespace.
 */
public class DevKitXMLSchema {
	/**
	 * Holds no state, so this one instance serves all callers.
	 */
	public static final DevKitXMLSchema INSTANCE = new DevKitXMLSchema();

	public XSDSchema createInputEditorSchemaWithElement(String paletteName, String activityName, String type) {
		XSDSchema schema = DkModelUtils.createNewSchema();
		// Palette "Mail", activity "SendMail" and type "Input" give SCHEMA_NAMESPACE_URL +
		// "mail/SendMailInput".
		String namespace = DkConstants.SCHEMA_NAMESPACE_URL + paletteName.toLowerCase() + "/" + activityName + type;
		schema.setTargetNamespace(namespace);
		// Lets the schema refer to its own namespace through the tns prefix.
		schema.getQNamePrefixToNamespaceMap().put("tns", namespace);
		XSDElementDeclaration element = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		element.setName(activityName + type);
		XSDComplexTypeDefinition complexType = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
		XSDModelGroup sequence = XSDFactory.eINSTANCE.createXSDModelGroup();
		sequence.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
		XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
		// A complex type's content is a particle, so the empty sequence is wrapped in one before
		// it is set as the type's content.
		particle.setContent(sequence);
		complexType.setContent(particle);
		element.setAnonymousTypeDefinition(complexType);
		schema.getContents().add(element);
		return schema;
	}

	/** The schema's first global element. */
	public XSDElementDeclaration getDefaultComplexElement(XSDSchema schema) {
		// Null for a schema without global elements; otherwise the first one in list order.
		return schema.getElementDeclarations().isEmpty() ? null : schema.getElementDeclarations().get(0);
	}
}
