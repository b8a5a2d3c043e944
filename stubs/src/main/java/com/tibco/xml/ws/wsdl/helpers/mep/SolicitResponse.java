// Stand-in for the host engine's API: the message-exchange pattern of an operation (the order and presence of its input and output).
package com.tibco.xml.ws.wsdl.helpers.mep;

import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.impl.Wsdl4jModel;

public class SolicitResponse {
    public static boolean isSolicitResponse(WsOperation operation) {
        return Wsdl4jModel.SOLICIT_RESPONSE.equals(Wsdl4jModel.getStyle(operation));
    }
}
