/*
 * Names the two configuration elements read for a SOAP over HTTP endpoint: the
 * basic-authentication flag and the endpoint URI.
 */
package com.tibco.bw.service.binding.soap.config.factory;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SoapHttpEndpointConfigurationConstants {

	ExpandedName USE_BASIC_AUTHENTICATION_QN = ExpandedName.makeName("useBasicAuthentication");
	
	ExpandedName ENDPOINT_URI_QN = ExpandedName.makeName("httpURI");

}
