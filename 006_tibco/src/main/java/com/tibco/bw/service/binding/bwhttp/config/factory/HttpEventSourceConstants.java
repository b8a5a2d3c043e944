/*
 * Constant names for the HTTP event source: resource type ids, configuration parameter names with
 * their ExpandedName forms, inline-parameter element names and output mode values. The default
 * request headers are given three ways, as an array, a set and an XSD fragment. Extending
 * FilePolicyConstants makes the file-policy constants visible to every implementer, including
 * HttpConnectionNameProvider.
 */
package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.plugin.share.attachments.FilePolicyConstants;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface HttpEventSourceConstants extends FilePolicyConstants{

	String HTTP_GROUP = "http";
	String RESOURCE_TYPE_EVS = "httppalette.httpEventSource";
	String RESOURCE_TYPE_HTTP_SIGNAL_IN = "httppalette.httpSignalIn";
	
	//Configuration of signal-in subprocess
	String PARAM_HTTP_CONFIG="httpConfig";
	/**
	 * Help key for the file-sink limit shown on the Advanced tab settings.
	 */
	String ADVANCED_FILE_SINK_LIMIT_HELP = "fileSinkLimitHelp";


	//tabs enum
	String ADVANCED_TAB = "Advanced"; //$NON-NLS-1$

	/**
	 * EventSource parameters
	 */
	String PARAM_SERVER_HOST = "serverhost"; //$NON-NLS-1$

	/**
	 * Configuration element names; each has a QN_ form further down built from the same constant,
	 * so renaming one renames both.
	 */
	String PARAM_SERVER_PORT = "serverport"; //$NON-NLS-1$

	/**
	 * HttpConnectionNameProvider reads this element through QN_PARAM_SHARED_CHANNEL to get the
	 * connection name.
	 */
	String PARAM_SHARED_CHANNEL = "sharedChannel"; //$NON-NLS-1$

	/**
	 * Same text as PARSEPOSTDATA below, so the two constants are interchangeable.
	 */
	String PARAM_PARSE_POST_DATA = "parsePostData"; //$NON-NLS-1$

	String PARAM_HEADERS = "Headers"; //$NON-NLS-1$

	String PARAM_USE_HTTP_AUTH = "useHTTPAuthentication"; //$NON-NLS-1$

        String PARAM_EXPOSE_SECURITY_CONTEXT = "exposeSecurityContext"; //$NON-NLS-1$
    
	String PARAM_DEFAULT_ENCODING_PARAM = "defaultEncoding";//$NON-NLS-1$
	
    /**
     * Plain strings with no ExpandedName form here, unlike HTTP_NEW_MIME_SUPPORT, which has
     * QN_HTTP_NEW_MIME_SUPPORT.
     */
    String HTTP_PLUGIN_INPUT_OUTPUT_VERSION = "inputOutputVersion";

    String FIVE_THREE_ZERO = "5.3.0";
    
    String HTTP_NEW_MIME_SUPPORT = "newMimeSupport";
	
	//<xsd:complexType name="inline-parameters-type">
	String PARAM_METHOD = "Method"; //$NON-NLS-1$

	/**
	 * Same text as HttpConstants.PARAM_DYNAMIC_ELEMENT_HEADER, so both name elements called
	 * Header.
	 */
	String PARAM_HEADER = "Header"; //$NON-NLS-1$

	String PARAM_PROTOCOL = "Protocol"; //$NON-NLS-1$

	String PARAM_PORT = "Port"; //$NON-NLS-1$

	String PARAM_OUTPUT_MODE = "outputMode"; //$NON-NLS-1$
	/**
	 * The default equals EVS_OUTPUT_STRING; the other value listed is EVS_OUTPUT_BINARY.
	 */
	String DEFAULT_PARAM_OUTPUT_MODE = "String";

	String PARAM_REQUEST_URI = "RequestURI"; //$NON-NLS-1$

	String PARAM_QUERY_STRING = "QueryString"; //$NON-NLS-1$

	String PARAM_POST_DATA = "PostData";//$NON-NLS-1$

	String PARAM_BINARY_CONTENT = "BinaryContent";//$NON-NLS-1$

	String PARAM_HTTP_VERSION = "HTTPVersion";//$NON-NLS-1$

	String PARAM_COMMAND = "Command"; //$NON-NLS-1$

	String PARAMETERS = "parameters";//$NON-NLS-1$

	String PARAM_FILE_NAME = "FileName"; //$NON-NLS-1$

	//</xsd:complexType>

	String EVS_OUTPUT_STRING = "String"; //$NON-NLS-1$

	String EVS_OUTPUT_BINARY = "Binary"; //$NON-NLS-1$

	String PARAM_EVS_OUTPUT  = "EventSourceOutput"; //$NON-NLS-1$

	/**
	 * default value for eventSource
	 */
	String PARSEPOSTDATA = "parsePostData"; //$NON-NLS-1$

	/**
	 * Same text as HttpConstants.DEFAULT_HOST.
	 */
	String DEFAULT_EVS_PARAM_HOSTNAME = "localhost"; //$NON-NLS-1$

	/**
	 * Eight header names in usual capitalization; the same eight appear, in the same order, as
	 * optional elements in DEFAULT_HTTP_EVS_HEADERS_SCHEMA, so a change to one must be mirrored in
	 * the other.
	 */
	String[] DEFAULT_EVS_HEADERS = new String[] {"Accept", "Accept-Charset", "Accept-Encoding",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"Content-Type", "Content-Length", "Connection", "Cookie", "Pragma" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$ //$NON-NLS-5$//$NON-NLS-6$//$NON-NLS-7$
	
	/**
	 * Built once from the array, and lookups are case-sensitive: contains("Content-Type") is true
	 * but contains("content-type") is false. The HashSet is mutable, so an add or remove affects
	 * every user.
	 */
	Set DEFAULT_EVS_HEADERS_SET = new HashSet(Arrays.asList(DEFAULT_EVS_HEADERS));

	/**
	 * Standalone XSD text whose root element holds each default header as an optional string
	 * child. It declares the xsd prefix itself, so it can be parsed on its own.
	 */
	String DEFAULT_HTTP_EVS_HEADERS_SCHEMA = "" + //$NON-NLS-1$
			"<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" + //$NON-NLS-1$
			"<xsd:complexType>" + //$NON-NLS-1$
			"<xsd:sequence>" + //$NON-NLS-1$
			"<xsd:element name=\"Accept\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$
			"<xsd:element name=\"Accept-Charset\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$
			"<xsd:element name=\"Accept-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$
			"<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$
			"<xsd:element name=\"Content-Length\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$
			"<xsd:element name=\"Connection\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$
			"<xsd:element name=\"Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$		
			"<xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>" + //$NON-NLS-1$
			"</xsd:sequence>" + //$NON-NLS-1$
			"</xsd:complexType>" + //$NON-NLS-1$
			"</xsd:element>"; //$NON-NLS-1$

	/**
	 * event source
	 */
	String PORT_NAME = "HttpEvSPort"; //$NON-NLS-1$

	/**
	 * Service interface
	 */
	ExpandedName INTERFACE_QN = ExpandedName.makeName("HttpServiceInterface"); //$NON-NLS-1$

	/**
	 * XiNodes
	 */
	ExpandedName QN_PARAM_METHOD = ExpandedName.makeName(PARAM_METHOD);

	/**
	 * Built with makeName from the local name alone, with no namespace argument; each shares its
	 * string constant, so the two cannot drift apart.
	 */
	ExpandedName QN_PARAM_HEADER = ExpandedName.makeName(PARAM_HEADER);

	ExpandedName QN_PARAM_REQUEST_URI = ExpandedName.makeName(PARAM_REQUEST_URI);

	ExpandedName QN_PARAM_QUERY_STRING = ExpandedName.makeName(PARAM_QUERY_STRING);

	ExpandedName QN_PARAM_POST_DATA = ExpandedName.makeName(PARAM_POST_DATA);

	ExpandedName QN_PARAM_BINARY_CONTENT = ExpandedName.makeName(PARAM_BINARY_CONTENT);

	ExpandedName QN_PARAM_PROTOCOL = ExpandedName.makeName(PARAM_PROTOCOL);

	ExpandedName QN_PARAM_PORT = ExpandedName.makeName(PARAM_PORT);

	ExpandedName QN_PARAM_HTTP_VERSION = ExpandedName.makeName(PARAM_HTTP_VERSION);

	ExpandedName QN_PARAM_COMMAND = ExpandedName.makeName(PARAM_COMMAND);

	ExpandedName QN_PARAMETERS = ExpandedName.makeName(PARAMETERS);

	ExpandedName QN_PARAM_SERVER_HOST = ExpandedName.makeName(PARAM_SERVER_HOST);

	ExpandedName QN_PARAM_SERVER_PORT = ExpandedName.makeName(PARAM_SERVER_PORT);

	ExpandedName QN_PARAM_PARSE_POST_DATA = ExpandedName.makeName(PARAM_PARSE_POST_DATA);

	ExpandedName QN_PARAM_HEADERS = ExpandedName.makeName(PARAM_HEADERS);

	ExpandedName QN_PARAM_USE_HTTP_AUTH = ExpandedName.makeName(PARAM_USE_HTTP_AUTH);

    ExpandedName QN_PARAM_EXPOSE_SECURITY_CONTEXT = ExpandedName.makeName(PARAM_EXPOSE_SECURITY_CONTEXT);
    
	ExpandedName QN_PARAM_SHARED_CHANNEL = ExpandedName.makeName(PARAM_SHARED_CHANNEL);

	ExpandedName QN_PARAM_OUTPUT_MODE = ExpandedName.makeName(PARAM_OUTPUT_MODE);
	
	ExpandedName QN_PARAM_DEFAULT_ENCODING_PARAM = ExpandedName.makeName(PARAM_DEFAULT_ENCODING_PARAM);
	
	ExpandedName QN_PARAM_FILE_NAME = ExpandedName.makeName(PARAM_FILE_NAME);
	
	ExpandedName QN_HTTP_NEW_MIME_SUPPORT = ExpandedName.makeName(HTTP_NEW_MIME_SUPPORT);


}
