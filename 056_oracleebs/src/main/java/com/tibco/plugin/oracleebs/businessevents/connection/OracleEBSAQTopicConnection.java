/*
 * Builds a publish-subscribe AQ connection the same way as the queue variant. The session here is
 * a topic session, and the optional consumer is a topic receiver for the configured subscriber
 * name, with a null selector.
 */
package com.tibco.plugin.oracleebs.businessevents.connection;

import com.tibco.plugin.oracleebs.businessevents.datastruct.WF_EVENT_T;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

import oracle.jms.AQjmsConnection;
import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

public class OracleEBSAQTopicConnection extends OracleEBSAQConnection {

	public void initialize(boolean createConsumer) throws JMSException {

		dataSource = parameters.getPluginUserOracleDataSource();

		if (connection != null)
			connection.close();

		TopicConnectionFactory factory = AQjmsFactory
				.getTopicConnectionFactory(dataSource);

		connection = (AQjmsConnection) factory.createTopicConnection();

		session = (AQjmsSession) connection.createTopicSession(true,
				Session.CLIENT_ACKNOWLEDGE);

		destination = session.getTopic(parameters.getAqUserName(), parameters
				.getAqName());

		// Without a consumer the session can still browse the topic, which is how the event lookup
		// uses it when it passes createConsumer as false.
		if (createConsumer)
			consumer = session.createTopicReceiver((Topic) destination,
					parameters.getSubscriberName(), null, WF_EVENT_T
							.getFactory());

		connection.start();
	}

}
