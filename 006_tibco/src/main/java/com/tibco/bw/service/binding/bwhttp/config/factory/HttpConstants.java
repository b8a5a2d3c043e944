/*
 * Shared constant pool for the HTTP binding. It holds header names in usual and lower-case
 * spellings, ExpandedName forms for node lookups, schema attribute strings, keystore and vendor
 * options, default header values, JNDI keys and a list of standard header names. All fields are
 * implicitly public static final, and the derived values are computed once when the interface
 * initializes.
 */
package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.xml.data.primitive.ExpandedName;

public interface HttpConstants {

    String PROTOCOL_HTTP = "http";
    /**
     * Same namespace text that HttpConfigClass assigns to its schema.
     */
    String HTTP_NS = "www.tibco.com/plugin/http";
    String DEFAULT_HOST = "localhost";

    String HEADER_STATUS_LINE = "StatusLine"; //$NON-NLS-1$
    String HEADER_ALLOW = "Allow"; //$NON-NLS-1$
    String HEADER_CONTENT_TYPE = "Content-Type"; //$NON-NLS-1$
    /**
     * Lower-case forms such as this one and SOAP_ACTION_LOWERCASE are for comparing against keys
     * already lower-cased; HEADER_COOKIE_LC is derived the same way at initialization.
     */
    String HEADER_CONTENT_TYPE_LOWERCASE = "content-type"; //$NON-NLS-1$
    String HEADER_CONTENT_LENGTH = "Content-Length"; //$NON-NLS-1$
    String HEADER_CONTENT_ENCODING = "Content-Encoding"; //$NON-NLS-1$
    String HEADER_CONNECTION = "Connection"; //$NON-NLS-1$
    String HEADER_SET_COOKIE = "Set-Cookie"; //$NON-NLS-1$
    String HEADER_PRAGMA = "Pragma"; //$NON-NLS-1$
    String HEADER_LOCATION = "Location"; //$NON-NLS-1$
    String HEADER_COOKIE = "Cookie"; //$NON-NLS-1$
    String HEADER_DATE = "Date"; //$NON-NLS-1$
    String HEADER_USER_AGENT = "User-Agent"; //$NON-NLS-1$
    String CUSTOM_HEADER_HTTP_ATTACH = "customHeaderHttpAttach"; //$NON-NLS-1$
    
    /*
     * The ones related to SOAP specs.
     */
    String SOAP_ACTION_LOWERCASE = "soapaction"; //$NON-NLS-1$
    String ACTION_LOWERCASE = "action"; //$NON-NLS-1$
    String CONTENT_TYPE_SOAP12 = "application/soap+xml"; //$NON-NLS-1$

    /*
     * The host name of the http servlet machine
     */
    String SERVLET_HOST_NAME = "http:ReceivedOnHost"; //$NON-NLS-1$

    /**
     * Computed rather than written out, so it evaluates to "cookie" and follows any change to
     * HEADER_COOKIE.
     */
    String HEADER_COOKIE_LC = HEADER_COOKIE.toLowerCase();
    /**
     * Local names DynamicHeaders, Header, Name and Value, each built into an ExpandedName from the
     * local name alone; Header is the one with no ExpandedName form here.
     */
    String PARAM_DYNAMIC_HEADER = "DynamicHeaders";
    String PARAM_HEADER_ELEMENT_NAME = "Name";
    ExpandedName QN_PARAM_HEADER_ELEMENT_NAME = ExpandedName.makeName(PARAM_HEADER_ELEMENT_NAME);
    String PARAM_HEADER_ELEMENT_VALUE = "Value";
    ExpandedName QN_PARAM_HEADER_ELEMENT_VALUE = ExpandedName.makeName(PARAM_HEADER_ELEMENT_VALUE);
    String PARAM_DYNAMIC_ELEMENT_HEADER = "Header";
    ExpandedName QN_PARAM_DYNAMIC_HEADERS = ExpandedName.makeName(PARAM_DYNAMIC_HEADER);

    /**
     * Kept as plain strings rather than ExpandedNames, so they are compared as text.
     */
    String STRING_MAXOCCURS = "maxOccurs";

    String STRING_NAME = "name";

    String STRING_UNBOUNDED = "unbounded";

    /**
     * These ExpandedNames carry the mixed-case spellings, e.g. Content-Type, not the lower-case
     * variants.
     */
    ExpandedName QN_HEADER_STATUS_LINE = ExpandedName.makeName(HEADER_STATUS_LINE);
    ExpandedName QN_HEADER_CONTENT_TYPE = ExpandedName.makeName(HEADER_CONTENT_TYPE);

