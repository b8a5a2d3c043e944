// Stand-in for the host engine's API: a partner a process declares.
package com.tibco.bw.service.config.pc;

public interface Partner {
    /** The partner's name in the process. */
    String getLocalName();

    /** The partner's name as the designer shows it. */
    com.tibco.xml.data.primitive.ExpandedName getName();

    /** The port type the partner offers, from the process's WSDLs; null when none has it. */
    com.tibco.xml.ws.wsdl.WsPortType getPortType();
}
