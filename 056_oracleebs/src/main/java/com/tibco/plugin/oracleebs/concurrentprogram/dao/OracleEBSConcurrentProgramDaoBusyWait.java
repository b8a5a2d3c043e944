/*
 * Exposes five of the lookup methods of OracleEBSConcurrentProgramDao and runs each one under a
 * BusyWait progress dialog attached to the designer's dialog parent. Each wrapper passes the dao
 * method's name and parameter types as a string and a Class array, so renaming a dao method or
 * changing its signature is not caught at compile time. getUsers and getResponsibility print the
 * failure and return null. The other three rethrow any Throwable as an SQLException that keeps
 * only the message.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.dao;

import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.ConcurrentProgramInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.LocalInfo;
import com.tibco.ui.BusyWait;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.TreeMap;

public class OracleEBSConcurrentProgramDaoBusyWait {

	/**
	 * Built over the connection given to the constructor and shared by every wrapper call.
	 */
	private OracleEBSConcurrentProgramDao dao;

	public OracleEBSConcurrentProgramDaoBusyWait(Connection connection) {
		dao = new OracleEBSConcurrentProgramDao(connection);

	}

	public TreeMap<String, ConcurrentProgramInfo> getUsers(
			String userName, int applicationId) {
		// Integer.class must match the dao's boxed Integer parameter. The int argument is
		// autoboxed into the args array and ends up as the dao's responsibility id argument.
		Class[] type = new Class[] { String.class,Integer.class };
		Object[] args = new Object[] { userName, applicationId };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(),
				"Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String, ConcurrentProgramInfo>) progress
					.executeAllowException(dao, "getUsers", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public TreeMap<String, ConcurrentProgramInfo> getResponsibility(
			String responsibilityNameFieldValue, int id, String language) {
		// The type list must follow the dao signature exactly: String, Integer, String.
		Class[] type = new Class[] { String.class, Integer.class,String.class};
		Object[] args = new Object[] { responsibilityNameFieldValue, id,
				language };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(),
				"Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String, ConcurrentProgramInfo>) progress
					.executeAllowException(dao, "getResponsibility", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramNameList(
			String CPName, String lang) throws SQLException {
		Class[] type = new Class[] { String.class, String.class };
		Object[] args = new Object[] { CPName, lang };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(),
				"Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String, ConcurrentProgramInfo>) progress
					.executeAllowException(dao, "getConcurrentProgramNameList",
							type, args);
		} catch (Throwable e) {
			// Only the message survives; the original exception and its stack trace are dropped.
			throw new SQLException(e.getMessage());
		}
	}

	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramName(
			String CPName) throws SQLException {
		Class[] type = new Class[] { String.class };
		Object[] args = new Object[] { CPName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(),
				"Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String, ConcurrentProgramInfo>) progress
					.executeAllowException(dao, "getConcurrentProgramName",
							type, args);
		} catch (Throwable e) {
			throw new SQLException(e.getMessage());
		}
	}

	public TreeMap<String, LocalInfo> getLanguageInfo(String lang)
			throws SQLException {
		Class[] type = new Class[] { String.class };
		Object[] args = new Object[] { lang };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(),
				"Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String, LocalInfo>) progress
					.executeAllowException(dao, "getLanguageInfo", type, args);
		} catch (Throwable e) {
			throw new SQLException(e.getMessage());
		}
	}
}
