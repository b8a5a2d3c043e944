/*
 * Transaction-begin activity that only reports its resource type; all other behavior comes from
 * TransactionBaseActivityUI.
 */
package com.tibco.plugin.as.ui;

public class ASBeginTransactionActivityUI extends TransactionBaseActivityUI {
	public static final String AS_BEGIN_TRANSATION_ACTIVITY_TYPE = "ae.activities.ASBeginTransactionActivity";
	
	@Override
	public String getResourceType() {
		return AS_BEGIN_TRANSATION_ACTIVITY_TYPE;
	}
	
}
