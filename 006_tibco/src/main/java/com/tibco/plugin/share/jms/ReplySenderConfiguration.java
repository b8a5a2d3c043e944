package com.tibco.plugin.share.jms;

/**
 * This interface defines all the properties needed to configure a JMS sender
 * activity when
 * it is being used in a receive and reply scenario.
 */
public abstract interface ReplySenderConfiguration extends SenderConfiguration
{
	/**
	 * This method returns the name of the receiver activity that wishes to send a
	 * reply.
	 * 
	 * @return The name of the receiver to which the reply belongs
	 */
	public abstract String getEventSourceName();
}
