package com.tibco.bw.sharedresource.bc.design.schemas;

import com.tibco.bw.design.util.XSDUtility;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

/**
 * The fault of the B2B activities and starters: the BCPluginException element the runtime faults
 * name, with the fault's message and message code.
 */
public class BCFaultSchema {

	public static final String NAMESPACE = "http://schemas.tibco.com/bw/plugins/ax/bc/BCExceptions";
	private static final String ROOT_ELEMENT_NAME = "BCPluginException";

	private final XSDSchema schema;

	/**
	 * Package-private, so BCSchemas.getBcFaultSchema builds the one shared instance.
	 */
	BCFaultSchema() {
		schema = XSDUtility.createSchema(NAMESPACE);
		// The element's complex type is named BCPluginExceptionType and holds its children as a
		// sequence.
		XSDModelGroup fault = XSDUtility.addComplexTypeElement(schema, ROOT_ELEMENT_NAME, ROOT_ELEMENT_NAME + "Type",
				XSDCompositor.SEQUENCE_LITERAL);
		XSDUtility.addSimpleTypeElement(fault, "msg", "string", 0, 1);
		XSDUtility.addSimpleTypeElement(fault, "msgCode", "string", 0, 1);
	}

	public XSDSchema getSchema() {
		return schema;
	}

	public String getRootElementName() {
		return ROOT_ELEMENT_NAME;
	}
}
