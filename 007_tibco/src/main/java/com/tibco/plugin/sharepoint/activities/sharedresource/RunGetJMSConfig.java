/*
 * Worker thread that reads the SharePoint server's JMS settings through a design-time web service
 * factory and records them, with pass or fail, in the shared result the panel polls.
 */
package com.tibco.plugin.sharepoint.activities.sharedresource;

import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.ui.BusyWait;

/**
 * Get JMS Config: the JMS settings the SharePoint server's notification service uses, read with
 * the design-time account.
 */
public class RunGetJMSConfig extends Thread {

	private final ConnectionTestResult result;
	private final SPConnection connection;

	public RunGetJMSConfig(ConnectionTestResult result, BusyWait waiter, SPConnection connection) {
		this.result = result;
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			WsFactory factory = new WsFactory(connection);
			// The flag is set before the service is requested, so the EMS service is created for
			// design time.
			factory.isDesignTime = true;
			// The settings are stored before setPass, so a panel that sees PASS can read them. If
			// the call throws, nothing is stored.
			result.setEmsconfig(factory.getEMSServerConfigManagmentService().getEMSConfig());
			result.setPass();
		} catch (Throwable e) {
			result.setFail();
			result.addDeailMsg("Can't get JMS configuration from SharePoint server", String.valueOf(e.getMessage()));
		} finally {
			result.isFinish.set(true);
		}
	}
}
