/*
 * Holds shared names and factories for a REST adapter plugin. It defines string keys for
 * configuration fields, form views and button labels, activity parameter names, HTTP and OAuth
 * header keys, and a default list of response headers. Many keys come with a matching ExpandedName
 * built from the same string, so the XML node name and the field key cannot drift apart. Three
 * ThreadLocal holders give each thread its own XML parser, XML factory and schema factory. Every
 * field is implicitly public, static and final because it is declared in an interface.
 */
package com.tibco.plugin.json.rest;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmFactory;

/**
 * 
 * ClassName: REST
 */
public interface REST {
	/****************************************** Resource *****************************************/
	/**
	 * ResourceType REST Adapter
	 */
	String RESOURCE_TYPE_REST_ADAPTER = "rest.activities.RestAdapter";

	/**
	 * HTTP reply reciever
	 */
	String FIELD_REPLY_HTTP_RECIEVER = "HttpReciever";

	// is enabled oauth2 check
	String FIELD_OAUTH_CHECK = "OAuthCheck";

	// oauth url
	String FIELD_OAUTH_URL = "OAuthURL";

	// used to export the WADL
	String FIELD_WADL_BINDING = "WadlBinding"; //$NON-NLS-1$

	/**
	 * Although written without final, interface fields are still constants; this key names the
	 * response header editor node and feeds EXPANDED_RESPONSE_HEADER_EDITOR_NODE below.
	 */
	public static String FIELD_RESPONSE_HEADER_EDITOR_NODE = "RESTResponseHeader";

	public static String FIELD_REST_OUTPUT_NODE = "RESTOutput";

	public static String FIELD_REST_OUTPUT_CALLED_INFO_NODE = "RESTCalledInfo";

	public static String FIELD_RESPONSE_NODE = "RESTResponse";

	public static String LABEL_RESPONSE_EDITOR = "ResponseHeaders";

	/**
	 * Built from FIELD_RESPONSE_NODE, so renaming that key also renames this node.
	 */
	public static ExpandedName EXPANDED_RESPONSE_NODE = ExpandedName.makeName(FIELD_RESPONSE_NODE);

	public static ExpandedName EXPANDED_RESPONSE_HEADER_EDITOR_NODE = ExpandedName
			.makeName(FIELD_RESPONSE_HEADER_EDITOR_NODE);

	/**
	 * The OAuth names reuse FIELD_OAUTH_CHECK and FIELD_OAUTH_URL, so the stored field and its
	 * node share one spelling.
	 */
	public static ExpandedName EXPANDED_OAUTH_CHECK = ExpandedName.makeName(FIELD_OAUTH_CHECK);

	public static ExpandedName EXPANDED_OAUTH_URL = ExpandedName.makeName(FIELD_OAUTH_URL);

	public static ExpandedName EXPANDED_WADL_BINDING = ExpandedName.makeName(FIELD_WADL_BINDING);

	// wadl editor view name
	public static String VIEW_WADL_EDITOR = "WADLEditor";

	public static String FIELD_ENABLE_WADL_REFERENCE = "EnableWADLReference";

	public static String FIELD_WADL_REFERENCE = "WADLReference";

	/**
	 * Differs from FIELD_OAUTH_CHECK both in spelling and in case, so the two keys never match
	 * each other.
	 */
	public static String FIELD_ENABLE_OAUTH = "enableOAuthField";

	public static String FIELD_OAUTH_SERVER_PROPERTY = "oauthServerProperty";

	public static String OAUTH_SERVER_URL_KEY = "oauthServerURL";

	/**
	 * Derived from the WADL reference keys above, so the two stay in step.
	 */
	public static ExpandedName EXPANDED_ENABLE_WADL_REFERENCE = ExpandedName.makeName(FIELD_ENABLE_WADL_REFERENCE);

	public static ExpandedName EXPANDED_WADL_REFERENCE = ExpandedName.makeName(FIELD_WADL_REFERENCE);

	// overview
	public static final String VIEW_OVERVIEW = "Overview"; //$NON-NLS-1$

	/**
	 * Keys for the call-process settings; each is a plain string used as a field name.
	 */
	public static final String FIELD_CALL_PROCESS_SPAWN = "spawn";

	public static final String FIELD_CALL_PROCESS_PROCESS_NAME = "processName";

	public static final String FIELD_CALL_PROCESS_NAME_XPATH = "processNameXPath";

	public static final String FIELD_CALL_PROCESS_CUSTOM_ID = "customId";

	/**
	 * Form view and field that hold the bound process reference; CONFIG_LABEL_PROC_REF is its
	 * display label.
	 */
	public static final String CONFIG_FORM_VIEW_NAME = "ProcessBinding"; //$NON-NLS-1$

	public static final String CONFIG_FIELD_PROC_REF = "ProcessRef"; //$NON-NLS-1$

	public static final String CONFIG_LABEL_PROC_REF = "Process Name"; //$NON-NLS-1$

	/**
	 * Button captions shown on the binding form.
	 */
	public static final String BTN_LABEL_BIND = "Bind"; //$NON-NLS-1$

	public static final String BTN_LABEL_EXPORT_SWAGGER = "Export Swagger"; //$NON-NLS-1$

	public static final String BTN_LABEL_CLEAR = "Clear"; //$NON-NLS-1$

	public static final String BTN_LABEL_CANCEL = "Cancel"; //$NON-NLS-1$

