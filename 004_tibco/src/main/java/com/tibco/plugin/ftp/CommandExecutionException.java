/*
 * Reports a failed FTP command. Each constructor hands the message ID and its arguments to
 * FTPException, then stores as data a document wrapping createErrorMessageElement's element.
 * getExceptionElement ties that element to the CommandExecutionException type from the exceptions
 * loader.
 */
package com.tibco.plugin.ftp;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class CommandExecutionException extends FTPException {

    public SmElement getExceptionType() {
        return (FTPPluginExceptionsLoader.getInstance())
                .getCommandExecutionException();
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

    public CommandExecutionException(String messageID) {
        super(messageID);
        this.setData(buildErrorDocument());
    }

    public CommandExecutionException(String messageID, Object arg0) {
        super(messageID, arg0);
        this.setData(buildErrorDocument());
    }

    public CommandExecutionException(String messageID, Object[] args) {
        super(messageID, args);
        this.setData(buildErrorDocument());
    }

    /**
     * args must hold at least two elements, and only args[0] and args[1] are forwarded. Callers
     * pass the command name and the underlying message, for example {"CWD", message}.
     */
    public CommandExecutionException(Throwable cause, String messageID,
            Object[] args) {
        super(cause, messageID, args[0], args[1]);
        this.setData(buildErrorDocument());
    }

}
