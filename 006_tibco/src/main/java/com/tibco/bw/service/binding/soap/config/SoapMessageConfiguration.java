/*
 * Extends message configuration with SOAP encoding and namespace, iterators over attachment and
 * header bindings, a context binding, an attachment policy and the SOAP version.
 */
package com.tibco.bw.service.binding.soap.config;

import com.tibco.bw.service.config.common.context.ContextBinding;
import com.tibco.bw.service.config.ec.MessageConfiguration;

import java.util.Iterator;

public interface SoapMessageConfiguration extends MessageConfiguration {
	String ENCODING_LITERAL = "literal";
	String ENCODING_SOAP = "encoded";

	String getEncoding();


	String getNamespace();
	Iterator getAttachmentBindings ();
	Iterator getHeaderBindings ();
	ContextBinding getContextBinding();

	AttachmentPolicy getAttachmentPolicy();

	String getSoapVersion();
}
