/*
 * Turns an SSL configuration node into the environment entries a JMS naming connection reads.
 * setTIBSSLParams walks the node's children by the ExpandedName constants below. It writes
 * protocol, vendor, trace flags, host-name checks, trusted certificates, identity and an optional
 * cipher-suite string into a caller-supplied Hashtable. The cipher strings are built once, when
 * the class loads, by asking SSLFactory which suites it supports; getRestrictedCiphers then picks
 * one of the four according to SSLUtilities.getRestrictedCiphers.
 */
package com.tibco.plugin.share.security.jms;

import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.SSLUtilities;
import com.tibco.plugin.share.security.of.I_CertPlusKeyIdentity;
import com.tibco.plugin.share.security.of.I_Identity;
import com.tibco.plugin.share.security.of.I_UrlIdentity;
import com.tibco.security.Cert;
import com.tibco.security.TIBCOSecurity;
import com.tibco.security.TrustedCerts;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JMSSSLUtils {

    /**
     * Namespace for the ExpandedName constants below, which setTIBSSLParams uses to look up child
     * elements of the SSL configuration node.
     */
    public static final String SSL_NODE_NS = "http://www.tibco.com/xmlns/aemeta/services/2002";

    public static final String JMS_SSL = "ssl";

    public static final ExpandedName JMS_SSL_EN = ExpandedName.makeName(SSL_NODE_NS, JMS_SSL);

    public static final String JMS_SSL_TRACE = "trace";

    public static final ExpandedName JMS_SSL_TRACE_EN =
            ExpandedName.makeName(SSL_NODE_NS, JMS_SSL_TRACE);

    public static final String JMS_SSL_DBG_TRACE = "debugTrace";

    public static final ExpandedName JMS_SSL_DBG_TRACE_EN =
            ExpandedName.makeName(SSL_NODE_NS, JMS_SSL_DBG_TRACE);

    public static final String JMS_SSL_STRONG_CIPHER = "strongCipherSuitesOnly";

    public static final ExpandedName JMS_SSL_STRONG_CIPHER_EN =
            ExpandedName.makeName(SSL_NODE_NS, JMS_SSL_STRONG_CIPHER);

    public static final String JMS_SSL_CERT = "cert";

    public static final ExpandedName JMS_SSL_CERT_EN = ExpandedName.makeName(SSL_NODE_NS,
            JMS_SSL_CERT);

    public static final String JMS_SSL_VERIFY_HOST = "verifyHost";

    public static final ExpandedName JMS_SSL_VERIFY_HOST_EN = ExpandedName.makeName(SSL_NODE_NS,
            JMS_SSL_VERIFY_HOST);

    public static final String JMS_SSL_VERIFY_HOSTNAME = "verifyHostName";

    public static final ExpandedName JMS_SSL_VERIFY_HOSTNAME_EN = ExpandedName.makeName(SSL_NODE_NS,
            JMS_SSL_VERIFY_HOSTNAME);

    public static final String JMS_SSL_EXPECTED_HOSTNAME = "expectedHostName";

    public static final ExpandedName JMS_SSL_EXPECTED_HOSTNAME_EN = ExpandedName.makeName(
            SSL_NODE_NS, JMS_SSL_EXPECTED_HOSTNAME);

    public static final String JMS_SSL_ID = "identity";

    public static final ExpandedName JMS_SSL_ID_EN = ExpandedName.makeName(SSL_NODE_NS, JMS_SSL_ID);

    public static final String JMS_SSL_CLIENT_CERT = "certUrl";

    public static final ExpandedName JMS_SSL_CLIENT_CERT_EN = ExpandedName.makeName(SSL_NODE_NS,
            JMS_SSL_CLIENT_CERT);

    public static final String JMS_SSL_CLIENT_PK = "privateKeyUrl";

    public static final ExpandedName JMS_SSL_CLIENT_PK_EN = ExpandedName.makeName(SSL_NODE_NS,
            JMS_SSL_CLIENT_PK);

    public static final String JMS_SSL_CLIENT_PK_PWD = "passPhrase";

    public static final ExpandedName JMS_SSL_CLIENT_PK_PWD_EN = ExpandedName.makeName(SSL_NODE_NS,
            JMS_SSL_CLIENT_PK_PWD);

    /** ********************* PEE Properties *************************** */
    public final static String PROTOCOL = "com.tibco.tibjms.naming.security_protocol";

    /**
     * Keys from TRACE through CIPHER_SUITES name entries that setTIBSSLParams writes into the
     * environment table. TRACE_PROPERTY and DEBUG_TRACE_PROPERTY are instead looked up through
     * PluginProperties.
     */
    public final static String TRACE = "com.tibco.tibjms.naming.ssl_trace";

    public final static String DEBUG_TRACE = "com.tibco.tibjms.naming.ssl_debug_trace";

    public final static String TRACE_PROPERTY = "com.tibco.tibjms.ssl.trace";

    public final static String DEBUG_TRACE_PROPERTY = "com.tibco.tibjms.ssl.debug_trace";

    public final static String VENDOR = "com.tibco.tibjms.naming.ssl_vendor";

    public final static String ENABLE_VERIFY_HOSTNAME =
            "com.tibco.tibjms.naming.ssl_enable_verify_hostname";

    public final static String EXPECTED_HOSTNAME = "com.tibco.tibjms.naming.ssl_expected_hostname";

    public final static String TRUSTED_CERTS = "com.tibco.tibjms.naming.ssl_trusted_certs";

    public final static String IDENTITY = "com.tibco.tibjms.naming.ssl_identity";

    public final static String PRIVATE_KEY = "com.tibco.tibjms.naming.ssl_private_key";

    public final static String PASSWORD = "com.tibco.tibjms.naming.ssl_password";

    public final static String CIPHER_SUITES = "com.tibco.tibjms.naming.ssl_cipher_suites";

    /**
     * Value stored under PROTOCOL on every setTIBSSLParams call.
     */
    public final static String SSL = "ssl";

    public final static String ENTRUST = "entrust6";

    public final static String J2SE = "j2se";

    // Utility methods
    public static void initTIBCOSecurity() {
        // Any failure is printed and swallowed, so callers carry on even if security init did not
        // complete.
        try {
            TIBCOSecurity.init(TIBCOSecurity.getVendor());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills envs in a fixed order: protocol and vendor, trace flags, host-name checks, trusted
     * certs, identity, then cipher suites. When the identity uses the inline schema, the identity
     * element is detached from cliSSLNameSpace, so the caller's node is changed. Certificate and
     * identity lookup failures leave as the declared Exception, with envs already partly filled.
     */
    public static void setTIBSSLParams(XiNode cliSSLNameSpace, Hashtable envs, RepoAgent repoAgent)
            throws Exception {

        envs.put(PROTOCOL, SSL);

        envs.put(VENDOR, TIBCOSecurity.getVendor());

        boolean bDBTrace = false;
        try {
            // If the user has specified a value in the config dialog use it.
            // if not check if property was defined in the PEE.
            bDBTrace = PluginProperties.getBoolean(TRACE_PROPERTY, XiChild.getBoolean(
                    cliSSLNameSpace, JMS_SSL_TRACE_EN, false));
        } catch (Exception bEx) {
            // If the property lookup itself throws, the node value alone decides.
            bDBTrace = XiChild.getBoolean(cliSSLNameSpace, JMS_SSL_TRACE_EN, false);
        }
        envs.put(TRACE, new Boolean(bDBTrace));
        bDBTrace = false;
        try {
            // If the user has specified a value in the config dialog use it.
            // if not check if property was defined in the PEE.
            bDBTrace = PluginProperties.getBoolean(DEBUG_TRACE_PROPERTY, XiChild.getBoolean(
                    cliSSLNameSpace, JMS_SSL_DBG_TRACE_EN, false));
        } catch (Exception bEx) {
            bDBTrace = XiChild.getBoolean(cliSSLNameSpace, JMS_SSL_DBG_TRACE_EN, false);
        }
        envs.put(DEBUG_TRACE, new Boolean(bDBTrace));

        // Host-name checking defaults to false when the element is absent, and the flag is always
        // written.
        boolean bRet =
                XiChild.getBoolean(cliSSLNameSpace, JMS_SSL_VERIFY_HOSTNAME_EN, false);

        envs.put(ENABLE_VERIFY_HOSTNAME, new Boolean(bRet));

        String attrValue = XiChild.getString(cliSSLNameSpace, JMS_SSL_EXPECTED_HOSTNAME_EN);
        // A null or empty expected host name is left out of envs rather than stored blank.
        if ((attrValue != null) && (attrValue.length() > 0)) {
            envs.put(EXPECTED_HOSTNAME, attrValue);
        }

        attrValue = XiChild.getString(cliSSLNameSpace, JMS_SSL_CERT_EN);
        if ((attrValue != null) && (attrValue.length() > 0)) {
            // The path is resolved relative to the project through the shared cache. Each Cert is
            // then unwrapped to its underlying certificate, so two certs give a Vector of two.
            TrustedCerts certs = TrustedCertsCache.getInstance().getTrustedCertsUsingRelativePath(
                    attrValue, repoAgent);
            Cert[] cs = certs.getCertificateList();
            Vector v = new Vector();
            for (int i = 0; i < cs.length; i++) {
                v.add(cs[i].getCertificate());
            }
            envs.put(TRUSTED_CERTS, v);
        }
        I_Identity id = null;
        attrValue = XiChild.getString(cliSSLNameSpace, JMS_SSL_ID_EN);
        if (attrValue != null) {
            // A value starting with "/" is a resource path. Any other value means the identity is
            // written inline, so its element is moved into a new document that fetchIdentity can
            // read.
            if (attrValue.startsWith("/")) { // an identity we got from resource manager.
                id = IdentityUtilities.fetchIdentity(attrValue, repoAgent);
            } else { // use the old schema.
                XiNode idNsNode = XiFactoryFactory.newInstance().createDocument();
                XiNode eSSL = XiChild.getChild(cliSSLNameSpace, JMS_SSL_ID_EN);
                cliSSLNameSpace.removeChild(eSSL);
                idNsNode.appendChild(eSSL);
                id = IdentityUtilities.fetchIdentity(idNsNode, repoAgent);
            }
        }
        if (id != null) {
            // Cert-plus-key identities supply IDENTITY, PRIVATE_KEY and PASSWORD; URL identities
            // supply IDENTITY and PASSWORD. Other identity types add nothing, and empty values are
            // never stored.
            if (id instanceof I_CertPlusKeyIdentity) {
                I_CertPlusKeyIdentity idp = (I_CertPlusKeyIdentity) id;

                String keyFQName = idp.getCertUrl();
                if ((keyFQName != null) && (keyFQName.length() > 0)) {
                    envs.put(IDENTITY, keyFQName);
                }
                keyFQName = idp.getKeyUrl();
                if ((keyFQName != null) && (keyFQName.length() > 0)) {
                    envs.put(PRIVATE_KEY, keyFQName);
                }
                String pwd = idp.getPassword();
                if ((pwd != null) && (pwd.length() > 0)) {
                    envs.put(PASSWORD, pwd);
                }
            } else if (id instanceof I_UrlIdentity) {
                I_UrlIdentity idp = (I_UrlIdentity) id;

                String keyFQName = idp.getUrl();
                if ((keyFQName != null) && (keyFQName.length() > 0)) {
                    envs.put(IDENTITY, keyFQName);
                }
                String pwd = idp.getPassword();
                if ((pwd != null) && (pwd.length() > 0)) {
                    envs.put(PASSWORD, pwd);
                }
            }
        }
        bRet =
                XiChild.getBoolean(cliSSLNameSpace, JMS_SSL_STRONG_CIPHER_EN,
                        false);
        // The suite string is only set when strong-only is requested; otherwise CIPHER_SUITES is
        // not written at all.
        if (bRet == true) {
            // determine strongest ciphers supported.
            envs.put(CIPHER_SUITES, getRestrictedCiphers());
        }
    }

    /**
     * Maps the restriction level to a precomputed string: 1 gives the exportable list, 3 the
     * 128-and-below list, 4 the below-256 list, and any other value the below-128 list.
     */
    public static String getRestrictedCiphers() {
        int val = SSLUtilities.getRestrictedCiphers();
        String cipher = null;
        switch (val) {
        case 1:
            cipher = STRONG_CIPHER_DISABLE_EXPORTABLE;
            break;
        case 3:
            cipher = STRONG_CIPHER_DISABLE_128_AND_BELOW;
            break;
        case 4:
            cipher = STRONG_CIPHER_DISABLE_BELOW_256;
            break;
        default:
            cipher = STRONG_CIPHER_DISABLE_BELOW_128;
            break;
        }
        return cipher;
    }

    /**
     * These four strings are computed once, when the class is initialized, so getRestrictedCiphers
     * never queries SSLFactory again.
     */
    public static final String STRONG_CIPHER_DISABLE_BELOW_256 = getDisableBelow256Suites();

    public static final String STRONG_CIPHER_DISABLE_128_AND_BELOW = getDisable128AndBelow();

    public static final String STRONG_CIPHER_DISABLE_BELOW_128 = getDisableBelow128();

    public static final String STRONG_CIPHER_DISABLE_EXPORTABLE = getDisableExportable();

    /**
     * Starts from "-ALL", so every supported suite is appended after a colon. Example: with only
     * the first and third suites supported, the result is "-ALL:AES256-SHA:DHE-RSA-AES256-SHA".
     */
    public static String getDisableBelow256Suites() {
        SSLFactory sslf = SSLFactory.getInstance();
        String cipherSuiteStr = "-ALL";

        // Each numeric id passed to isCipherSuiteSupported gates the suite name appended right
        // after it.
        if (sslf.isCipherSuiteSupported(21)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "AES256-SHA";
        }

        if (sslf.isCipherSuiteSupported(121)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "DHE-DSS-AES256-SHA";
        }

        if (sslf.isCipherSuiteSupported(221)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "DHE-RSA-AES256-SHA";
        }

        return cipherSuiteStr;
    }

    public static String getDisable128AndBelow() {
        SSLFactory sslf = SSLFactory.getInstance();
        // Extends the below-256 list, so the result starts with "-ALL" and the AES-256 suites and
        // then adds the supported triple-DES suites.
        String cipherSuiteStr = getDisableBelow256Suites();

        if (sslf.isCipherSuiteSupported(9)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "DES-CBC3-SHA";
        }

        if (sslf.isCipherSuiteSupported(102)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "EDH-DSS-DES-CBC3-SHA";
        }

        if (sslf.isCipherSuiteSupported(212)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "EDH-RSA-DES-CBC3-SHA";
        }
        return cipherSuiteStr;
    }

    public static String getDisableBelow128() {
        SSLFactory sslf = SSLFactory.getInstance();
        // Extends the 128-and-below list with RC4 and AES-128 suites, so this is the widest of the
        // three "-ALL" lists.
        String cipherSuiteStr = getDisable128AndBelow();

        if (sslf.isCipherSuiteSupported(4)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "RC4-MD5";
        }

        if (sslf.isCipherSuiteSupported(5)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "RC4-SHA";
        }

        if (sslf.isCipherSuiteSupported(20)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "AES128-SHA";
        }

        if (sslf.isCipherSuiteSupported(120)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "DHE-DSS-AES128-SHA";
        }

        if (sslf.isCipherSuiteSupported(220)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "DHE-RSA-AES128-SHA";
        }
        return cipherSuiteStr;
    }

    public static String getDisableExportable() {
        SSLFactory sslf = SSLFactory.getInstance();
        // Starts empty, so the first supported suite gets no leading colon. Every entry carries a
        // "-" prefix. With no suite supported, the result is an empty string.
        String cipherSuiteStr = "";

        if (sslf.isCipherSuiteSupported(3)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            // Example: if only this suite and the third one are supported, the result is
            // "-EXP-RC4-MD5:-EXP-EDH-DSS-DES-CBC-SHA".
            cipherSuiteStr += "-EXP-RC4-MD5";
        }

        if (sslf.isCipherSuiteSupported(7)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "-EXP-DES-CBC-SHA";
        }

        if (sslf.isCipherSuiteSupported(100)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "-EXP-EDH-DSS-DES-CBC-SHA";
        }

        if (sslf.isCipherSuiteSupported(210)) {
            if (!"".equals(cipherSuiteStr)) {
                cipherSuiteStr += ":";
            }
            cipherSuiteStr += "-EXP-EDH-RSA-DES-CBC-SHA";
        }

        return cipherSuiteStr;
    }

    public static void dumpHT(Hashtable ht) {
        // A null table returns at once.
        if (ht == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        Enumeration keys = ht.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Each entry becomes a newline-prefixed key=value line, in the Hashtable's enumeration
            // order, which is unspecified.
            sb.append("\n" + key + "=" + ht.get(key));
        }
    }
}
