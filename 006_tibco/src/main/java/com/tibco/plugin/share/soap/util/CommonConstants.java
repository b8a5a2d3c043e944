/*
 * Holds shared constants for the SOAP plugin: palette and activity UI names, resource bundle
 * names, binding type codes, property keys for tracing, debugging, validation and processor
 * options, URL scheme and path pieces, resource filters and namespace URIs. Being an interface,
 * its fields are implicitly static and final, and an implementing class can use them unqualified.
 */
package com.tibco.plugin.share.soap.util;

public interface CommonConstants {

    public static final String SOAP_PALETTE = "SOAP";

    public static final String SOAP_PLUGIN_MSG = "SOAPPLUGIN";

    /**
     * Fully qualified UI names for the four SOAP activities: send-receive, event source,
     * send-reply and send-fault.
     */
    public static final String SOAP_RR = "ae.activities.SOAPSendReceiveUI";

    public static final String SOAP_ES = "ae.activities.SOAPEventSourceUI";

    public static final String SOAP_SR = "ae.activities.SOAPSendReplyUI";
    
    public static final String SOAP_SF = "ae.activities.SOAPSendFaultUI";

    /**
     * Resource bundle base name and, below it, a fully qualified name in the errors package for
     * message codes.
     */
    public static final String SOAP_RESOURCE_BUNDLE = "com.tibco.plugin.soap.Resources";

    public static final String SOAP_MESSAGE_PACKAGE = "com.tibco.plugin.share.soap.errors.MessageCode";

    /**
     * Binding kinds numbered 0 through 5, with 0 meaning no binding; comparisons should use these
     * names rather than the raw numbers.
     */
    public static final int NO_BINDING = 0;
    
    public static final int SOAP_BINDING = 1;
    
    public static final int MIME_BINDING = 2;
    
    public static final int HTTP_GET_BINDING = 3;
    
    public static final int HTTP_POST_BINDING = 4;

    public static final int DIME_BINDING = 5;
    
    /**
     * Property keys, all under com.tibco.plugin.soap, for switches such as the HTTP Host header
     * source, tracing, Axis attachments, debugging, namespace fallback, doc/encoded style,
     * validation, resource retrieval, custom processors and forcing the DOM model.
     */
    public static final String USE_HOST_HEADER_FROM_CONFIG_PROPERTY="com.tibco.plugin.soap.httpHeader.host.useFromConfig";
    
    public static final String TRACE_SCHEMA_PROPERTY = "com.tibco.plugin.soap.trace.schema";
    
    public static final String TRACE_INBOUND_PROPERTY = "com.tibco.plugin.soap.trace.inbound";
    
    public static final String TRACE_OUTBOUND_PROPERTY = "com.tibco.plugin.soap.trace.outbound";

    public static final String TRACE_FILENAME_PROPERTY = "com.tibco.plugin.soap.trace.filename";

    public static final String TRACE_PRETTY_PROPERTY = "com.tibco.plugin.soap.trace.pretty";

	public static final String TRACE_STDOUT_PROPERTY = "com.tibco.plugin.soap.trace.stdout";

	public static final String AXIS_ATTACHMENT_INBOUND_PROPERTY = "com.tibco.plugin.soap.axis.attachment.inbound";
	
	public static final String AXIS_ATTACHMENT_OUTBOUND_PROPERTY = "com.tibco.plugin.soap.axis.attachment.outbound";
	
    public static final String DEBUG_PROPERTY = "com.tibco.plugin.soap.debug";

    public static final String DEBUG_STACK_PROPERTY = "com.tibco.plugin.soap.debug.stack";

    public static final String DEBUG_TODO_PROPERTY = "com.tibco.plugin.soap.debug.todo";
    
    public static final String USE_WSDL_FOR_MISSING_NAMESPACE = "com.tibco.plugin.soap.processors.useWsdlNamespaceForMissingNamespace";

    public static final String USE_SCHEMA_FOR_MISSING_NAMESPACE = "com.tibco.plugin.soap.processors.useSchemaNamespaceForMissingNamespace";

    public static final String DOC_ENCODED_MICROSOFT_STYLE = "com.tibco.plugin.soap.processors.docEncodedMSStyle";

    public static final String DOC_ENCODED_SOAP11_STYLE = "com.tibco.plugin.soap.processors.docEncodedSoap11Style";

