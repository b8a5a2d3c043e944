/*
 * Transaction-commit activity that only reports its resource type; all other behavior comes from
 * TransactionBaseActivityUI.
 */
package com.tibco.plugin.as.ui;

public class ASCommitTransactionActivityUI extends TransactionBaseActivityUI {
	public static final String AS_Commit_TRANSATION_ACTIVITY_TYPE = "ae.activities.ASCommitTransactionActivity";
	
	@Override
	public String getResourceType() {
		return AS_Commit_TRANSATION_ACTIVITY_TYPE;
	}
}
