/*
 * Shared names for the transaction plugin: the design field and its two method strings, the
 * integer type codes the activity switches on, namespaces and element names for the activity
 * schemas and fault nodes, exception name lists, and resource and trace settings.
 * TransactionStateActivity and its UI implement this interface so they can use the constants
 * unqualified. The strings here must agree with what ShareTransactionUtil and
 * TransactionStateActivity use to build schemas and faults, because a fault node only matches a
 * declared error class when the namespace and local name are the same.
 */
package com.tibco.plugin.transaction.share;

import com.tibco.xml.data.primitive.ExpandedName;

public interface ShareTransactionConstants {
    
    public static final String FLD_STATE_METHOD = "MethodOptions";
    /**
     * Built from the local name alone, so the field is read from the config without a namespace.
     */
    public static final ExpandedName FLD_STATE_METHOD_EXP_NAME = 
        ExpandedName.makeName(FLD_STATE_METHOD);
    
    /**
     * Type codes held in the activity's m_txStateMethodType; 0 marks an empty or unrecognised
     * method option.
     */
    public static final int TX_STATE_ERR_TYPE = 0;
    /**
     * These exact texts, parentheses included, are the UI choice values and what setConfigParms
     * compares against.
     */
    public static final String TX_STATE_GETSTATUS = "getStatus()";
    public static final int TX_STATE_GETSTATUS_TYPE = 1;
    public static final String TX_STATE_SETROLLBACKONLY = "setRollbackOnly()";
    public static final int TX_STATE_SETROLLBACKONLY_TYPE = 2;
    
    public static final String NS_TX_STATE_ACTIVITY_INPUT = 
        "www.tibco.com/plugin/transaction/share/TransactionStateActivityInput";
    public static final String NS_TX_STATE_ACTIVITY_OUTPUT = 
        "www.tibco.com/plugin/transaction/share/TransactionStateActivityOutput";
    public static final String MTYPE_TX_STATE_ACTIVITY_INPUT =
        "MutTypeTransactionStateActivityInput";
    public static final String MTYPE_TX_STATE_ACTIVITY_OUTPUT =
        "MutTypeTransactionStateActivityOutput";
    public static final String ELM_TX_STATE_ACTIVITY_INPUT = 
        "TransactionStateActivityInput";
    public static final ExpandedName ELM_TX_STATE_ACTIVITY_INPUT_EXP_NAME =
        ExpandedName.makeName(NS_TX_STATE_ACTIVITY_INPUT, ELM_TX_STATE_ACTIVITY_INPUT);
    public static final String ELM_TX_STATE_ACTIVITY_OUTPUT = 
        "TransactionStateActivityOutput";
    public static final ExpandedName ELM_TX_STATE_ACTIVITY_OUTPUT_EXP_NAME =
        ExpandedName.makeName(NS_TX_STATE_ACTIVITY_OUTPUT, ELM_TX_STATE_ACTIVITY_OUTPUT);
    /**
     * The single int child of the getStatus() output element, also named from its local name
     * alone.
     */
    public static final String ELM_TX_STATE_STATUS_RETURN_VALUE="Status";
    public static final ExpandedName ELM_TX_STATE_STATUS_RETURN_VALUE_EXP_NAME =
        ExpandedName.makeName(ELM_TX_STATE_STATUS_RETURN_VALUE);
    public static final String NS_TX_EXCEPTIONS = 
        "www.tibco.com/plugin/transaction/share/TransactionException";
    public static final String TX_STATE_EXCEPTION="TransactionStateException";
    /**
     * A one-entry list used both to declare the activity's error class and to check the name
     * before a fault node is built.
     */
    public static final String[] TX_STATE_EXCEPTION_LIST = new String[] {TX_STATE_EXCEPTION};
    
    /*
     * TransactionGroup
     */
    public static final String NS_TRANS_GROUP_EXCEPTIONS = 
        "www.tibco.com/plugin/transaction/share/TransactionGroupException";
    public static final String TRANS_GROUP_BEGIN_TRANS_EXCEPTION = "BeginTransactionException";
    public static final String TRANS_GROUP_COMMIT_TRANS_EXCEPTION = "CommitTransactionException";
    public static final String TRANS_GROUP_ROLLBACK_TRANS_EXCEPTION = "RollbackTransactionException";
    /**
     * Order here sets the order of the elements createTransGroupExceptionListSchema returns.
     */
    public static final String[] TRANS_GROUP_EXCEPTION_LIST = new String[]
    {
        TRANS_GROUP_BEGIN_TRANS_EXCEPTION,
        TRANS_GROUP_COMMIT_TRANS_EXCEPTION,
        TRANS_GROUP_ROLLBACK_TRANS_EXCEPTION
    };
    /*
     * Tracing. 
     */
    public static final String DEBUG_PROP = "com.tibco.plugin.transaction.share.debug";
    /**
     * Read once when the interface is initialised; true only for the exact value "true", so "TRUE"
     * or an unset property leaves tracing off.
     */
    public static final boolean DUBUG_TRACING_ON = 
            ((System.getProperty(DEBUG_PROP)!= null) && 
                    (System.getProperty(DEBUG_PROP).equals("true"))) 
                    ? true : false;
    /**
     * Code and package registered together as a message resource bundle by the exception and
     * activity classes.
     */
    public static final String SHARE_TM_MSG_CODE = "TRANS";
    public static final String SHARE_TM_MSG_PACKAGE = 
        "com.tibco.plugin.transaction.share.MessageCode";
    public static final String SHARE_TM_RESOURCE_BUNDLE = 
        "com.tibco.plugin.transaction.share.Resources" ;
    
    /**
     * Same string as the UI's RESOURCE_TYPE; it prefixes the property keys for display names and
     * messages.
     */
    public static final String SHARE_TM_RESOURCE_TYPE_TRANS_STATE = 
        "ae.activities.TransactionStateActivity";
    
    public static final String RES_MSG_NOTRANSACTION = 
        "NoTransaction.error.message";
    
}
