/*
 * Reply contract for HTTP requests that adds partial replies, optionally with headers, replies
 * marked as end of message, and closing the connection.
 */
package com.tibco.bw.service.binding.bwhttp;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.xml.datamodel.XiNode;

public interface BwHttpReplyHandler extends ReplyHandler {

	abstract public void partialReply(XiNode node) throws Exception;

	abstract public void partialReply(XiNode node, boolean sendHeaders) throws Exception;
	
	abstract public void reply(XiNode node, boolean endOfMessage) throws Exception;
	
	abstract public void closeConnection();
	
}
