/*
 * Declares the REST/JSON plugin's messages as public static BundleMessage fields and indexes them
 * by their integer error code. When the class loads, the inherited
 * MessageBundle.initializeMessages runs first. Then initializeBundleMessageMap reads the fields by
 * reflection into the shared static map. getBundleMessage turns a numeric string into a key for
 * that map, and getLocalMessage formats a BundleMessage with arguments through LocalizedMessage.
 * getRole skips the map and reads a raw string, keyed by the given code, straight from the
 * MessageCode resource bundle for the default locale.
 */
package com.tibco.bw.palette.restjson.runtime.resource;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.neo.localized.MessageBundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class BWRestjsonMessageBundle extends MessageBundle {
	/**
	 * Resolves to "com.tibco.bw.palette.restjson.runtime.resource.MessageCode", the base name
	 * getRole passes to ResourceBundle.getBundle.
	 */
	public static final String BUNDLE_NAME = 
    	BWRestjsonMessageBundle.class.getPackage().getName()+".MessageCode";
	
	/**
	 * Built the same way as BUNDLE_NAME, giving
	 * "com.tibco.bw.palette.restjson.runtime.resource.PluginConfig".
	 */
	public static final String PLUGIN_PROPERTIES_FILE_NAME = 
	    	BWRestjsonMessageBundle.class.getPackage().getName()+".PluginConfig";
	/**
	 * Keyed by BundleMessage.getErrorCode(). It is written while the class initializes and again
	 * in main, and getBundleMessage reads from it.
	 */
	private final static Map<Integer, BundleMessage> bundleMessageMap = new HashMap<Integer, BundleMessage>();
	
    /**
     * Every field declared like these, public static non-final and typed BundleMessage, is found
     * by initializeBundleMessageMap. A new message declared any other way cannot be reached
     * through getBundleMessage.
     */
    public static BundleMessage SEPARATE;
    public static BundleMessage START_OF_ACTIVITY;
    public static BundleMessage END_OF_ACTIVITY;
    public static BundleMessage FIEDL_VALUE_NOT_ALLOWED_ERROR;
    public static BundleMessage INTERNAL_ERROR;    
    public static BundleMessage GENERIC_INFO_CODE;
    public static BundleMessage GENERIC_WARN_CODE;
    public static BundleMessage GENERIC_ERROR_CODE;
    public static BundleMessage GENERIC_DEBUG_CODE;
    public static BundleMessage PARSE_ERROR;
    public static BundleMessage TRANSFORM_ERROR;
    public static BundleMessage NO_STYLE_SHEET_ERROR;
    public static BundleMessage UNSUPPORTED_ENCODING_ERROR;
    public static BundleMessage ENCODING_ERROR;
    public static BundleMessage EMPTY_ENCODED_CONTENT_ERROR;
    public static BundleMessage MISSING_BYTE_COUNT_ERROR	;
    public static BundleMessage INVALID_ROOT_ELEMENT_ERROR	;
    public static BundleMessage VALIDATION_ERROR;
	public static BundleMessage render_ERROR;
	public static BundleMessage rest_ERROR;
    public static BundleMessage CONVER_JSON_TO_XML_ERROR;
    public static BundleMessage SAXException_ERROR;	
    public static BundleMessage ClassNotFound_ERROR;
    public static BundleMessage MalformedURL_ERROR;
    public static BundleMessage NO_ROOTFORJSON_ERROR;
    public static BundleMessage SCHEMA_TOOL_START_TO;
    public static BundleMessage SCHEMA_TOOL_GEN_SUCC;
	public static BundleMessage SCHEMA_TOOL_GEN_FAIL;    
	public static BundleMessage PARSE_ADD_ROOT_STATUS;
    public static BundleMessage CONVERSION_OPERATION_TYPE;
    public static BundleMessage PARSE_JSON_TO_XML;
    public static BundleMessage INPUT_JSON_MESSAGE;
    public static BundleMessage PARSE_VALIDATE_OUTPUT_STATUS;
    public static BundleMessage OUTPUT_XML_MESSAGE;
    public static BundleMessage PARSE_SUCCESS;
    public static BundleMessage RENDER_REMOVE_ROOT;
    public static BundleMessage RENDER_OPERATION_TYPE;
    public static BundleMessage IS_BADGERFISH_ENABLED;
    public static BundleMessage RENDER_XML_TO_JSON;
    public static BundleMessage RENDER_XML_DATA;
    public static BundleMessage RENDER_JSON_DATA;
    public static BundleMessage RENDER_OPERATION_SUCCESS;
    public static BundleMessage DURATION_TYPE_REGIST_FAILED;
    public static BundleMessage RENDER_IS_VALIDATE_INPUT;
    public static BundleMessage SCHEMA_DEFINITION_NOT_FOUND;
    public static BundleMessage SPEC_FILE_NOT_FOUND;
    public static BundleMessage INPUT_NOT_SPECIFIED;
    public static BundleMessage INVALID_SPEC_FILE;
    public static BundleMessage INVALID_INPUT_JSON; 
    public static BundleMessage JSON_TRANSFORM_ERROR; 
    public static BundleMessage TRANSFORM_SUCCESS;
    public static BundleMessage TRANSFORM_OUTPUT_NULL;
    public static BundleMessage REST_WADL_ENABLED;
    public static BundleMessage REST_WADL_DISABLED;
    public static BundleMessage REST_BAISIC_CONFIG;
    public static BundleMessage REST_BAISIC_CONFIG_WADL;
    public static BundleMessage REST_GET_RESPONSE_TYPE;
    public static BundleMessage REST_REQUEST_URL;
    public static BundleMessage REST_REQUEST_HAS_BODY;
    public static BundleMessage REST_REQUEST_NO_BODY;
    public static BundleMessage REST_REQUEST_SUCCESS;
    public static BundleMessage REST_REQUEST_CONTENT;
    public static BundleMessage REST_RESPONSE_CONTENT;
    public static BundleMessage REST_PROXY_ENABLED;
    public static BundleMessage REST_RICH_OUTPUT;
    public static BundleMessage REST_TRUST_HOST;
    public static BundleMessage REST_TIMEOUT;
    public static BundleMessage REST_INVOKE_REQUEST_METHOD;
    public static BundleMessage REST_INVOKE_ACCEPT_TYPE;
    public static BundleMessage REST_INVOKE_REQUEST_CONTENT_TYPE;
    public static BundleMessage REST_GENERIC_ERROR;
    public static BundleMessage REST_URI_METHOD_EMPTY;
    public static BundleMessage REST_URI_ENCODE_ERROR;
    public static BundleMessage OAUTH_PARAM_EMPTY;
    public static BundleMessage OAUTH2_TOKEN_POSITION_ERROR;
    public static BundleMessage POSTALIKE_ILLEGAL_BODY_PARTY;
    public static BundleMessage REST_INTERNAL_ERROR;
    public static BundleMessage REST_PROXY_ERROR;
    public static BundleMessage REST_SERVER_ERROR;
    public static BundleMessage REST_SERVER_BIND_ERROR;
    public static BundleMessage REST_SERVER_RESPONSE;
    public static BundleMessage REST_SERVER_RESPONSE_SUCCESS;
    public static BundleMessage REST_SERVER_WADL_PATH;
    public static BundleMessage REST_SERVER_REPLY_FOR;
    public static BundleMessage REST_SERVER_DISABLE_WADL;
    public static BundleMessage REST_CLIENT_4XX_ERROR;
    public static BundleMessage REST_SERVER_5XX_ERROR;
    public static BundleMessage ANONYMOUS_COMPLEX_TYPE_ERROR;
    public static BundleMessage ACCEPT_HEADER_MISSING;
    public static BundleMessage CONTENT_TYPE_MISSING;
    public static BundleMessage INVALID_AUTH_CONFIG;
    public static BundleMessage REST_HTTP_COMM_ERROR;

    
    static {
    	// This must run before the map is built, so that whatever it assigns to the fields is
    	// already in place when initializeBundleMessageMap reads them.
    	initializeMessages(BWRestjsonMessageBundle.class);
    	initializeBundleMessageMap();
    }
    
    /**
     * The varargs may be empty, in which case LocalizedMessage gets a zero-length array.
     */
    public static String getLocalMessage(BundleMessage bundleId, String... args) {
    	return new LocalizedMessage(bundleId, args).getLocalizedMessage();
    }
    
    /**
     * Integer.parseInt needs a purely numeric string, for example "42" becomes key 42, so a
     * prefixed code such as "BW-RESTJSON-100005" throws NumberFormatException. A number with no
     * entry returns null.
     */
    public static BundleMessage getBundleMessage(String errorCode) {
    	return bundleMessageMap.get(Integer.parseInt(errorCode));
	}
    
	/**
	 * The bundle is looked up on every call, and getString throws MissingResourceException when
	 * the key is absent.
	 */
	public static String getRole(String errorCode) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle(
				BUNDLE_NAME, Locale.getDefault(), BWRestjsonMessageBundle.class.getClassLoader());		
		return resourceBundle.getString(errorCode);
	}
    
    /**
     * Fields whose type is BundleMessage or a subtype are filtered by modifier. This leaves out
     * the private final map and the String constants.
     */
    private static void initializeBundleMessageMap () {
        final Class<BWRestjsonMessageBundle> clazz = BWRestjsonMessageBundle.class;    	
   	 	for (Field field : clazz.getDeclaredFields()) {
    		if (BundleMessage.class.isAssignableFrom(field.getType())) {
    			int modifier = field.getModifiers();
    			// only public static fields that are not final
    			if ((modifier & Modifier.STATIC) == Modifier.STATIC
    					&& (modifier & Modifier.PUBLIC) == Modifier.PUBLIC
    					&& (modifier & Modifier.FINAL) == 0) {
    				try {
    					// A field still null after initializeMessages is skipped silently.
    					if(field.get(null) != null) {
    						BundleMessage bundleMessage = (BundleMessage)field.get(null);
    						int errorCode = bundleMessage.getErrorCode();
	    					// An error code of -1 keeps the message out of the map and is reported
	    					// on standard error. If two fields share a code, put keeps whichever
	    					// is read last, and getDeclaredFields does not fix that order.
	    					if(errorCode != -1) {
	    						bundleMessageMap.put(errorCode, bundleMessage);
	    					}else{
	    						System.err.println("the BundleMessage "+bundleMessage.getMessageKey()+" does not have a correct errorCode");
	    					}
    					}
    				} catch (IllegalAccessException e) {

    				}
    			}
    		}			
    	}		
    }
    
    /**
     * Builds the map again even though the static block already did. Because put replaces by key,
     * the rerun yields the same entries.
     */
    public static void main (String[] args) {
    	initializeBundleMessageMap();
    	for(Integer errorCode : bundleMessageMap.keySet()) {
    	}
    }

}
