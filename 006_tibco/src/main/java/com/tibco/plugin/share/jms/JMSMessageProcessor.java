/*
 * Consumes JMS event contexts while also acting as a process-engine Tracer.
 */
package com.tibco.plugin.share.jms;

import com.tibco.pe.plugin.Tracer;
import com.tibco.plugin.share.jms.impl.JMSEventContext;

public abstract interface JMSMessageProcessor extends Tracer
{
  public abstract void processMessage(JMSEventContext paramJMSEventContext);
}
