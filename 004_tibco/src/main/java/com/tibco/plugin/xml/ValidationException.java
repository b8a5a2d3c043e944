/*
 * Builds an activity exception with the VALIDATION_ERROR code and an error document as its data.
 * Each constructor passes the code and message to the superclass, then wraps the superclass's
 * error-message element in a document and stores it with setData. The schema element it reports
 * comes from the shared exceptions loader.
 */
package com.tibco.plugin.xml;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class ValidationException extends XmlActivityPluginException {
    private XiNode buildErrorElement() {
        return super.createErrorMessageElement();
    }

    private XiNode buildErrorDocument() {
        return wrappInADocument(buildErrorElement());
    }

    public SmElement getExceptionType() {
        return XmlActivityPluginExceptionsLoader.getInstance().getValidationExceptionType();
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public ValidationException(Object message) {
        super(MessageCode.VALIDATION_ERROR, message);
        setData(buildErrorDocument());
    }

    public ValidationException(Throwable e, Object message) {
        super(e, MessageCode.VALIDATION_ERROR, message);
        setData(buildErrorDocument());
    }
}
