/*
 * Writes two SQL*Plus scripts for a concurrent program resource: one grants INSERT on each
 * interface table to a plugin user and the other revokes it. Both share the same header and
 * connect/disconnect frame and differ only in the per-table statement. The interface tables are
 * taken once in the constructor, and file names are built from the resource's parent name, its own
 * name and the program name.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.script;

import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.InterfaceTable;
import com.tibco.plugin.oracleebs.concurrentprogram.ui.OracleEBSConcurrentProgramResource;
import com.tibco.plugin.oracleebs.util.OracleEBSFileRelatedUtil;

import java.util.ArrayList;
import java.util.List;

public class OracleEBSCPScriptGenerator {
	private OracleEBSConcurrentProgramResource sourceResource;
	private List<InterfaceTable> interfaceTableList = new ArrayList<InterfaceTable>();
	private static final String SCRIPTS_POSTFIX = "sql";

	public OracleEBSCPScriptGenerator(
			OracleEBSConcurrentProgramResource sourceResource) {
		this.sourceResource = sourceResource;
		// The empty list from the field initialiser is discarded; the generator works on whatever
		// list the program info returns here.
		this.interfaceTableList = sourceResource.getConcurrentProgramInfo()
				.getInterfaceTableList();
	}

	public void generateScript(String databaseProductVersion,
			String appVersion) {
		StringBuffer dobuffer = new StringBuffer();
		//Generate Do script
		dobuffer
				.append(getGeneratingDoScripts(databaseProductVersion, appVersion));
		String doFileName  = getDefaultDoFullFileName();
		String doFullFileName = OracleEBSFileRelatedUtil.getFinalFileName(doFileName);
		// A null name from getFinalFileName stops generation before any file is written, so the
		// undo script is not produced either.
		if (doFullFileName == null)
			return;
		//print Do script to sql file.
		OracleEBSFileRelatedUtil.addContentToFile(doFullFileName, dobuffer);

		StringBuffer undobuffer = new StringBuffer(); 
		//Generate undo script
		undobuffer
				.append(getGeneratingUndoScripts(databaseProductVersion,
						appVersion));
		String undoFileName = getDefaultUndoFullFileName();
		String undoFullFileName = OracleEBSFileRelatedUtil.getFinalFileName(undoFileName);
		// By this point the do script has already been written, so a null here leaves only that
		// file.
		if (undoFullFileName == null)
			return;
		//print undo script to sql file
		OracleEBSFileRelatedUtil.addContentToFile(undoFullFileName,
				undobuffer);

	}

	/**
	 * For parent Proj, resource Res and program XX_LOAD this gives Proj_Res_XX_LOAD, so the two
	 * files are Proj_Res_XX_LOAD.sql and Proj_Res_XX_LOAD_undo.sql.
	 */
	private String getDefaultFileName() {
		String fileName = "";
		fileName = this.sourceResource.getParent().getName() 
		+"_"+this.sourceResource.getName()+"_"
		+this.sourceResource.getConcurrentProgramInfo().getConcurrentProgramName();
		return fileName;
	}

	private String getDefaultDoFullFileName() {
		return getDefaultFileName() + "." + SCRIPTS_POSTFIX;
	}

	private String getDefaultUndoFullFileName() {
		return getDefaultFileName() + "_undo" + "." + SCRIPTS_POSTFIX;
	}

	private StringBuffer getGeneratingDoScripts(String databaseProductVersion,
			String appVersion) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("/*\n\tDatabase Version: " + databaseProductVersion+"\n");
		buffer.append("\tOracle Application Version: " + appVersion+"\n");
		buffer.append("\tNote: this SQL Script could support any compatible oracle database version.\n*/\n");
		buffer.append("\n\n");
		// The &&NAME tokens are SQL*Plus substitution variables filled in when the script runs;
		// the double ampersand keeps each value for later uses in the same session.
		buffer.append("CONNECT &&APPS_USERNAME/&&APPS_PASSWORD@&&DB_CONNECTSTRING;");
		buffer.append("\n\n");
		for (int i = 0; i < this.interfaceTableList.size(); i++) {
			InterfaceTable interfaceTable = this.interfaceTableList.get(i);
			buffer.append("GRANT INSERT ON ");
			// Upper-casing emits each name as an unquoted upper-case identifier; with no interface
			// tables, the script only connects and disconnects.
			buffer.append(interfaceTable.getTableName().toUpperCase());
			buffer.append(" TO &&PLUGIN_USERNAME;");
			buffer.append("\n\n");
		}
		buffer.append("DISCONNECT;\n");
		buffer.append("\n\n");
		return buffer;
	}

	private StringBuffer getGeneratingUndoScripts(
			String databaseProductVersion, String appVersion) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("/*\n\tDatabase Version: " + databaseProductVersion+"\n");
		buffer.append("\tOracle Application Version: " + appVersion+"\n");
		buffer.append("\tNote: this SQL Script could support any compatible oracle database version.\n*/\n");
		buffer.append("\n\n");
		buffer.append("CONNECT &&APPS_USERNAME/&&APPS_PASSWORD@&&DB_CONNECTSTRING;");
		buffer.append("\n\n");
		for (int i = 0; i < this.interfaceTableList.size(); i++) {
			InterfaceTable interfaceTable = this.interfaceTableList.get(i);
			buffer.append("REVOKE INSERT ON ");
			buffer.append(interfaceTable.getTableName().toUpperCase());
			buffer.append(" FROM &&PLUGIN_USERNAME;");
			buffer.append("\n\n");
		}
		buffer.append("DISCONNECT;\n");
		buffer.append("\n\n");
		return buffer;
	}

}
