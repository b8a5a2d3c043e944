/*
 * Confirmation failure that carries an XML error document. The constructor puts the message text
 * under an "errorMessage" child, wraps that element in a document and stores it with setData. Its
 * schema element is the loader's ConfirmationException lookup.
 */
package com.tibco.plugin.ae.exception;

import com.tibco.plugin.ae.MessageCode;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class ConfirmationException extends AEPluginException {
    private static ExpandedName errorMessageName = ExpandedName
            .makeName("errorMessage");

    public SmElement getExceptionType() {
        return AEPluginExceptionsLoader.getInstance().getConfirmationException();
    }

    private XiNode buildErrorNode(String exceptionMsg) {
       
        XiNode errMsg = super.createErrorMessageElement();
        appendErrorMessage( errMsg, exceptionMsg );
        return errMsg;
    }
    private XiNode buildErrorDocument(String exceptionMsg) {
       
        XiNode errMsg =  buildErrorNode( exceptionMsg );

        return wrappInADocument( errMsg );
    }
    

    private static void appendErrorMessage(XiNode data, String msg) {
        // The child is appended first so that setChildValue has an element to write the text into.
        data.appendElement(errorMessageName);
        XiChild.setChildValue(data, errorMessageName, msg);
    }

    
    @Override
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }


    public ConfirmationException(String msg) {
        // Uses TIMEOUT_ERROR, so this exception's code is BW-AE-100014, the same as
        // TimeoutException's.
        super(MessageCode.TIMEOUT_ERROR, msg);
        setData(buildErrorDocument(msg));
    }
    


}
