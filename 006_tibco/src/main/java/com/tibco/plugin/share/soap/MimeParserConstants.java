/*
 * Gathers the fixed strings and qualified names used when turning MIME binary input into a SOAP
 * message, in one interface whose fields are implicitly public, static and final. The strings fall
 * into groups: input and output property names, allowed values for the input and output styles,
 * MIME header and parameter names, and the SOAP 1.1, SOAP 1.2 and XOP namespace URIs. The
 * qualified names are built from the property strings above them. A nested enum pairs each header
 * kind with a camel-case label.
 */
package com.tibco.plugin.share.soap;

import com.tibco.xml.data.primitive.ExpandedName;

public interface MimeParserConstants {

	public final static String MIME_INPUT_CLASS = "MimeBinaryData";

	public final static String SOAP_OUTPUT_CLASS = "SoapOutput";

	/** Names of input and output properties used. */
	public final static String BINARY_INPUT_PROPERTY = "binaryInput";

	public final static String STRICT_PARSING = "GenerateStrictParsingErrors";

	public final static String PARSING_ERRORS = "ParsingErrors";

	public final static String SOAP_MESSAGE_PROPERTY = "soapMessage";

	public final static String INPUT_STYLE_PROPERTY = "InputStyle";

	public final static String OUTPUT_STYLE_PROPERTY = "OutputStyle";

	/** Property choices. */
	public final static String[] INPUT_STYLE_OPTIONS = { "MTOM" };

	/**
	 * These entries are the same literals as TEXT and BINARY below, so a style value checked
	 * against those constants also matches one of these choices.
	 */
	public final static String[] OUTPUT_STYLE_OPTIONS = { "TEXT", "BINARY" };

	public final static String BINARY = "BINARY";

	public final static String TEXT = "TEXT";

	public final static String DEFAULT_ENCODING = "us-ascii";

	/**
	 * This is the media type for the root part of an XOP package, which differs from the plain
	 * SOAP type in APP_SOAP_XML.
	 */
	public final static String ROOT_PART_MEDIA_TYPE = "application/xop+xml";

	public final static String MEDIA_TYPE = "mediaType";

	public final static String HEADER_CONTENTTYPE = "content-type";

	public final static String HEADER_BOUNDARY = "boundary";

	public final static String START_INFO = "start-info";

	public final static String APP_SOAP_XML = "application/soap+xml";

	public final static String CHARSET = "charset";

	public final static String HREF = "href";

	public final static String SOAP_1_1_URL = "http://schemas.xmlsoap.org/soap/envelope/";

	public final static String SOAP_1_2_URL = "http://www.w3.org/2003/05/soap-envelope";

	public final static String XOP_URL = "http://www.w3.org/2004/08/xop/include";

	public static final String INCLUDE = "Include";

	public static final String CONTENT_TRANSFER_ENCODING = "content-transfer-encoding";

	public static final String CONTENT_ID = "content-id";

	public static final String TYPE = "type";

	public static final String BLANK = "";

	public static final String STRICT_VALIDATION_ERRORS = "StrictValidationErrors";

	public static final String ERROR_STRING = "ErrorString";

	/** Qualified names of input and output properties used. */
	public final static ExpandedName QN_BINARY_INPUT = ExpandedName.makeName(BINARY_INPUT_PROPERTY);

	public final static ExpandedName QN_SOAP_MESSAGE = ExpandedName.makeName(SOAP_MESSAGE_PROPERTY);

	public final static ExpandedName QN_INPUT_STYLE = ExpandedName.makeName(INPUT_STYLE_PROPERTY);

	public final static ExpandedName QN_OUTPUT_STYLE = ExpandedName.makeName(OUTPUT_STYLE_PROPERTY);

	public final static ExpandedName QN_STRICT_PARSING = ExpandedName.makeName(STRICT_PARSING);

	public final static ExpandedName QN_PARSING_ERRORS = ExpandedName.makeName(PARSING_ERRORS);

	/**
	 * Each constant carries the label that getValue returns, which is not the same as the
	 * constant's own name: for example, ROOTPART.getValue() returns "rootPart", not "ROOTPART".
	 */
	public enum HeaderType {
		PACKAGE("package"), ROOTPART("rootPart"), PART("part");

		/**
		 * This field is set only in the constructor, so each constant's label stays fixed.
		 */
		private String value;

		private HeaderType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
