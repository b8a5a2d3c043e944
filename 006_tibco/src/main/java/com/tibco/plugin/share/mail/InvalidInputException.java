/*
 * Mail plugin exception for bad input. Each constructor first lets the base class set up the
 * message, then attaches an XML error document, built by inherited helpers, as the exception's
 * data.
 */
package com.tibco.plugin.share.mail;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class InvalidInputException extends MailPluginException {

    public InvalidInputException(String message) {
        super(message);
        setData(buildErrorNode());
    }

    public InvalidInputException(Throwable throwable, String message) {
        super(throwable, message);
        setData(buildErrorNode());
    }

    public InvalidInputException(Throwable throwable, String message, Object parameter) {
        super(throwable, message, parameter);
        setData(buildErrorNode());
    }

    /**
     * Resolved through the loader singleton, so the first call anywhere loads the mail exceptions
     * schema.
     */
    public SmElement getExceptionType() {
        return MailPluginExceptionsLoader.getInstance().getInvalidInputException();
    }

    private XiNode buildErrorNode() {
        XiNode errorNode = createErrorMessageElement();
        return super.wrappInADocument(errorNode);

    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }
}
