// Stand-in for the host engine's API: the names of the context document's elements (the service's security and remote-caller context).
package com.tibco.spin.share;

import com.tibco.xml.data.primitive.ExpandedName;

public class ContextSchemaReader {
    public static final ExpandedName QN_CONTEXT = ExpandedName.makeName("Context");
    public static final ExpandedName QN_REMOTE_ADDR = ExpandedName.makeName("RemoteAddress");
    public static final ExpandedName QN_REMOTE_HOST = ExpandedName.makeName("RemoteHost");
    public static final ExpandedName QN_SECURITY_CONTEXT = ExpandedName.makeName("SecurityContext");
    public static final ExpandedName QN_TRANSPORT = ExpandedName.makeName("Transport");
    public static final ExpandedName QN_CERTIFICATE_TOKEN = ExpandedName.makeName("CertificateToken");
    public static final ExpandedName QN_CIPHER_SUITE = ExpandedName.makeName("CipherSuite");
    public static final ExpandedName QN_CERT_CHAIN = ExpandedName.makeName("CertificateChain");
    public static final ExpandedName QN_CERTIFICATE = ExpandedName.makeName("Certificate");
    public static final ExpandedName QN_X509_CERTIFICATE_SUBJECT_DN = ExpandedName.makeName("SubjectDN");
    public static final ExpandedName QN_X509_CERTIFICATE_ISSUER_DN = ExpandedName.makeName("IssuerDN");
    public static final ExpandedName QN_FINGER_PRINT = ExpandedName.makeName("Fingerprint");
    public static final ExpandedName QN_X509_CERTIFICATE = ExpandedName.makeName("X509Certificate");
    public static final ExpandedName QN_X509_CERTIFICATE_ENCODED = ExpandedName.makeName("Encoded");
    public static final ExpandedName QN_USER_NAME_TOKEN = ExpandedName.makeName("UsernameToken");
    public static final ExpandedName QN_USER_NAME = ExpandedName.makeName("Username");
}
