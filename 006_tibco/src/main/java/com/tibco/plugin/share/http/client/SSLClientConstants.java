/*
 * Holds the names of the SSL client settings, both as plain local names and as qualified names in
 * the one shared namespace. The settings cover the trusted CA store, the identity, host name
 * verification and the strong-cipher restriction.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SSLClientConstants
{
    public static final String PARAM_SSL_NS = "http://www.tibco.com/xmlns/aemeta/services/2002";
    public static final String PARAM_SSL_ROOT = "ssl";
    public static final String PARAM_TRUSTED_CA_STORE = "cert";
    public static final String PARAM_IDENTITY_NAME = "identity";
    public static final String PARAM_USE_HOST_NAME_VERIFICATION = "verifyHostName";
    public static final String PARAM_STRONG_CIPHER_SUITES_ONLY = "strongCipherSuitesOnly";

    /**
     * Each qualified name pairs the shared namespace with one of the local names above, so
     * renaming a setting changes both forms together.
     */
    public static final ExpandedName QN_PARAM_SSL_ROOT = ExpandedName.makeName(PARAM_SSL_NS, PARAM_SSL_ROOT);
    public static final ExpandedName QN_PARAM_TRUSTED_CA_STORE = ExpandedName.makeName(PARAM_SSL_NS, PARAM_TRUSTED_CA_STORE);
    public static final ExpandedName QN_PARAM_IDENTITY_NAME = ExpandedName.makeName(PARAM_SSL_NS, PARAM_IDENTITY_NAME);
    public static final ExpandedName QN_PARAM_USE_HOST_NAME_VERIFICATION = ExpandedName.makeName(PARAM_SSL_NS, PARAM_USE_HOST_NAME_VERIFICATION);
    public static final ExpandedName QN_PARAM_STRONG_CIPHER_SUITES_ONLY = ExpandedName.makeName(PARAM_SSL_NS, PARAM_STRONG_CIPHER_SUITES_ONLY);

}