	public static final String BTN_LABEL_EXPORT_WADL = "Export WADL"; //$NON-NLS-1$

	/**************************************** METHOD *******************************************/
	public static final String HTTP_METHOD_OPTIONS = "OPTIONS";//$NON-NLS-1$

	/**************************************** rpc activity parameters **************************/
	// activity parameters
	public static final String PARAM_BINARY_CONTENT = "binaryContent";

	/**
	 * Parameter names of the activity; PARAM_HEADERS and PARAM_DYNAMIC_HEADERS also have
	 * ExpandedName forms below.
	 */
	public static final String PARAM_ASCII_CONTENT = "asciiContent";

	public static final String PARAM_HEADERS = "Headers";

	public static final String PARAM_DYNAMIC_HEADERS = "DynamicHeaders";

	public static final String PARAM_MIME_ENVELOP_ELEMENT = "mimeEnvelopeElement";

	public static final String PARAM_BODY = "Body";

	// support to indicate oauth 1
	public static final String OAUTH1_KEY = "Authorization";
	// support to indocate oauth2
	public static final String OAUTH2_KEY = "access_token";

	/**
	 * CORS key word
	 */
	public static final String SECURITY_HEADER = "access-control-allow-origin";

	/**
	 * expanded name
	 */
	public static final ExpandedName EXPANDED_PARAM_DYNAMIC_HEADERS = ExpandedName.makeName(PARAM_DYNAMIC_HEADERS);

	/**
	 * Made from the same "Headers" string as PARAM_HEADERS, so lookups by string and by name
	 * agree.
	 */
	public static final ExpandedName EXPANDED_PARAM_HEADERS = ExpandedName.makeName(PARAM_HEADERS);

	/**
	 * default reply header
	 */
	public static final String DEFAULT_RESPONSE_HEADERS[] = { "StatusLine", "Content-Type", // $NON-NLS$
			"Location", // $NON-NLS$
			"Set-Cookie", "Pragma" }; // $NON-NLS$

	/**************************************** XML Factory Variables ******************************/
	public final static ThreadLocal<XiParser> XIPARSER_FACTORY = new ThreadLocal<XiParser>() {
		// Runs on a thread's first get(), so each thread builds its own parser once and reuses it;
		// one thread's parser is never handed to another.
		protected XiParser initialValue() {
			return new DefaultXiParser();
		}
	};

	/**
	 * Xml XiFactory
	 */
	public final static ThreadLocal<XiFactory> XIFACTORY = new ThreadLocal<XiFactory>() {
		// One XiFactory per thread, created lazily on first get().
		protected XiFactory initialValue() {
			return XiFactoryFactory.newInstance();
		}
	};

	/**
	 * xml schma factory
	 */
	public final static ThreadLocal<SmFactory> SMFACTORY = new ThreadLocal<SmFactory>() {
		// One schema factory per thread, created lazily on first get().
		protected SmFactory initialValue() {
			return SmFactory.newInstance();
		}
	};

	/**************************************** Expanded Name Variables ******************************/

	/**
	 * service expanded name
	 */
	public final static ExpandedName SERVICE_ROOT_VALUE_NAME = ExpandedName.makeName("RestService");

	/**
	 * inner service name
	 * 
	 */
	public final static ExpandedName SERVICE_INNER_CONTENT = ExpandedName.makeName("InnerService");

	/**
	 * ecpanded name of the outer bindings
	 */
	public static final ExpandedName SERVICE_OUTER_BINDING = ExpandedName.makeName("OuterBinding"); //$NON-NLS-1$

	/**
	 * binding node
	 */
	public static final ExpandedName EXPANDED_BINDING_NODE = ExpandedName.makeName("Binding"); //$NON-NLS-1$

	/**
	 * WADL configuration
	 */
	public static final ExpandedName EXPANDED_BINDING_WADL = ExpandedName.makeName("Wadl-Content"); //$NON-NLS-1$

	/**
	 * Same local name "path" as EXPANDED_BINDING_METHOD_PATH, so the two constants are equal names
	 * and can be used interchangeably.
	 */
	public static final ExpandedName EXPANDED_BINDING_WADL_PATH = ExpandedName.makeName("path"); //$NON-NLS-1$

	/**
	 * Names of the method mapping node and its children: method, path and the bound process.
	 */
	public static final ExpandedName EXPANDED_BINDING_MAPPING = ExpandedName.makeName("Method-Mapping"); //$NON-NLS-1$

	public static final ExpandedName EXPANDED_BINDING_METHOD = ExpandedName.makeName("Method"); //$NON-NLS-1$

	public static final ExpandedName EXPANDED_BINDING_METHOD_PATH = ExpandedName.makeName("path"); //$NON-NLS-1$

	public static final ExpandedName EXPANDED_BINDING_METHOD_PROC_NAME = ExpandedName.makeName("process"); //$NON-NLS-1$

	/**
	 * Names of the input, full output and output binding nodes inside a method binding.
	 */
	public static final ExpandedName EXPANDED_BINDING_INPUT = ExpandedName.makeName("Input-Binding"); //$NON-NLS-1$

	public static final ExpandedName EXPANDED_BINDING_FULL_OUTPUT = ExpandedName.makeName("Full-Output"); //$NON-NLS-1$

	public static final ExpandedName EXPANDED_BINDING_OUTPUT = ExpandedName.makeName("Output-Binding"); //$NON-NLS-1$
}
