/*
 * Specializes the PL/SQL API activity for custom procedures: it reports a fixed package name and
 * tags its log records with the custom PL/SQL API log type.
 */
package com.tibco.plugin.oracleebs.customplsqlapi.model;

import com.tibco.plugin.oracleebs.log.OracleEBSLogRecord;
import com.tibco.plugin.oracleebs.plsqlapi.model.OracleEBSPLSQLAPIActivity;

public class OracleEBSCustomPLSQLAPIActivity extends OracleEBSPLSQLAPIActivity {

	@Override
	public String getPackageName() {
		return "TIB_BW_EBS_CUSTOM_PKG";
	}

	@Override
	public String getLogType() {
		return OracleEBSLogRecord.TYPE_CUSTOM_PLSQLAPI;
	}

}
