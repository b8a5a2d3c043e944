/*
 * serialize writes a CertificateToken element holding a CipherSuite child, then one Certificate
 * child per certificate. Each Certificate child carries the SubjectDN and IssuerDN names. All
 * element names come from SecurityContextLoader.
 */
package com.tibco.plugin.share.security.context.impl;

import com.tibco.plugin.share.security.context.SecurityContextLoader;
import com.tibco.plugin.share.security.context.SecurityToken;
import com.tibco.security.Cert;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * The certificate chain a client presented, with the cipher suite of its connection.
 */
public class DefaultCertificateToken implements SecurityToken {

    /**
     * Kept as passed in, and getCerts returns this same array.
     */
    private final Cert[] certs;

    private final String cipherSuite;

    public DefaultCertificateToken(Cert[] certs, String cipherSuite) {
        this.certs = certs;
        this.cipherSuite = cipherSuite;
    }

    public Cert[] getCerts() {
        return certs;
    }

    public String getCipherSuite() {
        return cipherSuite;
    }

    public XiNode serialize() {
        XiNode token = XiFactoryFactory.newInstance().createElement(SecurityContextLoader.QN_CERTIFICATE_TOKEN);
        XiChild.appendString(token, SecurityContextLoader.QN_CIPHER_SUITE, cipherSuite);
        // A null array yields only the cipher suite; two certificates yield two Certificate
        // elements, in array order.
        for (int i = 0; certs != null && i < certs.length; i++) {
            XiNode cert = token.appendElement(SecurityContextLoader.QN_CERTIFICATE);
            // Only the distinguished names are written, not the certificate itself.
            XiChild.appendString(cert, SecurityContextLoader.QN_SUBJECT_DN, certs[i].getSubjectDN().getName());
            XiChild.appendString(cert, SecurityContextLoader.QN_ISSUER_DN, certs[i].getIssuerDN().getName());
        }
        return token;
    }
}
