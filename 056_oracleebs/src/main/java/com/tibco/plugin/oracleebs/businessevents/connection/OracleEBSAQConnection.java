/*
 * Holds one Oracle AQ JMS connection together with its session, destination and optional consumer,
 * which subclasses build in initialize from the configuration parameters. The parameters must be
 * set before initialize or reConnection runs, since both read from them. reConnection tears
 * everything down through closeResource, then calls initialize(true) repeatedly, attaches the
 * listener to the new consumer and connection, and starts delivery. The data source built during
 * initialize also hands out plain JDBC connections through getDatabaseConnection.
 */
package com.tibco.plugin.oracleebs.businessevents.connection;

import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.businessevents.event.OracleEBSBusinessEventListener;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;

import oracle.jdbc.pool.OracleDataSource;
import oracle.jms.AQjmsConnection;
import oracle.jms.AQjmsSession;

public abstract class OracleEBSAQConnection implements OracleEBSDataConstants {

	protected AQjmsConnection connection = null;
	protected AQjmsSession session = null;
	protected Destination destination = null;
	protected MessageConsumer consumer = null;
	protected OracleDataSource dataSource = null;
	protected OracleEBSConfigurationParameters parameters = null;

	public abstract void initialize(boolean createConsumer)
			throws JMSException;

	public AQjmsConnection getConnection() {
		return connection;
	}

	public AQjmsSession getSession() {
		return session;
	}

	/**
	 * Closes in reverse order of creation: the consumer, then the session, then the connection
	 * after stopping delivery. Null fields are skipped. A JMSException from any close propagates,
	 * so the later steps are not reached.
	 */
	public void closeResource() throws JMSException {

		if (consumer != null)
			consumer.close();

		if (session != null)
			session.close();

		if (connection != null) {
			connection.stop();
			connection.close();
		}

	}

	/**
	 * Returns true once a new session is open and the listener is registered, and false when every
	 * attempt fails. With ReTryCount 3 and TimeInterval 5000 it makes at most three attempts, each
	 * preceded by a 5000 ms sleep.
	 */
	public boolean reConnection(OracleEBSBusinessEventListener oel) {

		boolean connected = false;

		try {
			this.closeResource();
		} catch (JMSException e) {

			// When closing fails, the old references are dropped so that initialize does not try
			// to close the same connection again.
			consumer = null;
			session = null;
			connection = null;
		}

		// a negative retry count means retry forever
		int counter = 0;
		while ((parameters.getReTryCount() < 0)
				|| (counter < parameters.getReTryCount())) {

			counter++;

			// A zero or negative interval skips the pause. An interrupt during the sleep is
			// swallowed and the attempt goes ahead anyway.
			if (parameters.getTimeInterval() > 0) {
				try {
					Thread.sleep(parameters.getTimeInterval());
				} catch (Exception e) {
				}
			}

			try {

				this.initialize(true);

				// Only an open session counts as success; otherwise the loop moves on to the next
				// attempt without logging.
				if (session != null && session.isOpen()) {

					consumer.setMessageListener(oel);
					connection.setExceptionListener(oel);

					connection.start();
					connected = true;

					OracleEBSLogUtil.trace("BW-ORACLEEBS-200029", ""
							+ counter);
					break;
				}

			} catch (JMSException e) {

				// A failed attempt is logged with its attempt number, and the loop continues until
				// the count runs out.
				connected = false;
				OracleEBSLogUtil.trace("BW-ORACLEEBS-200030", ""
						+ counter);

			}
		}

		if (!connected)
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100019");

		return connected;
	}

	public Connection getDatabaseConnection() throws SQLException {
		return dataSource.getConnection();
	}

	public OracleDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(OracleDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public OracleEBSConfigurationParameters getParameters() {
		return parameters;
	}

	public void setParameters(OracleEBSConfigurationParameters parameters) {
		this.parameters = parameters;
	}

	public Destination getDestination() {
		return destination;
	}

	public MessageConsumer getMessageConsumer() {
		return consumer;
	}

}
