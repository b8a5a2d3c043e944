package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This interface defines the constants used by Http Response Activity.
 * 
 * 
 */
public interface HttpResponseActivityConstants {

	// Resource type for HTTP Response activity.
	public static final String RESOURCE_TYPE_HTTP_RESPONSE = "httppalette.httpWebResponse";

	// Resouce Bundle name for HTTP Response Activity
	public static final String HTTP_RESOURCE_BUNDLE = "com.tibco.plugin.http.Resources";

	// Schema type name for Http Response configuration
	public static final String HTTP_RESPONSE_CONFIG_TYPE = "httpResponseConfigType";

	// Schema element name for Response configuration
	public static final String HTTP_RESPONSE_CONFIG = "httpResponseConfig";

	// Schema type name for Send Response Input
	public static final String PARAM_RESPONSE_ACTIVITY_INPUT = "ResponseActivityInput";

	// Schema type name for Send Response Output
	public static final String PARAM_RESPONSE_ACTIVITY_OUTPUT = "ResponseActivityOutput";

	// Parameter names for Send Response Configuration
	public static final String PARAM_EVENT_SOURCE = "eventSource";
	/**
	 * closeConnection is the only configuration parameter the response config type declares as
	 * required; eventSource and Headers are optional.
	 */
	public static final String PARAM_CLOSE_CONNECTION = "closeConnection";

	// Parameter names for Send Response Input
	public static final String PARAM_FLUSH_RESPONSE = "flushResponse";
	/**
	 * "Header" (singular) holds the raw header string and is only added to the input type in 2.0
	 * compatibility mode or when the exposeHeaderString system property is true; "Headers"
	 * (plural) holds the structured header element.
	 */
	public static final String PARAM_HEADER = "Header";
	public static final String PARAM_BINARY_CONTENT = "binaryContent";
	public static final String PARAM_ASCII_CONTENT = "asciiContent";
	public static final String PARAM_HEADERS = "Headers";
	public static final String PARAM_CHARSET = "charset";

	/**
	 * Default response encoding name, used when neither the charset element nor a Content-Type
	 * charset gives one.
	 */
	public static final String PARAM_DEFAULT_RESPONSE_ENCODING = "UTF8";

	public static final String PARAM_COMPATIBILITY_20 = "compatibility20";

	/**
	 * Header names used when no custom Headers element is defined; keep this list in step with
	 * DEFAULT_HTTP_HEADERS_SCHEMA below.
	 */
	public static final String[] DEFAULT_HEADERS = { "StatusLine",
			"Content-Type", "Set-Cookie", "Pragma", "Location" };

	/**
	 * Raw set built from DEFAULT_HEADERS; lookups are case-sensitive, unlike the lower-cased maps
	 * built in the utilities class.
	 */
	public static final Set DEFAULT_HEADERS_SET = new HashSet(
			Arrays.asList(DEFAULT_HEADERS));

	// Schema definations for default header
	public static final String DEFAULT_HTTP_HEADERS_SCHEMA = "<xsd:element name=\"root\" "
			+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType>"
			+ "<xsd:sequence><xsd:element name=\"StatusLine\" type=\"xsd:string\" minOccurs=\"0\"/>"
			+ "<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>"
			+ "<xsd:element name=\"Set-Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>"
			+ "<xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>"
			+ "<xsd:element name=\"Location\" type=\"xsd:string\" minOccurs=\"0\"/>"
			+ "</xsd:sequence></xsd:complexType></xsd:element>";

	// Expanded Names of Send Response Configuration Data
	public static final ExpandedName QN_PARAM_EVENT_SOURCE = ExpandedName
			.makeName(PARAM_EVENT_SOURCE);
	/**
	 * Expanded names are made with no namespace, so the configuration and input elements must be
	 * unqualified to match.
	 */
	public static final ExpandedName QN_PARAM_CLOSE_CONNECTION = ExpandedName
			.makeName(PARAM_CLOSE_CONNECTION);

	// Expanded Names of Send Response Input Data
	public static final ExpandedName QN_PARAM_FLUSH_RESPONSE = ExpandedName
			.makeName(PARAM_FLUSH_RESPONSE);
	public static final ExpandedName QN_PARAM_HEADER = ExpandedName
			.makeName(PARAM_HEADER);
	public static final ExpandedName QN_PARAM_BINARY_CONTENT = ExpandedName
			.makeName(PARAM_BINARY_CONTENT);
	public static final ExpandedName QN_PARAM_ASCII_CONTENT = ExpandedName
			.makeName(PARAM_ASCII_CONTENT);
	public static final ExpandedName QN_PARAM_HEADERS = ExpandedName
			.makeName(PARAM_HEADERS);
	public static final ExpandedName QN_PARAM_CHARSET = ExpandedName
			.makeName(PARAM_CHARSET);

	/**
	 * Read from the reply configuration data, not from the activity input.
	 */
	public static final ExpandedName QN_PARAM_COMPATIBILITY_20 = ExpandedName
			.makeName(PARAM_COMPATIBILITY_20);

	// Expanded Names of MIME real attachments feature
	public static final ExpandedName QN_HTTP_NEW_MIME_SUPPORT = HttpEventSourceConstants.QN_HTTP_NEW_MIME_SUPPORT;

}
