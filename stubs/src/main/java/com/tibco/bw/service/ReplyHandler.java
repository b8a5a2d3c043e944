// Stand-in for the host engine's API: takes the reply (or fault, or none) of a message exchange.
package com.tibco.bw.service;

import com.tibco.xml.datamodel.XiNode;

public interface ReplyHandler {
    void reply(XiNode reply) throws Exception;

    /** The fault's data, its name and its element (the project's HTTP, SOAP and partner handlers take these). */
    void fault(XiNode fault, String faultName, com.tibco.xml.schema.SmElement faultElement);

    void noReply();
}
