/*
 * Plugin exception for the transaction share classes, whose constructors all pass straight to
 * PluginException. detailBase is a message code, such as those in MessageCode or a BW-COMMON code,
 * and p0 to p3 fill its parameters; an optional XiNode carries fault data and an optional
 * Throwable the cause. The static block registers the TRANS and COMMON message packages with
 * DesignerErrorsHelperBW when the class is first used, so registration happens before any instance
 * is built.
 */
package com.tibco.plugin.transaction.share;

import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;

public class ShareTransactionException extends PluginException  {

    static {
        // Pairs the TRANS code with the MessageCode class, then adds the common package under
        // COMMON for the BW-COMMON codes.
        DesignerErrorsHelperBW.addResourceBundle(ShareTransactionConstants.SHARE_TM_MSG_CODE,
                ShareTransactionConstants.SHARE_TM_MSG_PACKAGE);
        DesignerErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }
    
	public ShareTransactionException(String detail) {
        super(detail);
    }
    
    public ShareTransactionException(Throwable cause, String detail) {
        super(cause, detail);
    }

    /**
     * Fault-carrying forms let activities attach a TransactionStateException node built to match a
     * declared error class.
     */
    public ShareTransactionException(XiNode fault, String detail) {
        super(fault, detail);
    }

    public ShareTransactionException(XiNode fault, String detailBase, String p0) {
        super(fault, detailBase, p0);
    }

    public ShareTransactionException(XiNode fault, String detailBase,
            String p0, String p1) {
        super(fault, detailBase, p0, p1);
    }

    public ShareTransactionException(XiNode fault, String detailBase,
            String p0, String p1, String p2) {
        super(fault, detailBase, p0, p1, p2);
    }

    public ShareTransactionException(Throwable cause, XiNode fault, String detail) {
        super(cause, fault, detail);
    }

    public ShareTransactionException(Throwable cause, XiNode fault, String detailBase,
            String p0) {
        super(cause, fault, detailBase, p0);
    }

    public ShareTransactionException(Throwable cause, XiNode fault, String detailBase,
            String p0, String p1) {
        super(cause, fault, detailBase, p0, p1);
    }
    
    public ShareTransactionException(Throwable cause, XiNode fault, String detailBase,
            String p0, String p1, String p2) {
        super(cause, fault, detailBase, p0, p1, p2);
    }

    /**
     * Object parameters accept any value; the message code is expected as detailBase here, not as
     * the detail text.
     */
    public ShareTransactionException(Throwable cause, String detailBase, Object p0) {
        super(cause, detailBase, p0);
    }
    
    public ShareTransactionException(Throwable cause, String detailBase, Object p0, Object p1) {
        super(cause, detailBase, p0, p1);
    }
    
    public ShareTransactionException(Throwable cause, String detailBase, Object p0, Object p1,
            Object p2) {
        super(cause, detailBase, p0, p1, p2);
    }
    
    public ShareTransactionException(String detailBase, Object p0) {
        super(detailBase, p0);
    }
    
    public ShareTransactionException(String detailBase, Object p0, Object p1) {
        super(detailBase, p0, p1);
    }
    
    /**
     * eval's BW-COMMON-101005 throw, passing the code and three Strings, resolves to this
     * overload.
     */
    public ShareTransactionException(String detailBase, Object p0, Object p1,
            Object p2) {
        super(detailBase, p0, p1, p2);
    }
    
    public ShareTransactionException(String detailBase, Object p0, Object p1,
            Object p2, Object p3) {
        super(detailBase, p0, p1, p2, p3);
    }
    
    
    
}
