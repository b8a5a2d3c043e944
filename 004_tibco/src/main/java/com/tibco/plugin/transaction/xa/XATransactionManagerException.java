/*
 * Carries XA transaction manager failures as PluginException instances, identified by a message
 * code plus optional detail values. The constructors add nothing of their own: each passes its
 * arguments unchanged to the matching PluginException constructor. The static initializer
 * registers the message bundles the codes are resolved against.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;

@SuppressWarnings("serial")
public class XATransactionManagerException  extends PluginException {

	static {
		// Runs once, when the class is initialized, so both bundles are registered before any
		// exception is built. "XATM" maps to the MessageCode class name and "COMMON" maps to the
		// common package. The configuration UI's static block makes the same two registrations, so
		// the codes resolve whichever class is loaded first.
		DesignerErrorsHelperBW.addResourceBundle(
				XATransactionManagerConstants.XA_TM_MSG_CODE, XATransactionManagerConstants.XA_TM_MSG_PACKAGE);
		DesignerErrorsHelperBW.addResourceBundle(
            "COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
	}
	
    /**
     * Code only, with no cause, context node or detail values.
     */
    public XATransactionManagerException (String code)
    {
        super (code);
    }


    /**
     * The second argument is named key here but lands in the same parent slot that the other
     * constructors fill with a code.
     */
    public XATransactionManagerException(Throwable throwable, String key)
    {
        super (throwable, key);
    }

    /**
     * Takes an XiNode context plus the code, with up to three string details, each forwarded in
     * the same position.
     */
    public
    XATransactionManagerException (XiNode context, String code)
    {
        super (context, code);
    }
    
    public
    XATransactionManagerException (XiNode context,
                                       String  code,
                                       String  extra1)
    {
        super (context, code, extra1);
    }
    
    public
    XATransactionManagerException (XiNode context,
                                       String  code,
                                       String  extra1,
                                       String  extra2)
    {
        super (context, code, extra1,  extra2);
    }
    
    public
    XATransactionManagerException (XiNode context,
                                       String  code,
                                       String  extra1,
                                       String  extra2,
                                       String  extra3)
    {
        super (context, code, extra1,  extra2, extra3);
    }
    
    /**
     * Same as the context variants, with a cause placed first.
     */
    public
    XATransactionManagerException (Throwable throwable,
                                   XiNode context,
                                   String  code)
    {
        super (throwable, context, code);
    }
    
    public
    XATransactionManagerException (Throwable throwable,
                                   XiNode    context,
                                   String    code,
                                   String    extra1)
    {
        super (throwable, context, code, extra1);
    }
    
    public
    XATransactionManagerException (Throwable throwable,
                                   XiNode    context,
                                   String    code,
                                   String    extra1,
                                   String    extra2)
    {
        super (throwable, context, code, extra1, extra2);
    }
    
    public
    XATransactionManagerException (Throwable throwable,
                                   XiNode    context,
                                   String    code,
                                   String    extra1,
                                   String    extra2,
                                   String    extra3)
    {
        super (throwable, context, code, extra1, extra2, extra3);
    }

    /**
     * Cause, code and up to three Object details, without a context node.
     */
    public XATransactionManagerException (Throwable throwable, String code, Object extra1)
    {
        super (throwable, code, extra1);
    }

    public XATransactionManagerException (Throwable throwable, String code, Object extra1, Object extra2)
    {
        super (throwable, code, extra1, extra2);
    }

    public XATransactionManagerException (Throwable throwable, String code, Object extra1, Object extra2,
            Object extra3)
    {
        super (throwable, code, extra1, extra2, extra3);
    }

    /**
     * Code and one to five Object details, without a cause. These constructors accept the most
     * detail values.
     */
    public XATransactionManagerException (String code, Object extra1)
    {
        super (code, extra1);
    }

    public XATransactionManagerException (String code, Object extra1, Object extra2)
    {
        super (code, extra1, extra2);
    }

    public XATransactionManagerException (String code, Object extra1, Object extra2, Object extra3)
    {
        super (code, extra1, extra2, extra3);
    }

    public XATransactionManagerException (String code, Object extra1, Object extra2, Object extra3, Object extra4)
    {
        super (code, extra1, extra2, extra3, extra4);
    }

    public XATransactionManagerException (String code, Object extra1, Object extra2, Object extra3, Object extra4,
            Object extra5)
    {
        super (code, extra1, extra2, extra3, extra4, extra5);
    }

}
