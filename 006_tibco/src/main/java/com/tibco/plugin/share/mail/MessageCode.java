/*
 * Holds the string codes that identify mail plugin errors; MailSSLConfiguration passes one to
 * MailException with detail text, and SendFailedException and UnknownHostException pass theirs to
 * their superclass constructor.
 */
package com.tibco.plugin.share.mail;

public class MessageCode {
    /**
     * Codes run from 100001 upward without gaps, one per constant, so a new code takes the next
     * free number, 100038; the E-number suffix in a name is not the code's number.
     */
    static public final String INVALID_HOST_E1              = "BW-MAIL-100001";
    static public final String INVALID_USERNAME_E2          = "BW-MAIL-100002";
    static public final String INVALID_PASSWORD_E3          = "BW-MAIL-100003";
    static public final String NULL_INPUT_E4                = "BW-MAIL-100004";
    static public final String SEND_INPUT_PARSE_E5          = "BW-MAIL-100005";
    static public final String SEND_ATTACHMENT_INPUT_E6     = "BW-MAIL-100006";
    static public final String INVALID_ADDRESS_E7           = "BW-MAIL-100007";
    static public final String NO_PROVIDER_E8               = "BW-MAIL-100008";
    static public final String CONNECTION_OPEN_E9           = "BW-MAIL-100009";
    static public final String NO_DEFAULT_FOLDER_E10        = "BW-MAIL-100010";
    static public final String NO_INBOX_FOLDER_E11          = "BW-MAIL-100011";
    static public final String FOLDER_GET_E12               = "BW-MAIL-100012";
    static public final String CONNECTION_CLOSE_E13         = "BW-MAIL-100013";
    static public final String POLL_INBOX_OPEN_E14          = "BW-MAIL-100014";
    static public final String POLL_INBOX_CLOSE_E15         = "BW-MAIL-100015";
    static public final String POLL_UNEXPECTED_E16          = "BW-MAIL-100016";
    static public final String RECV_MAIL_PARSE_E17          = "BW-MAIL-100017";
    static public final String SEND_MAIL_BUILD_E18          = "BW-MAIL-100018";
    static public final String SEND_MAIL_TRANSMIT_E19       = "BW-MAIL-100019";
    /**
     * CONNECTION_OPEN_E9, E20 and E21 share a prefix but are three distinct codes: 100009, 100020
     * and 100021.
     */
    static public final String CONNECTION_OPEN_E20          = "BW-MAIL-100020";
    static public final String CONNECTION_OPEN_E21          = "BW-MAIL-100021";
    static public final String INTERNAL_CONFIG_ERROR        = "BW-MAIL-100022";
    static public final String INVALID_POLLING_INT_CONFIG_ERROR   = "BW-MAIL-100023";
    static public final String UNKNOWN_HOST_ERROR           = "BW-MAIL-100024";
    static public final String PASSWORD_DECRYPT_ERROR       = "BW-MAIL-100025";
    static public final String AUTHENTICATION_ERROR         = "BW-MAIL-100026";
    static public final String EVTSRC_PROCESSING_TIME       = "BW-MAIL-100027";
    static public final String EVTSRC_PROCESSING_TIME1      = "BW-MAIL-100028";    
    static public final String POP3_PROVIDER_INFO           = "BW-MAIL-100029";
    static public final String SMTP_AUTHENTICATION_ERROR1   = "BW-MAIL-100030";
    static public final String SMTP_AUTHENTICATION_ERROR2   = "BW-MAIL-100031";
    static public final String ALREADY_DELETED              = "BW-MAIL-100032";

    /**
     * Despite its E19 suffix this is 100033; 100019 belongs to SEND_MAIL_TRANSMIT_E19, which
     * SendFailedException raises.
     */
    static public final String SEND_MAIL_BUILD_E19          = "BW-MAIL-100033";
    
    /**
     * These four follow MailSSLConfiguration's setup order: 100034 when the trusted CA store name
     * is null or empty, 100035 when its certificates cannot be loaded, 100036 when a named
     * identity cannot be loaded, and 100037 when building the socket factory fails.
     */
    static public final String MAIL_TRUSTED_CA_NOT_SPECIFIED	= "BW-MAIL-100034";
    static public final String MAIL_TRUSTED_CA_NOT_COMPILED     = "BW-MAIL-100035";
    
    static public final String MAIL_IDENTITY_NOT_COMPILED		= "BW-MAIL-100036";
    static public final String MAIL_SSL_CLIENT_ERROR			= "BW-MAIL-100037";

}
