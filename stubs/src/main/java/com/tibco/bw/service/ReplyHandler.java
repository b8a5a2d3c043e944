// Stand-in for the host engine's API: takes the reply (or fault, or none) of a message exchange.
package com.tibco.bw.service;

import com.tibco.xml.datamodel.XiNode;

public interface ReplyHandler {
    void reply(XiNode reply) throws Exception;

    void fault(XiNode fault, String code, String message);

    void noReply() throws Exception;
}
