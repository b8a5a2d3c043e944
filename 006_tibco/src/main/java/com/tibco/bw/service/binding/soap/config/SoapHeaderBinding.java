/*
 * Describes a SOAP header binding by message, part, namespace, encoding, MIME type and layout.
 */
package com.tibco.bw.service.binding.soap.config;

public interface SoapHeaderBinding {
	String getMessageName();

	String getPartName();

	String getNamespace();

	String getEncoding();

	String getMimeType();

	String getLayout();
}
