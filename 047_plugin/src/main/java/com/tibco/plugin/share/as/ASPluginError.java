package com.tibco.plugin.share.as;

/**
 *
 * A list of error codes are predefined in this class.
 *
 */

public enum ASPluginError{

    /**
     * The most of exception come from ASException
     */
	AS_ERROR ( "BW-AS-100000" ),

    /**
     * The exception could not be won't cover by above rules
     */
	OTHER_ERROR ( "BW-AS-100001" ),

    /**
     * The exception when build AS schema
     */
	AS_UNKNOWN_SPACE_FIELD_DEFS ( "BW-AS-100002" ),

    /**
     * The exception when create Space Connection
     */
	AS_CONNECTION_CREATE_ERROR ( "BW-AS-100003" ),

    AS_NO_EVENT_SELECTED ( "BW-AS-100004" ),

    AS_NO_SPACE_NAME_ERROR ( "BW-AS-100005" ),
    
    /**
     * The exception of global variable which is not defined in BW project
     */
    GLOBAL_VARIABLE_NOT_DEFINED ( "BW-AS-100006" );
	
    /**
     * The code handed to PluginException as the message code when ASPluginException is built from
     * this constant.
     */
    private String messageCode;

    /**
     * Codes must stay distinct; MessageCode continues the same BW-AS series from 100008, so a new
     * constant must not reuse one of its codes.
     */
    private ASPluginError( String messageCode){
			this.messageCode = messageCode;
		}

    /**
     * Get the message code of <code>ASPluginError</code>
     *
     * @return    <code>String</code> message code
     */
		public String getMessageCode(){
			return messageCode;
		}
}
