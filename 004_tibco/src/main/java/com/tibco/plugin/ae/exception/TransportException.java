/*
 * Transport failure that carries an XML error document. The single-argument constructor uses code
 * BW-AE-100000. Both constructors put the message text into an "errorMessage" child, wrap it in a
 * document and store that document with setData. The schema element is the loader's
 * TransportException lookup.
 */
package com.tibco.plugin.ae.exception;

import com.tibco.plugin.ae.MessageCode;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

public class TransportException extends AEPluginException {
    private static ExpandedName errorMessageName = ExpandedName
            .makeName("errorMessage");

    public SmElement getExceptionType() {
        return AEPluginExceptionsLoader.getInstance().getTransportException();
    }

    private XiNode buildErrorNode(String exceptionMsg) {
       
        XiNode errMsg = super.createErrorMessageElement();
        appendErrorMessage( errMsg, exceptionMsg );
        return errMsg;
    }
    private XiNode buildErrorDocument(String exceptionMsg) {
       
        // This node holding the message is the one that gets wrapped and returned.
        XiNode errMsg =  buildErrorNode( exceptionMsg );
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode exceptions = xiFactory.createElement(ExpandedName.makeName("ActivityErrors"));
        return wrappInADocument( errMsg );
    }
    

    private static void appendErrorMessage(XiNode data, String msg) {
        // Appended first so that setChildValue finds the child to fill.
        data.appendElement(errorMessageName);
        XiChild.setChildValue(data, errorMessageName, msg);
    }

    
    @Override
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }


    public TransportException(String msg) {
        // For example, "connect refused" gives code BW-AE-100000 with that text as its argument,
        // and the same text appears in the data document.
        super(MessageCode.BW_TRANSPORT_INITIALIZATION_FAILED, msg);
        setData(buildErrorDocument(msg));
    }
    
    public TransportException(String errorMsg, Exception e) {
        // This call resolves to the (code, argument) constructor, so errorMsg is passed as the
        // error code and e as its single message argument. The data document holds errorMsg as its
        // errorMessage text.
        super(errorMsg, e);
        setData(buildErrorDocument(errorMsg));
    }


}
