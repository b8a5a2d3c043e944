/*
 * Turns a SenderRequestMessage into a JMS Message created within the given session, using the
 * process context and an extra String argument.
 */
package com.tibco.plugin.share.jms;

import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.impl.JMSPluginException;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

public abstract interface MessageSerializer
{
  public abstract Message serialize(ProcessContext paramProcessContext, Session paramSession, SenderRequestMessage paramSenderRequestMessage, String paramString)
    throws JMSException, IOException, Exception, JMSPluginException;
}
