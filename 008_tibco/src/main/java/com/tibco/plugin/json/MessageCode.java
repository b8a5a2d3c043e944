/*
 * Holds one String constant per message, each "BW-RESTJSON-" followed by a numeric suffix, as
 * compile-time constants for other code to reference. The suffixes form bands: 0000xx for the
 * first four codes, 1000xx from GENERIC_INFO_CODE through TRANSFORM_SUCCESS, 2000xx and 20000xx
 * for the REST_WADL through REST_PROXY_ERROR run, and 30000xx for the REST_SERVER codes. Many of
 * the names also appear as BundleMessage fields in BWRestjsonMessageBundle, but this class holds
 * only the strings and has no link to those fields. No two constants share a value.
 */
package com.tibco.plugin.json;

public class MessageCode 
{
	/**
	 * These three share the 0000xx band with INTERNAL_ERROR but use suffixes 24 to 26 rather than
	 * following on from 000000.
	 */
	public static final String SEPARATE = "BW-RESTJSON-000024";
        
    public static final String START_OF_ACTIVITY = "BW-RESTJSON-000025";
    
    public static final String END_OF_ACTIVITY = "BW-RESTJSON-000026";
    
    /**
     * Suffix 000000 is the lowest in the class. Its name matches the INTERNAL_ERROR field in
     * BWRestjsonMessageBundle.
     */
    public static final String INTERNAL_ERROR = "BW-RESTJSON-000000";
    
    /**
     * The four GENERIC codes take 100001 to 100004 in the order info, warn, error, debug. The
     * numbering then continues without a gap to 100041.
     */
    public static final String GENERIC_INFO_CODE = "BW-RESTJSON-100001";
         
    public static final String GENERIC_WARN_CODE = "BW-RESTJSON-100002"; 
       
    public static final String GENERIC_ERROR_CODE = "BW-RESTJSON-100003"; 
       
    public static final String GENERIC_DEBUG_CODE = "BW-RESTJSON-100004"; 
           
    public static final String PARSE_ERROR = "BW-RESTJSON-100005";
    
    public static final String TRANSFORM_ERROR = "BW-RESTJSON-100006"; 
       
    public static final String NO_STYLE_SHEET_ERROR = "BW-RESTJSON-100007";   
       
    public static final String UNSUPPORTED_ENCODING_ERROR = "BW-RESTJSON-100008";  
          
    public static final String ENCODING_ERROR = "BW-RESTJSON-100009";    
       
    public static final String EMPTY_ENCODED_CONTENT_ERROR = "BW-RESTJSON-100010";    
       
    public static final String MISSING_BYTE_COUNT_ERROR = "BW-RESTJSON-100011";   
       
    public static final String INVALID_ROOT_ELEMENT_ERROR = "BW-RESTJSON-100012";
         
    public static final String VALIDATION_ERROR = "BW-RESTJSON-100013"; 
           
    public static final String render_ERROR = "BW-RESTJSON-100014"; 
        
    public static final String rest_ERROR = "BW-RESTJSON-100015";  
        
    /**
     * Codes 100016 to 100020 keep the 1000xx band even though their names refer to library
     * exception types.
     */
    public static final String CONVER_JSON_TO_XML_ERROR = "BW-RESTJSON-100016";
        
    public static final String SAXException_ERROR = "BW-RESTJSON-100017";  
           
    public static final String ClassNotFound_ERROR = "BW-RESTJSON-100018";
           
    public static final String MalformedURL_ERROR = "BW-RESTJSON-100019";   
       
    public static final String NO_ROOTFORJSON_ERROR = "BW-RESTJSON-100020"; 
   
    public static final String SCHEMA_TOOL_START_TO = "BW-RESTJSON-100021";
            
    public static final String SCHEMA_TOOL_GEN_SUCC = "BW-RESTJSON-100022";
        
    public static final String SCHEMA_TOOL_GEN_FAIL = "BW-RESTJSON-100023";  
       
    /**
     * Suffixes 100024 to 100026 repeat the last two digits of SEPARATE, START_OF_ACTIVITY and
     * END_OF_ACTIVITY. Only the leading 1 tells them apart, so a comparison must use the whole
     * string.
     */
    public static final String PARSE_ADD_ROOT_STATUS = "BW-RESTJSON-100024";  
         
    public static final String CONVERSION_OPERATION_TYPE = "BW-RESTJSON-100025";   
        
    public static final String PARSE_JSON_TO_XML = "BW-RESTJSON-100026";  
          
    public static final String INPUT_JSON_MESSAGE = "BW-RESTJSON-100027";      
             
    public static final String PARSE_VALIDATE_OUTPUT_STATUS = "BW-RESTJSON-100028";  
       
    public static final String OUTPUT_XML_MESSAGE = "BW-RESTJSON-100029";   
      
    public static final String PARSE_SUCCESS = "BW-RESTJSON-100030"; 
    
    public static final String RENDER_REMOVE_ROOT = "BW-RESTJSON-100031"; 
         
    public static final String RENDER_OPERATION_TYPE = "BW-RESTJSON-100032"; 
        
    public static final String IS_BADGERFISH_ENABLED = "BW-RESTJSON-100033"; 
   
