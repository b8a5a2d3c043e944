/*
 * Runtime exception with error code "BW-COMMON-101002" that builds its own error document when it
 * is constructed.
 */
package com.tibco.plugin;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class DeserializationException extends PluginRuntimeException {
    public SmElement getExceptionType() {
        // The exception schema element comes from the shared PluginExceptionLoader instance.
        PluginExceptionLoader loader = PluginExceptionLoader.getPluginExceptionLoaderInstance();
        return loader.getDeserializationException();
    }

    private XiNode buildErrorElement() {
        return super.createErrorMessageElement();
    }

    private XiNode wrapErrorDocument() {
        return wrappInADocument(buildErrorElement());
    }

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

    public DeserializationException(String message,String client) {
        // The super constructor must run first, so that the error element built from the code and
        // message can be wrapped and stored as the data.
        super("BW-COMMON-101002",message,client);
        setData(wrapErrorDocument());
    }

}
