/*
 * Turns a repository association for an HTTP connection into a UTF-8 XML document whose root is an
 * httpSharedResource element, and returns it as an in-memory stream. The port, the description and
 * the HTTPS flag go into a config element. When that flag parses as true, an SSL subtree is built
 * from the same "configuration" child association. That subtree holds the trusted CA store, the
 * client-authentication flag and the key file settings.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.plugin.share.http.SSLServerConstants;
import com.tibco.plugin.share.http.objFact.HttpConnectionConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpSharedResourceRepoMapper extends SchemaRepoMapper  {


	/**
	 * Passed to the superclass constructor as this mapper's suffix.
	 */
	public final static String SUFFIX = "sharedhttp";
	
	public HttpSharedResourceRepoMapper() {
		super(SUFFIX);
	}
	@Override
	public InputStream mapAssoc (Assoc a, MapperContext ctx) {
        XiNode doc = XiFactoryFactory.newInstance().createDocument ();
        XiNode repo = doc.appendElement (ExpandedName.makeName("www.tibco.com/shared/HTTPConnection", "httpSharedResource"));
        XiNode config = repo.appendElement(ExpandedName.makeName("config")); 
        // Port, isHTTPS and every SSL setting are read from this nested association, while
        // description is read from the top-level association a.
        Assoc configuration = BWMigrationAssocUtils.getAssocAssoc(a, "configuration");  
        String value = BWMigrationAssocUtils.getAssocString(configuration, "Port");
        XiChild.appendOptional(config, HttpConnectionConstants.QN_PARAM_HTTP_CONNECTION_PORT, value);
        value = BWMigrationAssocUtils.getAssocString(a, "description");
        XiChild.appendOptional(config, ExpandedName.makeName("description"), value);
        value = BWMigrationAssocUtils.getAssocString(configuration, "isHTTPS");
        XiChild.appendOptional(config, HttpConnectionConstants.QN_PARAM_IS_HTTPS, value);
		boolean isHTTPS = false;
		// Boolean.valueOf accepts only "true", ignoring case, so a stored value such as "yes" or
		// "1" gives false and no SSL section is written; a null value also gives false.
		isHTTPS  = value!=null? Boolean.valueOf(value):false;
		if (isHTTPS) {
        XiNode sslRoot = config.appendElement(SSLServerConstants.QN_PARAM_SSL_ROOT); 
        String clientCert = BWMigrationAssocUtils.getAssocString(configuration, "clientCert");  
        // The source clientCert value is written as the trusted CA store of the new SSL section.
        XiChild.appendOptional(sslRoot, SSLServerConstants.QN_PARAM_TRUSTED_CA_STORE, clientCert);
        // Strong-cipher-only is always written as "true", whatever the source configuration held.
        XiChild.appendOptional(sslRoot, SSLServerConstants.QN_PARAM_STRONG_CIPHER_SUITES_ONLY, "true");
        value = BWMigrationAssocUtils.getAssocString(configuration, "clientAuthenticationRequired");
        XiChild.appendOptional(sslRoot, SSLServerConstants.QN_PARAM_IS_REQ_CLIENT_AUT, value);
        // These three settings are copied under their own names into the SSL element.
        BWMigrationAssocUtils.copyAssocString(configuration, sslRoot, "keyFile");
        BWMigrationAssocUtils.copyAssocString(configuration, sslRoot, "keyPassword");
        BWMigrationAssocUtils.copyAssocString(configuration, sslRoot, "keyFileType");
		}
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
			XiSerializer.serialize (doc, baos, "UTF-8", true);
		} catch (IOException e) {
		}
        // The stream is built from a copy of the buffer after the try block, so it is returned
        // even when serialization threw.
        return new ByteArrayInputStream (baos.toByteArray());

	}
}
