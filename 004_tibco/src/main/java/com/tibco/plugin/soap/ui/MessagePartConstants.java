/*
 * Shared names and codes for WSDL message part data. The string keys name the stored message, its
 * parts and each part's details, such as name, schema, element and namespace, use and inline
 * schema. There are also a no-namespace URI and comma and empty-string helpers. The integer codes
 * 1 to 5 mark input body, output body, input header, output header and fault messages.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.xml.schema.helpers.NoNamespace;

public interface MessagePartConstants {
	public static final String PARAM_WSDL_MESSAGE = "message";
	public static final String PARAM_WSDL_PARTS = "parts";
	public static final String PARAM_WSDL_PART_DETAILS = "partDetails";
	public static final String PARAM_WSDL_PART_NAME = "partName";
    public static final String PARAM_WSDL_PART_SCHEMA = "partSchema";
    public static final String PARAM_WSDL_PART_ISTYPE = "partIsType";
    public static final String PARAM_WSDL_PART_ELEMENT = "partElement";
    public static final String PARAM_WSDL_PART_ELEMENT_NS = "partElementNamespace";
	public static final String PARAM_WSDL_PART_NAMESPACE = "partNamespace";
	public static final String PARAM_WSDL_PART_USE = "partUse";
	public static final String PARAM_WSDL_PART_INLINE_SCHEMA = "partInlineSchemaSource";
	public static final String PARAM_WSDL_PART_IS_INLINE = "partIsInline";
    
    /**
     * Taken from the schema library's NoNamespace helper instead of being written out here.
     */
    public static final String NAMESPACE = NoNamespace.URI;
	public static final String DELIM_COMMA = ",";
	public static final String EMPTY_STRING = "";
	
	/**
	 * The message codes are distinct values from 1 to 5. Code that branches on them needs one case
	 * for each message kind.
	 */
	public static final int INPUT_BODY_MESSAGE = 1;
	public static final int OUTPUT_BODY_MESSAGE = 2;
	public static final int INPUT_HEADER_MESSAGE = 3;
	public static final int OUTPUT_HEADER_MESSAGE = 4;
	public static final int FAULT_MESSAGE = 5;
}
