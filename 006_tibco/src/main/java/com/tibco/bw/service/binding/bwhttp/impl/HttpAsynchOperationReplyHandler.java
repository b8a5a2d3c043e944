/*
 * Implements ReplyHandler with three empty methods, so each reply, no-reply or fault call returns
 * without effect.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class HttpAsynchOperationReplyHandler implements ReplyHandler {

    public void reply(XiNode payload) {
    }

    public void noReply() {
    }

    public void fault(XiNode payload, String faultName, SmElement detailElem) {
    }

}
