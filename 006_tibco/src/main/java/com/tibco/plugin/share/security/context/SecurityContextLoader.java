/*
 * getSecurityContextInstance builds a single shared loader on its first call. It loads the schema
 * through the inherited loadSchema and caches the root element, and every later call returns that
 * same loader. The ExpandedName constants are the element names token classes write when
 * serializing; the certificate token uses five of them.
 */
package com.tibco.plugin.share.security.context;

import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

/**
 * Loads the schema of the SecurityContext message (shipped beside the classes) and exposes its
 * root element.
 */
public class SecurityContextLoader extends ActivityExceptionsLoader {

    private static final String SCHEMA_LOCATION = "com/tibco/plugin/share/security/context/securityContext.xsd"; //$NON-NLS-1$

    private static final String ROOT_ELEMENT_NAME = "SecurityContext"; //$NON-NLS-1$

    /**
     * Built from the same string that names the element looked up in the schema, so the two stay
     * in step.
     */
    public static final ExpandedName QN_SECURITY_CONTEXT = ExpandedName.makeName(ROOT_ELEMENT_NAME);

    public static final ExpandedName QN_USERNAME_TOKEN = ExpandedName.makeName("UsernameToken"); //$NON-NLS-1$

    public static final ExpandedName QN_USERNAME = ExpandedName.makeName("Username"); //$NON-NLS-1$

    public static final ExpandedName QN_CERTIFICATE_TOKEN = ExpandedName.makeName("CertificateToken"); //$NON-NLS-1$

    public static final ExpandedName QN_CIPHER_SUITE = ExpandedName.makeName("CipherSuite"); //$NON-NLS-1$

    public static final ExpandedName QN_CERTIFICATE = ExpandedName.makeName("Certificate"); //$NON-NLS-1$

    public static final ExpandedName QN_SUBJECT_DN = ExpandedName.makeName("SubjectDN"); //$NON-NLS-1$

    public static final ExpandedName QN_ISSUER_DN = ExpandedName.makeName("IssuerDN"); //$NON-NLS-1$

    private static SecurityContextLoader instance;

    /**
     * Set once, inside getSecurityContextInstance, right after the schema loads.
     */
    private SmElement securityContext;

    /**
     * Synchronized, so concurrent first calls load the schema only once; the other callers wait
     * and get the cached instance.
     */
    public static synchronized SecurityContextLoader getSecurityContextInstance() {
        if (instance == null) {
            instance = new SecurityContextLoader();
            SmSchema schema = instance.loadSchema(SCHEMA_LOCATION, ROOT_ELEMENT_NAME);
            // The component is cast to SmElement; the schema is expected to declare
            // SecurityContext as an element.
            instance.securityContext = (SmElement) schema.getComponent(SmSchema.ELEMENT, ROOT_ELEMENT_NAME);
        }
        return instance;
    }

    public SmElement getSecurityContext() {
        return securityContext;
    }
}
