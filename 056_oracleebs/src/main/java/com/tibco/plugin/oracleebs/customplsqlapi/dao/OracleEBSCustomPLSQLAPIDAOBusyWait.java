/*
 * Runs each catalog lookup of the PL/SQL API DAO behind a BusyWait progress dialog. Each method
 * passes BusyWait.executeAllowException the DAO, the DAO method name as a string, a parameter type
 * array and the argument values. It then casts the result back. Any Throwable is printed and
 * becomes null for the list lookups or false for the checks, so callers cannot tell a failure from
 * a null result.
 */
package com.tibco.plugin.oracleebs.customplsqlapi.dao;

import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ui.BusyWait;

import java.sql.Connection;
import java.util.List;

public class OracleEBSCustomPLSQLAPIDAOBusyWait {
	/**
	 * One DAO, bound to the constructor's connection, serves every call.
	 */
	private OracleEBSCustomSPLSQLAPIDAO dao;

	public OracleEBSCustomPLSQLAPIDAOBusyWait(Connection connection) {
		dao = new OracleEBSCustomSPLSQLAPIDAO(connection);
	}

	@SuppressWarnings("unchecked")
	public List<String> getAPIPackageName(String packageName) {
		// The name strings and type arrays must match the DAO signatures by hand; the compiler
		// does not check them, so renaming or changing a DAO method breaks these calls only at run
		// time.
		Class[] type = { String.class };
		Object[] args = { packageName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (List<String>) progress.executeAllowException(dao, "getAPIPackageName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			// Callers must handle null as well as an empty list: null means the lookup failed.
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List<String> getAPIProcedureName(String packageName, String procedureFieldValue) {
		Class[] type = { String.class, String.class };
		Object[] args = { packageName, procedureFieldValue };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		// The procedure and parameter lookups show a longer wait message than the package lookup.
		progress.updateStatus("Please wait, this process may take several minutes");
		try {
			return (List<String>) progress.executeAllowException(dao, "getAPIProcedureName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List<String[]> getAPIParameter(String packageName, String procedureName, String overload) {
		Class[] type = { String.class, String.class, String.class };
		Object[] args = { packageName, procedureName, overload };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait, this process may take several minutes");
		try {
			return (List<String[]>) progress.executeAllowException(dao, "getAPIParameter", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean validateAPIPackageName(String packageName) {
		Class[] type = { String.class };
		Object[] args = { packageName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			// A null result would fail when unboxed to boolean; that NullPointerException is
			// caught below and becomes false.
			return (Boolean) progress.executeAllowException(dao, "validateAPIPackageName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean validateAPIProceduceName(String packageName, String procedureName) {
		Class[] type = { String.class, String.class };
		Object[] args = { packageName, procedureName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (Boolean) progress.executeAllowException(dao, "validateAPIProceduceName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean validatePackageAndProcedureInfo(String packageName, String procedureName) {
		Class[] type = { String.class, String.class };
		Object[] args = { packageName, procedureName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (Boolean) progress.executeAllowException(dao, "validatePackageAndProcedureInfo", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
}