    public static final String RENDER_XML_TO_JSON = "BW-RESTJSON-100034";  
          
    public static final String RENDER_XML_DATA = "BW-RESTJSON-100035"; 
         
    public static final String RENDER_JSON_DATA = "BW-RESTJSON-100036";  
    
    public static final String RENDER_OPERATION_SUCCESS = "BW-RESTJSON-100037";
        
    public static final String DURATION_TYPE_REGIST_FAILED = "BW-RESTJSON-100038"; 
      
    /**
     * Unlike the lines around it, there is no space before the equals sign from here to
     * TRANSFORM_SUCCESS. The values still follow the same pattern.
     */
    public static final String RENDER_IS_VALIDATE_INPUT= "BW-RESTJSON-100039"; 
      
    public static final String SCHEMA_DEFINITION_NOT_FOUND= "BW-RESTJSON-100040"; 
      
    public static final String TRANSFORM_SUCCESS= "BW-RESTJSON-100041";
          
    /**
     * The 2000xx band starts here and runs 200001 to 200009 with six digits after the prefix.
     */
    public static final String REST_WADL_ENABLED = "BW-RESTJSON-200001";
           
    public static final String REST_WADL_DISABLED = "BW-RESTJSON-200002";
            
    public static final String REST_BAISIC_CONFIG = "BW-RESTJSON-200003";
     
    /**
     * This seven-digit suffix is a different string from REST_BAISIC_CONFIG's "200003". Matching
     * by prefix or by numeric value would confuse the two.
     */
    public static final String REST_BAISIC_CONFIG_WADL = "BW-RESTJSON-2000030";
          
    public static final String REST_GET_RESPONSE_TYPE = "BW-RESTJSON-200004";
    
    public static final String REST_REQUEST_URL = "BW-RESTJSON-200005";   
      
    public static final String REST_REQUEST_HAS_BODY = "BW-RESTJSON-200006";   
        
    public static final String REST_REQUEST_NO_BODY = "BW-RESTJSON-200007";   
        
    public static final String REST_REQUEST_SUCCESS = "BW-RESTJSON-200008";  
         
    public static final String REST_REQUEST_CONTENT = "BW-RESTJSON-200009";  
     
    /**
     * From here to REST_PROXY_ERROR the suffixes have seven digits, counting 2000010 to 2000026.
     * 2000018 does not appear.
     */
    public static final String REST_RESPONSE_CONTENT = "BW-RESTJSON-2000010";  
        
    public static final String REST_PROXY_ENABLED = "BW-RESTJSON-2000011";    
      
    public static final String REST_RICH_OUTPUT = "BW-RESTJSON-2000012";   
       
    public static final String REST_TRUST_HOST = "BW-RESTJSON-2000013";   
      
    public static final String REST_TIMEOUT = "BW-RESTJSON-2000014";   
      
    public static final String REST_INVOKE_REQUEST_METHOD = "BW-RESTJSON-2000015";  
     
    public static final String REST_INVOKE_ACCEPT_TYPE = "BW-RESTJSON-2000016";  
      
    public static final String REST_INVOKE_REQUEST_CONTENT_TYPE = "BW-RESTJSON-2000017"; 
          
    /**
     * REST_GENERIC_ERROR takes 2000019, which sits after REST_INVOKE_REQUEST_CONTENT_TYPE at
     * 2000017.
     */
    public static final String REST_GENERIC_ERROR = "BW-RESTJSON-2000019";  
          
    public static final String REST_URI_METHOD_EMPTY = "BW-RESTJSON-2000020";    
     
    public static final String REST_URI_ENCODE_ERROR = "BW-RESTJSON-2000021";    
      
    public static final String OAUTH_PARAM_EMPTY = "BW-RESTJSON-2000022"; 
        
    public static final String OAUTH2_TOKEN_POSITION_ERROR = "BW-RESTJSON-2000023";  
    
    public static final String POSTALIKE_ILLEGAL_BODY_PARTY = "BW-RESTJSON-2000024";  
    
    public static final String REST_INTERNAL_ERROR = "BW-RESTJSON-2000025";
      
    public static final String REST_PROXY_ERROR = "BW-RESTJSON-2000026";  
        
    /**
     * The 30000xx band covers the REST_SERVER names, 3000001 to 3000007, all with seven digits.
     */
    public static final String REST_SERVER_ERROR = "BW-RESTJSON-3000001";  
           
    public static final String REST_SERVER_BIND_ERROR = "BW-RESTJSON-3000002";   
       
    public static final String REST_SERVER_RESPONSE = "BW-RESTJSON-3000003";  
         
    public static final String REST_SERVER_RESPONSE_SUCCESS = "BW-RESTJSON-3000004";   
  
    public static final String REST_SERVER_WADL_PATH = "BW-RESTJSON-3000005";   
    
    public static final String REST_SERVER_REPLY_FOR = "BW-RESTJSON-3000006"; 
    
    /**
     * Highest suffix in the class. A new server code would follow at 3000008 to keep the band's
     * values unique.
     */
    public static final String REST_SERVER_DISABLE_WADL = "BW-RESTJSON-3000007";   
    

}
