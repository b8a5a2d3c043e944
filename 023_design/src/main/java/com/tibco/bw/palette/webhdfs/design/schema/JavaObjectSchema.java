package com.tibco.bw.palette.webhdfs.design.schema;

import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.palette.webhdfs.design.write.WriteSignature;

import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * The type of an element that carries a Java object: the claim-check key under which the process
 * keeps the object (e.g. the InputStream Write reads from), a string in a schema of its own.
 */
public class JavaObjectSchema {

	public static final String TARGET_NS = "http://www.tibco.com/namespaces/tnt/plugins/javaobject";

	private static XSDSimpleTypeDefinition javaObjectType;

	/** The shared JavaObject type; its schema is made once. */
	public static synchronized XSDSimpleTypeDefinition getJavaObjectType() {
		// Built on the first call only; synchronized so concurrent callers all get the same type.
		if (javaObjectType == null) {
			XSDSchema schema = XSDUtility.createSchema(TARGET_NS);
			XSDSimpleTypeDefinition type = XSDFactory.eINSTANCE.createXSDSimpleTypeDefinition();
			type.setName("JavaObject");
			type.setBaseTypeDefinition(schema.getSchemaForSchema().resolveSimpleTypeDefinition("string"));
			schema.getContents().add(type);
			// Called after the type is added so the schema's DOM holds it.
			schema.updateElement();
			javaObjectType = type;
		}
		return javaObjectType;
	}

	/** An unqualified local element of the type, with the given occurrence bounds. */
	public static XSDParticle generateElementForJavaObject(XSDFactory xsdFactory, XSDSchema xsdSchema,
			String elementName, XSDTypeDefinition xsdType, int minOccurs, int maxOccurs) {
		// The bounds are passed on unchanged to WriteSignature.
		return WriteSignature.generateElementForJavaObject(xsdFactory, xsdSchema, elementName, xsdType, minOccurs,
				maxOccurs);
	}
}
