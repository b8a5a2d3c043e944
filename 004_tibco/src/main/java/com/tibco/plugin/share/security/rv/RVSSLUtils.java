/*
 * Reads a certificate, as a String, from the engine repository's object provider by id. A
 * StringObjectFactory is registered under the cert type first if none exists yet. The expanded
 * names qualify cert and identity in the SSL namespace.
 */
package com.tibco.plugin.share.security.rv;

import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.core.Engine;
import com.tibco.plugin.tibrv.of.StringObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;

public class RVSSLUtils {

    static public final String SSL_NODE_NS = "http://www.tibco.com/xmlns/aemeta/services/2002";
    static public final String RV_SSL = "ssl";
    static public final String CERT = "cert";
    static public final ExpandedName CERT_EXPANDED_NAME = ExpandedName
            .makeName(SSL_NODE_NS, CERT);
    static public final String IDENTITY = "identity";
    static public final ExpandedName IDENTITY_EXPANDED_NAME = ExpandedName
            .makeName(SSL_NODE_NS, IDENTITY);

    /**
     * Returns null when the repository raises NotAllowedException or ObjectRepoException, so a
     * null result can mean refusal, failure or an absent object.
     */
    static public String getDaemonCertificate(String cert_id) {
        try {
            ObjectProvider objectProvider = Engine.getRepoAgent()
                    .getObjectProvider();
            StringObjectFactory factory = (StringObjectFactory) objectProvider
                    .getFactory(String.class, CERT);
            // The factory must be registered before getObject so that objects of type cert can be
            // built as Strings.
            if (factory == null) {
                StringObjectFactory sslObjectFactory = new StringObjectFactory();
                objectProvider.registerFactory(CERT, String.class.getName(),
                        sslObjectFactory, true);
            }
            return (String) objectProvider.getObject(cert_id, String.class,
                    true);
        } catch (NotAllowedException nae) {
            /* ignore */
        } catch (ObjectRepoException ore) {
            /* ignore */
        }
        return null;
    }
}