    ExpandedName QN_HEADER_CONTENT_LENGTH = ExpandedName.makeName(HEADER_CONTENT_LENGTH);

    ExpandedName QN_HEADER_CONTENT_ENCODING = ExpandedName.makeName(HEADER_CONTENT_ENCODING);

    ExpandedName QN_HEADER_CONNECTION = ExpandedName.makeName(HEADER_CONNECTION);

    ExpandedName QN_HEADER_SET_COOKIE = ExpandedName.makeName(HEADER_SET_COOKIE);

    ExpandedName QN_HEADER_PRAGMA = ExpandedName.makeName(HEADER_PRAGMA);

    ExpandedName QN_HEADER_LOCATION = ExpandedName.makeName(HEADER_LOCATION);
    /**
     * Incoming headers
     */
    String HEADER_ACCEPT = "Accept"; //$NON-NLS-1$
    String HEADER_ACCEPT_ENCODING = "Accept-Encoding"; //$NON-NLS-1$
    String HEADER_ACCEPT_CHARSET = "Accept-Charset"; //$NON-NLS-1$




    /**
     * Security related properties
     */
    String JKS = "JKS";
    /**
     * Keystore types and security vendor names, gathered into the two arrays below, with JKS as
     * the default. final fixes only the array references; their elements can still be reassigned
     * by any user.
     */
    String PKCS = "PKCS12";
    String JSSE = "JSSE";
    String IBM = "IBM";
    // standard keystore options
    String[] KEYSTORE_OPTIONS = new String[] { JKS, PKCS };
    // standard security vendors
    String[] SECURITY_VENDORS = new String[] { JSSE, IBM };
    // default keytore type
    String DEFAULT_KEYSTORE_TYPE = JKS;



    /**
     * DATA STRING CONSTANTS
     */
    String STATUS_LINE_200_OK = "HTTP/1.1 200 OK";
    /**
     * Full header values ready to send; the content type already includes its charset parameter.
     */
    String DEFAULT_VALUE_HEADER_CONTENT_TYPE = "text/html;charset=UTF-8";
    String DEFAULT_VALUE_HEADER_CONNECTION = "close";
    String DEFAULT_VALUE_HEADER_ACCEPT = "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, */*"; //$NON-NLS-1$
    String DEFAULT_VALUE_HEADER_ACCEPT_ENCODING = "gzip"; //$NON-NLS-1$
    /**
     * One comma-separated header value, not a list of separate values.
     */
    String DEFAULT_VALUE_HEADER_ACCEPT_CHARSET = "iso-8859-1,*,utf-8"; //$NON-NLS-1$



    

    /**
     * Default encoding used for creating input string from the inbound data in server mode.
     */
    String DEFAULT_ENCODING_SERVER_SIDE = "ISO8859_1";

    /**
     * Constant values
     */
    String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded"; //$NON-NLS-1$



    /************************************************
    * server constants
    *************************************************/
    String JNDI_HOST_NAME = "BwHttp/HostName"; //$NON-NLS-1$
    /**
     * Both JNDI keys share the BwHttp/ prefix, so lookups must use the whole path.
     */
    String JNDI_HTTP_SERVER_MANAGER = "BwHttp/HttpServerManager"; //$NON-NLS-1$

    /**
     * Lower-case names joined by ", ". split(",") therefore leaves a leading space, e.g. "
     * accept-charset", and trimming or splitting on ", " is needed. The list includes statusline,
     * the lower-case HEADER_STATUS_LINE. cache-control appears twice, so a set built from it has
     * one entry fewer than the split count.
     */
    String STANDARD_DEFAULT_HTTP_HEADERS_STRING = "accept, accept-charset, accept-encoding, accept-language, "
            + "accept-datetime, authorization, cache-control, connection, cookie, content-length, content-md5, "
            + "content-type, date, expect, from, host, if-match, if-modified-since, if-none-match, "
            + "if-range, if-unmodified-since, max-forwards, pragma, proxy-authorization, range, referer, te, "
            + "upgrade, user-agent, via, warning, accept-ranges, age, allow, cache-control, content-encoding, "
            + "content-language, content-location, content-disposition, content-range, etag, expires, last-modified, "
            + "link, location, p3p, proxy-authenticate, refresh, retry-after, server, set-cookie, strict-transport-security, "
            + "trailer, transfer-encoding, vary, www-authenticate, statusline";	
    
}
