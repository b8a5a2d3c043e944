/*
 * Signals a JDBC login timeout. The constructor tags the exception with the LOGIN_TIMED_OUT code,
 * then builds an error-message element, wraps it in a document and attaches that as the
 * exception's data. getExceptionElement returns the schema element that getExceptionType fetches
 * from the shared loader.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class LoginTimedOutException extends JDBCPluginException {
    public LoginTimedOutException() {
        super(MessageCode.LOGIN_TIMED_OUT);
        setData(buildErrorDocument());
    }

    private XiNode buildErrorDocument() {
        XiNode errMsg=createErrorMessageElement();
        return wrappInADocument(errMsg);
    }

    // Get the exception info.
    public SmElement getExceptionType() {
        return JDBCPluginExceptionsLoader.getInstance().getLoginTimedOutException();
    }
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }
}
