/*
 * Reports a connection timeout. Each constructor calls the matching FTPException constructor and
 * then attaches an error document, whose element getExceptionElement types with the loader's
 * ConnectionTimeoutException element.
 */
package com.tibco.plugin.ftp;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class ConnectionTimeoutException extends FTPException {

    public SmElement getExceptionType() {
        return (FTPPluginExceptionsLoader.getInstance())
                .getConnectionTimeoutException();
    }

    private XiNode buildErrorElement() {
        return super.createErrorMessageElement();
    }

    private XiNode buildErrorDocument() {
        return wrappInADocument(buildErrorElement());
    }

    @Override
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public ConnectionTimeoutException(String messageID) {
        super(messageID);
        this.setData(buildErrorDocument());
    }

    public ConnectionTimeoutException(String messageID, Object arg0) {
        super(messageID, arg0);
        this.setData(buildErrorDocument());
    }

    public ConnectionTimeoutException(String messageID, Object[] args) {
        super(messageID, args);
        this.setData(buildErrorDocument());
    }

    /**
     * Unlike the sibling exception classes, this constructor forwards the whole args array, so it
     * accepts an array of any length.
     */
    public ConnectionTimeoutException(Throwable cause, String messageID,
            Object[] args) {
        super(cause, messageID, args);
        this.setData(buildErrorDocument());
    }

    /**
     * Keeps the cause but passes no message arguments. This suits callers that only have the
     * underlying exception.
     */
    public ConnectionTimeoutException(Throwable cause, String messageID) {
        super(cause, messageID);
        this.setData(buildErrorDocument());
    }

}
