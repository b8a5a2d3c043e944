/*
 * Reports a failure to set up the FTP connection. It builds its data the same way as the other
 * plugin exceptions: super constructor first, then setData with a document from
 * createErrorMessageElement, typed by the loader's ConnectionErrorException element.
 */
package com.tibco.plugin.ftp;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class ConnectionErrorException extends FTPException {

    public SmElement getExceptionType() {
        return (FTPPluginExceptionsLoader.getInstance())
                .getConnectionErrorException();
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

    public ConnectionErrorException(String messageID) {
        super(messageID);
        this.setData(buildErrorDocument());
    }

    public ConnectionErrorException(String messageID, Object arg0) {
        super(messageID, arg0);
        this.setData(buildErrorDocument());
    }

    public ConnectionErrorException(String messageID, Object[] args) {
        super(messageID, args);
        this.setData(buildErrorDocument());
    }

    /**
     * Only args[0] and args[1] reach the superclass, so args needs at least two entries. A shorter
     * array throws ArrayIndexOutOfBoundsException before the exception is built.
     */
    public ConnectionErrorException(Throwable cause, String messageID,
            Object[] args) {
        super(cause, messageID, args[0], args[1]);
        this.setData(buildErrorDocument());
    }

}
