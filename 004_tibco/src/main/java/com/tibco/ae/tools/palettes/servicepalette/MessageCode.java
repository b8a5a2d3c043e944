/*
 * Holds the message-code prefix, the resource bundle name (this class's own fully qualified name)
 * and the error codes used by the service palette activities.
 */
package com.tibco.ae.tools.palettes.servicepalette;

/**
 * Utility class for ServicePalette Message.
 */
public class MessageCode {
    public static String SERVICE_BW_MSG_CODE = "SERVICEBW";
    public static String SERVICE_BW_MSG_BUNDLE = MessageCode.class.getName();

    public static final String SEND_REPLY_ERROR = "SERVICE-BW-100001";
    public static final String RESUME_TRANSACTION_ERROR = "SERVICE-BW-100002";
    public static final String SUSPEND_TRANSACTION_ERROR = "SERVICE-BW-100003";
}
