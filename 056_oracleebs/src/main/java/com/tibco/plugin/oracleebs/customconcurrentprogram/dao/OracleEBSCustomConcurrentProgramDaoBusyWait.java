package com.tibco.plugin.oracleebs.customconcurrentprogram.dao;

import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.ConcurrentProgramInfo;
import com.tibco.ui.BusyWait;

import java.sql.Connection;
import java.util.List;
import java.util.TreeMap;

/**
 * Runs each DAO call through a BusyWait dialog, so callers receive null on any failure instead of
 * an exception.
 */
public class OracleEBSCustomConcurrentProgramDaoBusyWait {
	
	private OracleEBSCustomConcurrentProgramDao dao;	//DAO

	public OracleEBSCustomConcurrentProgramDaoBusyWait(Connection connection){
		dao = new OracleEBSCustomConcurrentProgramDao(connection);
	}
	
	/**
	 * Get Concurrent Program info include language info, e.g. nls_language name
	 * @param selectEvent	Concurrent program name filter
	 * @param lang 		Language filter
	 * @return	a map of Concurrent Program info name
	 */
	public TreeMap<String,ConcurrentProgramInfo> getConcurrentProgramNameList(String selectEvent, String lang){
		// The Class array must match the DAO method's parameter types exactly, since the method is
		// looked up by name and types.
		Class[] type = { String.class, String.class };
		Object[] args = { selectEvent, lang};
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			// The DAO method named in this string must keep this name and signature; a mismatch
			// only shows up when it runs.
			return (TreeMap<String,ConcurrentProgramInfo>) progress.executeAllowException(dao, "getConcurrentProgramNameList", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *  Get Users information including user name and user Id
	 * @param userName	User name for filter
	 * @param applicationId	Passed to the DAO as the responsibility id
	 * @return	a map of user info
	 */	
	public TreeMap<String,ConcurrentProgramInfo> getUsers(String userName, int applicationId){
		// Integer.class is used because the DAO method takes an Integer; int.class would not find
		// it.
		Class[] type = { String.class, Integer.class };
		// The int is auto-boxed to Integer to fit the parameter type.
		Object[] args = { userName, applicationId};
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String,ConcurrentProgramInfo>) progress.executeAllowException(dao, "getUsers", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get Responsibility info
	 * @param concurrentProgramId	Concurrent program id
	 * @param language		Language filter
	 * @return	a map of Responsibility info
	 */
	public TreeMap<String,ConcurrentProgramInfo> getResponsibility(int concurrentProgramId, String language){
		// The DAO method takes (String, Integer, String); an empty name filter matches every
		// active responsibility.
		Class[] type = { String.class, Integer.class, String.class };
		Object[] args = { "", concurrentProgramId, language};
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String,ConcurrentProgramInfo>) progress.executeAllowException(dao, "getResponsibility", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Check if table name exist, and return the owner of table
	 * @param tableName		Table name
	 * @return				Table owner
	 */
	public String getTableUser(String tableName){
		Class[] type = { String.class };
		Object[] args = { tableName };
		
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (String) progress.executeAllowException(dao, "getTableUser", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get the tables and views owned by a database user
	 * @param userName	Owner name
	 * @return	sorted list of table and view names
	 */
	public List<String> getInterfaceTableList(String userName){
		Class[] type = { String.class };
		Object[] args = { userName };
		
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (List<String>) progress.executeAllowException(dao, "getInterfaceTableList", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public List<String> getUsers(){
		// Empty type and argument arrays select the no-argument getUsers overload, which lists
		// database account names.
		Class[] type = {  };
		Object[] args = {  };
		
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (List<String>) progress.executeAllowException(dao, "getUsers", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the exact-name lookup with language details, or null if the query fails.
	 */
	public TreeMap<String,ConcurrentProgramInfo> getConcurrentProgramName(String concurrentProgramName){
		Class[] type = { String.class };
		Object[] args = { concurrentProgramName };
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			return (TreeMap<String,ConcurrentProgramInfo>) progress.executeAllowException(dao, "getConcurrentProgramName", type, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

}
