/*
 * Signal-in activity that receives from a JMS queue by installing a new JMSQueueEventSource when
 * constructed.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.core.SignalInActivity;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;

public class JMSQueueSignalInActivity
    extends SignalInActivity
    implements JMSDataConstants
{
    public JMSQueueSignalInActivity()
    {
        setEventSource( new JMSQueueEventSource() );
    }
}
