/*
 * Runs OracleEBSPLSQLAPIDAO lookups behind a progress dialog parented to the designer's current
 * dialog window. Each public method packs its parameters into two parallel arrays, one of
 * parameter classes and one of values. It opens a new BusyWait and passes the shared DAO, a DAO
 * method name as a string and both arrays to executeAllowException. The result is cast to the
 * expected type. Any Throwable is printed to standard error and the method returns null, or false
 * for the boolean checks, so callers must treat null as a failed lookup.
 */
package com.tibco.plugin.oracleebs.plsqlapi.dao;

import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ui.BusyWait;

import java.sql.Connection;
import java.util.List;

public class OracleEBSPLSQLAPIDAOBusyWait {

	/**
	 * Built once from the constructor's connection and shared by every call, so all lookups run on
	 * that one connection.
	 */
	private OracleEBSPLSQLAPIDAO dao;

	public OracleEBSPLSQLAPIDAOBusyWait(Connection connection) {
		dao = new OracleEBSPLSQLAPIDAO(connection);
	}

	@SuppressWarnings("unchecked")
	public List<Object[]> getWrapperArgumentByName(String packageName, String procedureName, String overload) {

		// The DAO method is picked by its name string plus this class array, so count, order and
		// types must match its signature exactly. A renamed or changed DAO method fails only at
		// run time.
		Class[] type = { String.class, String.class, String.class };
		Object[] args = { packageName, procedureName, overload };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			// The unchecked cast sits inside the try, so a DAO result of the wrong type raises
			// ClassCastException, which is caught and turned into null.
			return (List<Object[]>) progress.executeAllowException(dao, "getWrapperArgumentByName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Null means the lookup threw, which is distinct from an empty result list.
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<String[]> getAPIParameter(String packageName, String procedureName, String overload) {
		Class[] type = { String.class, String.class, String.class };
		Object[] args = { packageName, procedureName, overload };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (List<String[]>) progress.executeAllowException(dao, "getAPIParameter", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public List<String> getWrapperPackageName(String wrapperPackageName, String apiPackageName) {
		Class[] type = { String.class, String.class };

		Object[] args = { wrapperPackageName, apiPackageName };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (List<String>) progress.executeAllowException(dao, "getWrapperPackageName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public List<String> getWrapperProcedureName(String packageFieldValue, String procedureFieldValue) {
		Class[] type = { String.class, String.class };

		Object[] args = { packageFieldValue, procedureFieldValue };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (List<String>) progress.executeAllowException(dao, "getWrapperProcedureName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public List<String> getPreWrapperPackageName(String pkg, String sourcePkg) {
		Class[] type = { String.class, String.class };

		Object[] args = { pkg, sourcePkg };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (List<String>) progress.executeAllowException(dao, "getWrapperPackageName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public boolean validateWrapperPackageName(String packageName) {
		Class[] type = { String.class };

		Object[] args = { packageName };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			// The Boolean result is unboxed inside the try. A null from the DAO throws
			// NullPointerException, which is caught and reported as false.
			return (Boolean) progress.executeAllowException(dao, "validateWrapperPackageName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// False covers both "not valid" and "lookup failed", and callers cannot tell the two
		// apart.
		return false;
	}

	@SuppressWarnings("unchecked")
	public boolean validateWrapperProcedureName(String packageName, String procedureName) {
		Class[] type = { String.class, String.class };

		Object[] args = { packageName, procedureName };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (Boolean) progress.executeAllowException(dao, "validateWrapperProcedureName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Passes a type name and a user name, and casts the result to a list of object arrays.
	 */
	public List<Object[]> getWrapperTableArguments(String typename, String pluginUser) {
		Class[] type = { String.class, String.class };

		Object[] args = { typename, pluginUser };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (List<Object[]>) progress.executeAllowException(dao, "getWrapperTableArguments", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<Object[]> getWrapperObjectArguments(String typename) {
		Class[] type = { String.class };

		Object[] args = { typename };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (List<Object[]>) progress.executeAllowException(dao, "getWrapperObjectArguments", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * An overload of the two-argument getWrapperProcedureName. Its one-element class array makes
	 * the reflective call resolve to the DAO's single-String method, while the other overload
	 * reaches the two-String one.
	 */
	public List<Object[]> getWrapperProcedureName(String wrapperPacekageName) {
		Class[] type = { String.class };

		Object[] args = { wrapperPacekageName };

		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");

		try {
			return (List<Object[]>) progress.executeAllowException(dao, "getWrapperProcedureName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}
}
