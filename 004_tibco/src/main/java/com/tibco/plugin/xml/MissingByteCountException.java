/*
 * Builds an activity exception carrying the MISSING_BYTE_COUNT_ERROR code, with an error document
 * as its data. Each constructor passes the code and message to the superclass first, then wraps
 * the superclass's error-message element in a document and stores it with setData.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class MissingByteCountException extends XmlActivityPluginException {
    private XiNode buildErrorElement() {
        return super.createErrorMessageElement();
    }

    private XiNode buildErrorDocument() {
        return wrappInADocument(buildErrorElement());
    }

    public SmElement getExceptionType() {
        return XmlActivityPluginExceptionsLoader.getInstance().getXMLRenderException();
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public MissingByteCountException(Object message) {
        super(MessageCode.MISSING_BYTE_COUNT_ERROR, message);
        setData(buildErrorDocument());
    }

    public MissingByteCountException(Throwable e, Object message) {
        super(e, MessageCode.MISSING_BYTE_COUNT_ERROR, message);
        setData(buildErrorDocument());
    }
}
