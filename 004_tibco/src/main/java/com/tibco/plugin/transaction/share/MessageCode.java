/*
 * Message codes that TransactionStateActivity passes to ShareTransactionException: ERROR codes
 * when the transaction throws ActivityException, EXP codes for any other Throwable.
 */
package com.tibco.plugin.transaction.share;

public class MessageCode {

	public static final String INIT_ERROR = "BW-TRANS-100001";
	
	public static final String GET_STATUS_ERROR = "BW-TRANS-100002";
	
	public static final String SET_ROLLBACKONLY_ERROR = "BW-TRANS-100003";
	
	public static final String GET_STATUS_EXP = "BW-TRANS-100004";
	
	public static final String SET_ROLLBACKONLY_EXP = "BW-TRANS-100005";
	
	public static final String DEBUG_TRACE = "BW-TRANS-400000";

}
