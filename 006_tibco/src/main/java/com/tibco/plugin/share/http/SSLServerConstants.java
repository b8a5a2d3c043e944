/*
 * Element names for SSL settings, each also given as a qualified name in one shared namespace.
 */
package com.tibco.plugin.share.http;

import com.tibco.xml.data.primitive.ExpandedName;

/** Constants used for SSL.
 *
 */
public interface SSLServerConstants {
    /**
     * All five qualified names below use this namespace, so an SSL element outside it will not
     * match.
     */
    public final static String PARAM_SSL_NS                      = "http://www.tibco.com/xmlns/aemeta/services/2002"; //$NON-NLS-1$
    public final static String PARAM_SSL_ROOT                    = "ssl"; //$NON-NLS-1$
    public final static String PARAM_TRUSTED_CA_STORE			 = "cert"; //$NON-NLS-1$
    public final static String PARAM_IDENTITY_NAME               = "identity"; //$NON-NLS-1$
    /**
     * The two flag names hold local names only. The values those elements carry are read
     * elsewhere.
     */
    public final static String PARAM_STRONG_CIPHER_SUITES_ONLY   = "strongCipherSuitesOnly"; //$NON-NLS-1$
    public final static String PARAM_IS_REQ_CLIENT_AUT           = "requiresClientAuthentication"; //$NON-NLS-1$

    /**
     * Each qualified name pairs PARAM_SSL_NS with the local name of the same suffix. A rename must
     * change both the string and its qualified name together.
     */
    public final static ExpandedName QN_PARAM_SSL_ROOT                    = ExpandedName.makeName(PARAM_SSL_NS, PARAM_SSL_ROOT);
    public final static ExpandedName QN_PARAM_TRUSTED_CA_STORE      = ExpandedName.makeName(PARAM_SSL_NS, PARAM_TRUSTED_CA_STORE);
    public final static ExpandedName QN_PARAM_IDENTITY_NAME                = ExpandedName.makeName(PARAM_SSL_NS, PARAM_IDENTITY_NAME);
    public final static ExpandedName QN_PARAM_STRONG_CIPHER_SUITES_ONLY    = ExpandedName.makeName(PARAM_SSL_NS, PARAM_STRONG_CIPHER_SUITES_ONLY);
    public final static ExpandedName QN_PARAM_IS_REQ_CLIENT_AUT            = ExpandedName.makeName(PARAM_SSL_NS, PARAM_IS_REQ_CLIENT_AUT);
}
