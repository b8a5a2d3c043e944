/*
 * Rollback-transaction activity that only supplies its designer type string; all of its form
 * behaviour comes from TransactionBaseActivityUI.
 */
package com.tibco.plugin.as.ui;

public class ASRollbackTransactionActivityUI extends TransactionBaseActivityUI {
	public static final String AS_ROLLBACK_TRANSATION_ACTIVITY_TYPE = "ae.activities.ASRollbackTransactionActivity";

	public String getResourceType() {
		return AS_ROLLBACK_TRANSATION_ACTIVITY_TYPE;
	}

}
