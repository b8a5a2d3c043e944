package com.tibco.bw.service.binding.soap.config.adapter4mops;

public class DefaultNamesGenerator {

	/**
	 * The default SOAP action of an operation of a service's endpoint: the service URI, the
	 * endpoint name and the operation name joined by '/' (a trailing '/' of the URI is not
	 * doubled).
	 */
	public static String generateSoapAction(String serviceUri, String endpointName, String operationName) {
		// A null URI counts as empty, giving "/ep/op". "urn:svc/" with ep and op gives
		// "urn:svc/ep/op".
		String base = (serviceUri == null) ? "" : serviceUri;
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base + "/" + endpointName + "/" + operationName;
	}
}
