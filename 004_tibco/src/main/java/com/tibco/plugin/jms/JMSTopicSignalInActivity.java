/*
 * Signal-in activity that receives from a JMS topic by installing a new JMSTopicEventSource when
 * constructed.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.core.SignalInActivity;

public class JMSTopicSignalInActivity
    extends SignalInActivity
{
    public JMSTopicSignalInActivity()
    {
        setEventSource( new JMSTopicEventSource() );
    }
}
