/*
 * JMS-specific transport message type that adds nothing to DefaultTransportMessage.
 */
package com.tibco.plugin.share.jms.service;

import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

public class JmsTransportMessage extends DefaultTransportMessage {

}
