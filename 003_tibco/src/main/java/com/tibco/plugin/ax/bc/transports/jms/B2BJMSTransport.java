package com.tibco.plugin.ax.bc.transports.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;

/**
 * The B2B JMS transport as its consumers use it: the topic connection, the protocol its messages
 * carry as JMSType, and destinations by name.
 */
public class B2BJMSTransport
{
	/**
	 * Consumers open their sessions on this connection; mProtocol is the JMSType that their
	 * messages carry.
	 */
	private final TopicConnection mTopicConnection;
	private final String mProtocol;

	public B2BJMSTransport(TopicConnection topicConnection, String protocol)
	{
		mTopicConnection = topicConnection;
		mProtocol = protocol;
	}

	public TopicConnection getTopicConnection()
	{
		return mTopicConnection;
	}

	public String getProtocol()
	{
		return mProtocol;
	}

	/**
	 * Creates the topic of that name in the session.
	 */
	public Destination createDestination(Session sess, String name) throws JMSException
	{
		// Always a topic, whatever the consumer's isQueue() answers.
		return sess.createTopic(name);
	}
}
