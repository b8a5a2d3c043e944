/*
 * Worker thread that opens a JMS connection from the resource's parameters. It records success
 * with the connection's metadata, or failure with the exception message, and closes any connection
 * it opened.
 */
package com.tibco.plugin.sharepoint.activities.sharedresource;

import com.tibco.plugin.sharepoint.jms.JMSConnectionManager;
import com.tibco.plugin.sharepoint.jms.JMSConnectionParameter;
import com.tibco.ui.BusyWait;

import javax.jms.Connection;

/**
 * Test JMS Connection: connects to the JMS server with the resource's JMS settings.
 */
public class RunJMSConnectionTest extends Thread {

	private final ConnectionTestResult result;
	private final JMSConnectionParameter parameter;

	public RunJMSConnectionTest(ConnectionTestResult result, BusyWait waiter, JMSConnectionParameter parameter) {
		this.result = result;
		this.parameter = parameter;
	}

	@Override
	public void run() {
		try {
			JMSConnectionManager manager = new JMSConnectionManager(parameter);
			Connection connection = manager.getConnection();
			// The inner finally closes the connection even if building the metadata text throws.
			// That exception, or a failing close, reaches the outer catch and turns PASS into
			// FAIL, unless the test was aborted.
			try {
				result.setPass();
				result.addDeailMsg("Connection to JMS server succeeded", manager.getConnectionMetaDataStr(connection));
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			result.setFail();
			result.addDeailMsg("Connection to JMS server failed", String.valueOf(e.getMessage()));
		} finally {
			result.isFinish.set(true);
		}
	}
}
