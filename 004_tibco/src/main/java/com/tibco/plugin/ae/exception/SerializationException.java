/*
 * Serialization failure with code BW-AE-100012. The constructor builds an error element with the
 * message as its "errorMessage" child, wraps it in a document and stores it with setData. The
 * schema element is the loader's SerializationException lookup.
 */
package com.tibco.plugin.ae.exception;

import com.tibco.plugin.ae.MessageCode;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class SerializationException extends AEPluginException {
    private static ExpandedName errorMessageName = ExpandedName
            .makeName("errorMessage");

    public SmElement getExceptionType() {
        return AEPluginExceptionsLoader.getInstance().getSerializationException();
    }

    private XiNode buildErrorNode(String exceptionMsg) {
       
        XiNode errMsg = super.createErrorMessageElement();
        appendErrorMessage( errMsg, exceptionMsg );
        return errMsg;
    }
    private XiNode buildErrorDocument(String exceptionMsg) {
       
        return wrappInADocument(buildErrorNode( exceptionMsg ) );
    }
    

    private static void appendErrorMessage(XiNode data, String msg) {
        // Appended before its value is set, so that setChildValue has a target element.
        data.appendElement(errorMessageName);
        XiChild.setChildValue(data, errorMessageName, msg);
    }

 
    @Override
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }


    public SerializationException(String msg) {
        // The message becomes both the argument of BW-AE-100012 and the text of the data document.
        super(MessageCode.SERIALIZATION_ERROR, msg);
        setData(buildErrorDocument(msg));
    }

}
