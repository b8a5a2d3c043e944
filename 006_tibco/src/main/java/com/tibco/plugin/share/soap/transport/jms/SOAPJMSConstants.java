/*
 * Names shared by the SOAP-over-JMS code: JMS property names, a default content type, and the
 * table that jmsToMimeHeader uses to turn JMS property names into MIME header names.
 */
package com.tibco.plugin.share.soap.transport.jms;

public class SOAPJMSConstants
{
    public static String SOAP_ACTION = "SoapAction";
    public static String JMS_CONTENT_TYPE = "Content_Type";
    public static String JMS_MIME_VERSION = "Mime_Version";
    public static String JMS_SOAPFAULT_PROPERTY  = "isFault";
    /** The fault flag's property of the W3C SOAP over JMS binding. */
    public static String JMS_SOAPFAULT_PROPERTY_W3C  = "SOAPJMS_isFault";
    public static String DEFAULT_JMS_CONTENT_TYPE = "application/xml; charset=utf-8";

    public static String[] MIME_HEADERS = new String[] {
        JMS_CONTENT_TYPE
    };

    /**
     * Each row is {JMS property name, MIME header name}.
     */
    public static String[][] JMS_TO_MIME_HEADERS = new String[][] {
          {JMS_CONTENT_TYPE, "content-type"}
        , {JMS_MIME_VERSION, "mime-version"}
    };
}
