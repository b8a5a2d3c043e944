/*
 * Builds a point-to-point AQ connection from several parts: a new data source for the plugin user,
 * a queue connection, a transacted client-acknowledge session and the named queue under the AQ
 * owner. When asked, it also adds a receiver that maps payloads through the WF_EVENT_T factory.
 */
package com.tibco.plugin.oracleebs.businessevents.connection;

import com.tibco.plugin.oracleebs.businessevents.datastruct.WF_EVENT_T;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;

import oracle.jms.AQjmsConnection;
import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsQueueReceiver;
import oracle.jms.AQjmsSession;

public class OracleEBSAQQueueConnection extends OracleEBSAQConnection {

	public void initialize(boolean createConsumer) throws JMSException {

		dataSource = parameters.getPluginUserOracleDataSource();

		// A connection from an earlier call is closed first, so repeated initialize calls replace
		// it rather than keep it.
		if (connection != null)
			connection.close();

		QueueConnectionFactory factory = AQjmsFactory
				.getQueueConnectionFactory(dataSource);

		connection = (AQjmsConnection) factory.createQueueConnection();

		session = (AQjmsSession) connection.createQueueSession(true,
				Session.CLIENT_ACKNOWLEDGE);

		destination = session.getQueue(parameters.getAqUserName(), parameters
				.getAqName());

		if (createConsumer)
			consumer = (AQjmsQueueReceiver) session.createReceiver(
					(Queue) destination, WF_EVENT_T.getFactory());

		connection.start();
	}
}
