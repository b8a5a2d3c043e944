/*
 * Two hooks a JMS receiver can apply to XML output built from a message: postProcess also receives
 * the JMS Message, while postPostProcessing receives the ProcessContext instead.
 */
package com.tibco.plugin.share.jms;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.xml.datamodel.XiNode;

import javax.jms.Message;

public abstract interface EventContextProcessor
{
  public abstract XiNode postProcess(XiNode paramXiNode1, Message paramMessage, JMSReceiver paramJMSReceiver, EventContext paramEventContext)
    throws ActivityException;

  public abstract XiNode postPostProcessing(XiNode paramXiNode1, ProcessContext paramProcessContext, JMSReceiver paramJMSReceiver, EventContext paramEventContext)
    throws ActivityException;
}
