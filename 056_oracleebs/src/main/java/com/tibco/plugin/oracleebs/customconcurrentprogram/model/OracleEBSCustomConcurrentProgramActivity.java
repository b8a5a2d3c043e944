/*
 * Specializes the concurrent program activity for custom programs by naming a different database
 * submit function and tagging log records with the custom program type.
 */
package com.tibco.plugin.oracleebs.customconcurrentprogram.model;

import com.tibco.plugin.oracleebs.concurrentprogram.model.OracleEBSConcurrentProgramActivity;
import com.tibco.plugin.oracleebs.log.OracleEBSLogRecord;

public class OracleEBSCustomConcurrentProgramActivity extends
		OracleEBSConcurrentProgramActivity {

	@Override
	public String getSubmitRequestFunctionName() {
		return "TIB_BW_EBS_CUSTOM_PKG.SUBMIT_REQUEST";
	}

	@Override
	public String getLogType() {
		return OracleEBSLogRecord.TYPE_CUSTOM_CP;
	}
}
