// Stand-in for the host designer's API: the SSL Client shared resource's model names.
package com.tibco.bw.sharedresource.trinity.ssl.sslclient;

import javax.xml.namespace.QName;

public interface SslclientPackage {

	/** The SSL Client resource's type. */
	QName SSL_CLIENT_CONFIGURATION_TYPE_QNAME = new QName("http://xsd.tns.tibco.com/bw/sharedresource/trinity/models/sslclient",
			"SSLClientConfiguration");
}
