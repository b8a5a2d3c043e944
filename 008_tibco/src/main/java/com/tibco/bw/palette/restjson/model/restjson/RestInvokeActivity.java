package com.tibco.bw.palette.restjson.model.restjson;

import org.eclipse.emf.ecore.EObject;

/**
 * Configuration of Invoke REST API.
 */
public interface RestInvokeActivity extends EObject {

	String getResourcePath();

	HTTPMethod getHttpMethod();

	HttpTransferEncoding getTransferEncoding();

	/**
	 * Boxed because the feature's type is EIntegerObject, so an unset timeout reads null, not 0.
	 */
	Integer getActivityTimeout();

	/**
	 * "xml" or "json".
	 */
	String getRequestContentType();

	/**
	 * "xml" or "json".
	 */
	String getResponseAcceptType();

	boolean isEnableHTTPResponseHeaders();
}
