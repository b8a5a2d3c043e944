/*
 * Holds the TCP plugin's error code strings, numbered BW-TCP-100001 to BW-TCP-100022 in
 * declaration order. The readers and the delimiter factory shown here pass them to
 * TCPPluginException.
 */
package com.tibco.plugin.tcp;

/**
 *         Message Code for TCP Plugin
 */

public class MessageCode {

    // error messages
    public static final String FAIL_TO_ACTIVATE_SERVER           =    "BW-TCP-100001"       ;
    public static final String TCP_CONNECTION_REQUIRED           =    "BW-TCP-100002"       ;
    public static final String INVALID_CONNECTION_PORT           =    "BW-TCP-100003"       ;
    public static final String NO_DATA                           =    "BW-TCP-100004"       ;
    public static final String FAIL_TO_PROCESS_UNKNOWN_TCP_REQUEST =  "BW-TCP-100005"       ;
    /**
     * Used when a character read from the socket fails; the cause's text is passed along with it.
     */
    public static final String TCP_READ_E1                       =    "BW-TCP-100006"       ;
    /**
     * Raised by Delimiter.getSeparator together with the unrecognised separator name.
     */
    public static final String UNKNOWN_SEPARATOR_TYPE            =    "BW-TCP-100007"       ;
    public static final String TCP_OPEN_CONN_E1                  =    "BW-TCP-100008"       ;
    public static final String TCP_OPEN_CONN_E2                  =    "BW-TCP-100009"       ;
    /**
     * Raised when a binary read asks for zero bytes.
     */
    public static final String TCP_READ_E2                       =    "BW-TCP-100010"       ;
    public static final String TCP_READ_E3                       =    "BW-TCP-100011";   
    public static final String TCP_READ_E4                       =    "BW-TCP-100012";   
    public static final String TCP_CLOSE_E1                      =    "BW-TCP-100013";  
    public static final String TCP_READ_E5                       =    "BW-TCP-100014";   
    public static final String TCP_WRITE_E1                      =    "BW-TCP-100015";    
    public static final String TCP_SERVER_E1                     =    "BW-TCP-100016";    
    public static final String TCP_CLOSE_E2                      =    "BW-TCP-100017";    
    public static final String TCP_WRITE_E2                      =    "BW-TCP-100018";    
    public static final String TCP_WRITE_E3                      =    "BW-TCP-100019";  
    public static final String TCP_USER_DEFINED_BIN_SEP_E1       =    "BW-TCP-100020";  
    public static final String TCP_READ_E6                       =    "BW-TCP-100021";   
    public static final String GLOBAL_VAR_NOT_FOUND              =    "BW-TCP-100022"; 
}
