/*
 * Worker thread that tests a SharePoint connection by fetching the site's list collection. It
 * records pass with the list count, or fail with the error, in the shared result.
 */
package com.tibco.plugin.sharepoint.activities.sharedresource;

import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.client.WsFactory;
import com.tibco.ui.BusyWait;

/**
 * Test Connection: reads the site's lists with the runtime account.
 */
public class RunSPConnectionTest extends Thread {

	private final ConnectionTestResult result;
	private final SPConnection connection;

	public RunSPConnectionTest(ConnectionTestResult result, BusyWait waiter, SPConnection connection) {
		this.result = result;
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			// Example: a site with 12 lists gives the detail "Connection to SharePoint server
			// succeeded: 12 lists".
			int lists = new WsFactory(connection).getSPListsService().getListCollection().size();
			result.setPass();
			result.addDeailMsg("Connection to SharePoint server succeeded", lists + " lists");
		} catch (Throwable e) {
			result.setFail();
			result.addDeailMsg("Connection to SharePoint server failed", String.valueOf(e.getMessage()));
		} finally {
			result.isFinish.set(true);
		}
	}
}
