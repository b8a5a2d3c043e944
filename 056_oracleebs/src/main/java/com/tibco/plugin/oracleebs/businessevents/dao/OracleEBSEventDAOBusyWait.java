package com.tibco.plugin.oracleebs.businessevents.dao;

import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.ui.BusyWait;
import com.tibco.xml.datamodel.XiNode;

import java.sql.Connection;
import java.util.List;

/**
 * Runs the event lookups of OracleEBSEventDAO under a BusyWait progress dialog, so the designer
 * shows a wait indicator while the database or the queue is read.
 */
public class OracleEBSEventDAOBusyWait {

	private OracleEBSEventDAO dao;

	public OracleEBSEventDAOBusyWait(Connection connection) {
		dao = new OracleEBSEventDAO(connection);
	}

	/**
	 * Without a connection: only getEventXMLObject, which opens its own, can be used.
	 */
	public OracleEBSEventDAOBusyWait() {
		dao = new OracleEBSEventDAO();
	}

	@SuppressWarnings("unchecked")
	public List<String> getEventNameList(String eventName) {
		Class[] type = { String.class };
		Object[] args = { eventName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (List<String>) progress.executeAllowException(dao, "getEventNameList", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean validateEventName(String eventName) {
		Class[] type = { String.class };
		Object[] args = { eventName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (Boolean) progress.executeAllowException(dao, "validateEventName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The DAO's failure (a parse error of the event data, a JMS or SQL error) reaches the caller.
	 */
	public XiNode getEventXMLObject(OracleEBSConfigurationParameters parameters, String eventName) throws Throwable {
		Class[] type = { OracleEBSConfigurationParameters.class, String.class };
		Object[] args = { parameters, eventName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		return (XiNode) progress.executeAllowException(dao, "getEventXMLObject", type, args);
	}
}
