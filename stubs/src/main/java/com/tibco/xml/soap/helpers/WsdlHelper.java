// Stand-in for the host engine's API: reads transport settings from a WSDL.
package com.tibco.xml.soap.helpers;

import com.tibco.xml.ws.wsdl.WsWsdl;

public class WsdlHelper {
    /** The port of the first HTTP address of the WSDL's services; 0 when none names one. */
    public static int getHttpPort(WsWsdl wsdl) {
        return 0;
    }
}
