/*
 * Shared constants for the XA transaction manager shared resource: form and property field names,
 * table column names and widths, property keys, the property types a user may pick, and message
 * and bundle identifiers. XATransactionManagerSharedConfigurationUI implements this interface so
 * it can use the names unqualified. XATransactionManagerException reads the message identifiers
 * when it registers bundles.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.xml.data.primitive.ExpandedName;

public interface XATransactionManagerConstants {

    /**
     * These names serve both as the form field names and as the persisted property names that the
     * configuration UI lists in addProperties.
     */
    static final String FLD_CONFIG_TRANSACTIONMANAGER_NAME          = "TMName";
    static final String FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS    = "TMClass";
    static final String FLD_JDBC_CONNECTION                         = "JDBCConnection";
    static final String FLD_TRANSACTION_TIMEOUT                     =
        "TransactionTimeout";

    static final String FLD_TM_CLASS_CHOOSER_TITLE       =
        "ClassChooserTitle";
        
    static final String FLD_TM_CLASS_CHOOSER_PACKAGE_LIST =
        "ClassChooserPackageList";


    static final String FLD_TM_PROPS_NAME_COL       = "TMPropNameCol";
    /**
     * The ExpandedName forms of the column names are built once, when the interface is
     * initialized, so XML column elements can be matched without rebuilding the names.
     */
    static final ExpandedName FLD_TM_PROPS_NAME_COL_EXP_NAME =
        ExpandedName.makeName (FLD_TM_PROPS_NAME_COL);


    static final String FLD_TM_PROPS_TYPE_COL       = "TMPropTypeCol";
    static final ExpandedName FLD_TM_PROPS_TYPE_COL_EXP_NAME =
        ExpandedName.makeName (FLD_TM_PROPS_TYPE_COL);


    static final String FLD_TM_PROPS_VALUE_COL      = "TMPropValueCol";
    static final ExpandedName FLD_TM_PROPS_VALUE_COL_EXP_NAME =
        ExpandedName.makeName (FLD_TM_PROPS_VALUE_COL);
    

    static final String FLD_OPTIONAL_TM_PROPS    = "OptionalTMProperties";

    /**
     * These widths go into the defaultWidth of the name, type and value columns, in that order;
     * the height is passed straight to the table field.
     */
    static final int TM_PROPS_NAME_COL_LEN = 150;

    static final int TM_PROPS_TYPE_COL_LEN = 45;

    static final int TM_PROPS_VALUE_COL_LEN = 150;

    static final int TM_PROPS_TABLE_HEIGHT = 50;


    /**
     * Keys named by dotted strings; only their text is fixed here.
     */
    public static final String DEBUG_PROP
        = "com.tibco.plugin.transaction.xa.debug";
    public static final String ARJUNA_JTS_IMPLEMENTATION
        = "com.tibco.plugin.transaction.xa.arjuna.useJTS";
    public static final String ARJUNA_RECOVERY_WAIT_TIMEOUT
        = "com.tibco.plugin.transaction.xa.arjuna.recoveryWaitTimeOut";
    public static final String ARJUNA_OBJECT_STORE_DIRECTORY
         = "bw.plugin.transaction.xa.arjuna.objectStoreDir";



    public static final boolean DUBUG_TRACING_ON = false;
    /**
     * initModel writes this as the starting timeout, stored as the string "0".
     */
    public static final int DEFAULT_TRANSACTION_TIMEOUT = 0;
    /**
     * When the BusinessWorks manager is chosen by the user, this key goes into the name column of
     * the single row seeded into the optional properties table.
     */
    public static final String TRANSACTION_MANAGER_NAME     =
        "com.tibco.plugin.transaction.transactionManagerName";

    public static final String TM_TYPE_BOOLEAN           = "boolean";
    public static final String TM_TYPE_BYTE              = "byte";
    public static final String TM_TYPE_SHORT             = "short";
    public static final String TM_TYPE_CHAR              = "char";
    public static final String TM_TYPE_INT               = "int";
    public static final String TM_TYPE_LONG              = "long";
    public static final String TM_TYPE_FLOAT             = "float";
    public static final String TM_TYPE_DOUBLE            = "double";
    public static final String TM_TYPE_STRING            = "string";
    
    /**
     * Both the labels and the values of the type column's choices, in this order. The last entry,
     * TM_TYPE_STRING, is used as the column default, so adding a type after it would change that
     * default.
     */
    public static final String TM_PROPERTY_TYPES[]=
    {
                               TM_TYPE_BOOLEAN,
                               TM_TYPE_BYTE,
                               TM_TYPE_SHORT,
                               TM_TYPE_CHAR,
                               TM_TYPE_INT,
                               TM_TYPE_LONG,
                               TM_TYPE_FLOAT,
                               TM_TYPE_DOUBLE,
                               TM_TYPE_STRING
    };

    // shared library, resource type, etc. constants...
    static final String XA_TM_MSG_CODE = "XATM";
    /**
     * XATransactionManagerException and the configuration UI register this class name under
     * XA_TM_MSG_CODE, so the message codes resolve through it.
     */
    static final String XA_TM_MSG_PACKAGE =
        "com.tibco.plugin.transaction.xa.MessageCode";
    static final String XA_TM_RESOURCE_BUNDLE =
        "com.tibco.plugin.transaction.xa.Resources";

    /**
     * Holds the same text as RESOURCE_TYPE in the configuration UI, which builds it by
     * concatenation.
     */
    static final String XA_TM_RESOURCE_TYPE_CONFIG    =
        "ae.shared.XATMSharedConfiguration";
    
    static final String VFILE_EXTENSTION = "sharedxatmconfig";
    /**
     * Message keys, distinct from the BW-XATM codes in MessageCode.
     */
    static final String RES_MSG_GETSTATUS_NOTSUPPORTED=
        "getStatusNotSupported.error.message";
    static final String RES_MSG_SETROLLBACKONLY_NOTSUPPORTED=
        "setRollbackOnlyNotSupported.error.message";
}