    public static final String DEBUG_ARRAYTYPE_PROPERTY = "com.tibco.plugin.soap.debug.arrayType";

    public static final String SOAP_REQUEST_NO_INPUT_VALIDATION_PROPERTY = "com.tibco.plugin.soap.SOAPSendReceiveActivity.NoInputValidation";

    public static final String SOAP_REQUEST_NO_OUTPUT_VALIDATION_PROPERTY = "com.tibco.plugin.soap.SOAPSendReceiveActivity.NoOutputValidation";

    public static final String RETRIEVE_RESOURCE_IGNORE_INPUT_HOST_FOR_IMPORT_LOCS_PROPERTY = "com.tibco.plugin.soap.RetrieveResources.IgnoreInputHostForImportLocations";

    public static final String RETRIEVE_RESOURCE_IGNORE_INPUT_HOST_FOR_WSIL_PROPERTY = "com.tibco.plugin.soap.RetrieveResources.IgnoreInputHostForWsil";
    
    public static final String CUSTOM_INBOUND_PROCESSORS = "com.tibco.plugin.soap.processors.inbound";
    
    public static final String CUSTOM_OUTBOUND_PROCESSORS = "com.tibco.plugin.soap.processors.outbound";
    
    public static final String IS_DOM_NEEDED = "com.tibco.plugin.soap.forceDOMModel";
    
    // WEB RELATED CONSTANTS
    public static final String SCHEME_HTTP = "http";

    /**
     * URL scheme names; SCHEME_JMS equals the "jms" scheme under which SoapJmstSoapDriver
     * registers its transport driver.
     */
    public static final String SCHEME_HTTPS = "https";
    
    public static final String SCHEME_JMS = "jms";

    public static final String SCHEME_UNKNOWN = "unknown";

    /**
     * Protocol prefixes pair with the schemes above; DEFAULT_HTTP_PORT is the standard port for
     * plain http.
     */
    public static final String HTTP_PROTOCOL_PREFIX = "http://";

    public static final String HTTPS_PROTOCOL_PREFIX = "https://";

    public static final int DEFAULT_HTTP_PORT = 80;

    public static final String EMPTY_STRING = "";

    /**
     * Pieces for building and splitting paths, URLs and query strings, e.g. joining "a",
     * PATH_SEPERATOR and "b" gives "a/b".
     */
    public static final String PATH_SEPERATOR = "/";
    
    public static final String QUERY_STRING_SEPERATOR ="?";
    
    public static final String ASSIGN_OPERATOR ="=";

    public static final String PATH_DOT = ".";

    public static final String PATH_DOT_DOT = "..";


	/**
	 * File extension for process definitions, including its leading dot.
	 */
	public static final String PROCESS_EXT = ".process";
    
    public static final String PATH_COLON = ":";
    public static final String PATH_SHARP = "#";
    
    public static final String PORT_NAME = "SoapPort";

   	/**
   	 * Resource filter names; the namespace filters below reuse the xsd and wsdl values rather than
   	 * defining new ones.
   	 */
   	public static final String FILTER_WSDL = "wsdl";
   	
   	public static final String FILTER_WSIL = "wsil";
   	
   	public static final String FILTER_XSD = "xsd";
	
	public static final String FILTER_AESCHEMA_NAMESPACE =  "aeschema";
   	
	public static final String FILTER_SCHEMA_NAMESPACE = FILTER_XSD;
	
	public static final String FILTER_WSDL_NAMESPACE = FILTER_WSDL;	

	/**
	 * Location suffix that begins with the same "#" character as PATH_SHARP.
	 */
	public static final String WSDL_LOCATION_SUFFIX = "#types/schema";
	
	/**
	 * Resource query path, starting with the same "/" as PATH_SEPERATOR.
	 */
	public static final String RESOURCE_QUERY_BY_NAMESPACE = "/bw/namespace/lookup";
	
	/**
	 * Namespace URI of the WSDL MIME binding extension.
	 */
	public static final String MIME_NS = "http://schemas.xmlsoap.org/wsdl/mime/";
	  
	/**
	 * Namespace URI string for the missing-namespace case; compare against this constant rather
	 * than repeating the literal.
	 */
	public static final String MISSING_NAMESPACE  = "http://missing-namespace/";
    
}
