/*
 * Compile-time String constants holding message codes in the BW-AS-1000xx series, numbered above
 * the codes that ASPluginError holds, so the two sets do not overlap; one can be passed directly
 * as the messageCode of the String-based ASPluginException constructor.
 */
package com.tibco.plugin.share.as;

public class MessageCode {
	public final static String METASPACE_SPACE_DETAIL = "BW-AS-100008";
	
	public final static String TRANSACTION_METASPACE = "BW-AS-100009";
	
	public final static String SPACE_NOT_EXIST = "BW-AS-100010";
	
	public final static String SPACE_CREATE_SUCCESS = "BW-AS-100011";
	
	public final static String BROWSER_DOESNOT_EXSIT = "BW-AS-100012";
	
	public final static String BROWSER_FILTER_CHANGE = "BW-AS-100013";
	
	public final static String TAKE_TRANSACTION = "BW-AS-100014";
	
	public final static String RELEASE_TRANSACTION = "BW-AS-100015";
	
	public final static String METASPACE_NOT_FOUND = "BW-AS-100016";
	
	public final static String SPACE_NOT_FOUND = "BW-AS-100017";
	
	public final static String SPACECONNECTION_NOT_FOUND = "BW-AS-100018";
	
	public final static String BROWSER_TYPE_NOT_SPECIFIC = "BW-AS-100019";
	
	public final static String TIMESCOPE_NOT_SPECIFIC = "BW-AS-100020";
	
	public final static String DISTRIBUTIONSCOPE_NOT_SPECIFIC = "BW-AS-100021";
	
	public final static String TIMEOUT_NOT_SPECIFIC = "BW-AS-100022";
	
	/**
	 * Values rise by one per constant in declaration order, so a new code should take the next
	 * free number to stay distinct from every other BW-AS code.
	 */
	public final static String NO_ASLOG_METHOD = "BW-AS-100023";
	public final static String MODEL_XML_PARSER_ERROR = "BW-AS-100024";
	public final static String SPACECONNECTION_INVALID = "BW-AS-100025";
	
}
