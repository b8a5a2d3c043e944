// Stand-in for the host engine's API: certificates read with java.security.
package com.tibco.security;

import java.io.InputStream;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class CertUtils {
    /** The X.509 certificates (PEM or DER, one or a chain) the stream holds. */
    public static Cert[] streamToCerts(InputStream in) throws AXSecurityException {
        List<Cert> certs = new ArrayList<>();
        java.util.Collection<? extends Certificate> read;
        try {
            read = CertificateFactory.getInstance("X.509").generateCertificates(in);
        } catch (CertificateException e) {
            throw new AXSecurityException(e.getMessage());
        }
        for (Certificate c : read) {
            final X509Certificate x = (X509Certificate) c;
            certs.add(new Cert() {
                public Principal getSubjectDN() {
                    return x.getSubjectX500Principal();
                }

                public Principal getIssuerDN() {
                    return x.getIssuerX500Principal();
                }

                public byte[] getEncoded() throws AXSecurityException {
                    try {
                        return x.getEncoded();
                    } catch (CertificateEncodingException e) {
                        throw new AXSecurityException(e.getMessage());
                    }
                }
            });
        }
        return certs.toArray(new Cert[0]);
    }

    /** Writes the certificate's encoded (DER) form; the format number is not looked at. */
    public static void export(Cert cert, java.io.OutputStream out, int format) throws AXSecurityException, java.io.IOException {
        out.write(cert.getEncoded());
    }
}
