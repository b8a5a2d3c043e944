// Stand-in for the host engine's API: checks that a certificate names the host connected to (its CN or a DNS alternative name).
package com.tibco.security.ssl;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class DefaultHostNameVerifier {
    public boolean verify(String host, X509Certificate cert) {
        try {
            Collection<List<?>> alt = cert.getSubjectAlternativeNames();
            if (alt != null) {
                for (List<?> entry : alt) {
                    if (host.equalsIgnoreCase(String.valueOf(entry.get(1)))) {
                        return true;
                    }
                }
            }
            for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType()) && host.equalsIgnoreCase(String.valueOf(rdn.getValue()))) {
                    return true;
                }
            }
        } catch (CertificateParsingException | InvalidNameException e) {
            return false;
        }
        return false;
    }
}
