// Stand-in for the host engine's API: the message-exchange pattern of an operation (the order and presence of its input and output).
package com.tibco.xml.ws.wsdl.helpers.mep;

import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.impl.Wsdl4jModel;

public class Notification {
    public static boolean isNotification(WsOperation operation) {
        return Wsdl4jModel.NOTIFICATION.equals(Wsdl4jModel.getStyle(operation));
    }
}
