/*
 * Shared names for HTTP client configuration. Each PARAM_ string names a configuration element,
 * and each QN_ constant is built from the matching string by ExpandedName.makeName for lookups in
 * the configuration tree.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.xml.data.primitive.ExpandedName;

public interface HttpClientConstants {

    /**
     * Default encoding name, written as UTF8 with no hyphen.
     */
    public static final String DEFAULT_ENCODING_QUERY = "UTF8";

    // standard suffix strings and other standard strings
    public static final String PARAM_SERVER_HOST = "serverhost";
    public static final String PARAM_SERVER_PORT = "serverport";
    public static final String PARAM_USE_HTTP_AUTH = "requireBasicAuth";
    public static final String PARAM_ACCEPT_REDIRECTS = "acceptRedirects";
    public static final String PARAM_BASIC_AUTH_IDENTITY = "basicHttpAuthIdentity";

    /**
     * The http header to set user-agent
     */
    public static final String HEADER_USER_AGENT = "user-agent";

    /**
     * The default value for user agent
     */
    public final static String DEFAULT_HEADER_USER_AGENT_5_0_1 = "BW-HTTPClient/5.2";
    /**
     * There are two user-agent defaults, and this one differs from the 5_0_1 constant only in its
     * version suffix.
     */
    public static final String DEFAULT_HEADER_USER_AGENT = "BW-HTTPClient/5.4";

    public static final String PARAM_PROXY_CONNECTION="proxyConnection";
    public static final String PARAM_JSSE = "jsse";
    public static final String PARAM_IS_HTTPS = "useSsl";

    // Compatibility flag
    public static final String PARAM_COMPATIBILITY_20 = "compatibility20";

    /**
     * Form content type with the UTF-8 charset fixed inside the string.
     */
    public static final String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded;charset=UTF-8";

    /**
     * Each QN_ constant reuses the PARAM_ string with the same suffix. Changing a PARAM_ value
     * therefore also changes the element name that is looked up.
     */
    public static final ExpandedName QN_PARAM_SERVER_HOST = ExpandedName.makeName(PARAM_SERVER_HOST);
    public static final ExpandedName QN_PARAM_SERVER_PORT = ExpandedName.makeName(PARAM_SERVER_PORT);
    public static final ExpandedName QN_PARAM_USE_HTTP_AUTH = ExpandedName.makeName(PARAM_USE_HTTP_AUTH);
    public static final ExpandedName QN_PARAM_ACCEPT_REDIRECTS = ExpandedName.makeName(PARAM_ACCEPT_REDIRECTS);
    public static final ExpandedName QN_PARAM_BASIC_AUTH_IDENTITY = ExpandedName.makeName(PARAM_BASIC_AUTH_IDENTITY);
    public static final ExpandedName QN_PARAM_PROXY_CONNECTION = ExpandedName.makeName(PARAM_PROXY_CONNECTION);
    public static final ExpandedName QN_PARAM_JSSE = ExpandedName.makeName(PARAM_JSSE);
    public static final ExpandedName QN_PARAM_IS_HTTPS = ExpandedName.makeName(PARAM_IS_HTTPS);
    public static final ExpandedName QN_PARAM_COMPATIBILITY_20 = ExpandedName.makeName(PARAM_COMPATIBILITY_20);

    public static final String PARAM_AUTH_SCHEME = "authScheme";
    public static final ExpandedName QN_PARAM_AUTH_SCHEME = ExpandedName.makeName(PARAM_AUTH_SCHEME);

    /**
     * The NTLM domain element is named by the plain word domain.
     */
    public static final String PARAM_NTLM_DOMAIN = "domain";
    public static final ExpandedName QN_PARAM_NTLM_DOMAIN = ExpandedName.makeName(PARAM_NTLM_DOMAIN);

    public static final String EMPTY_STRING = "";
    /**
     * The three values defined for the authScheme element are NONE, BASIC and NTLM.
     */
    public static final String AUTH_SCHEME_NONE = "NONE";
    public static final String AUTH_SCHEME_BASIC = "BASIC";
    public static final String AUTH_SCHEME_NTLM = "NTLM";

}
