/*
 * Defines the exception type the TCP plugin throws. Every constructor passes its arguments
 * unchanged to the matching BasePluginException constructor. The arguments are an error code plus,
 * optionally, a cause, an XiNode and up to four extra info values. The static block links the
 * TCPPLUGIN code to its message package once, when the class is initialized.
 */
package com.tibco.plugin.tcp;

import com.tibco.plugin.BasePluginException;
import com.tibco.xml.datamodel.XiNode;

// /////////////////////////////////////////////////////////////////////////////
//
// Exception for TCP Plugin.
//
// /////////////////////////////////////////////////////////////////////////////

public class TCPPluginException extends BasePluginException {


	public static final String TCP_PLUGIN_MSG_CODE = "TCPPLUGIN"; //$NON-NLS-1$
	public static final String TCP_PLUGIN_MSG_PACKAGE = "com.tibco.plugin.tcp.MessageCode"; //$NON-NLS-1$

	static {
		// Runs once, at class initialization, so this code-to-package pairing is in place before
		// the first instance of this exception can be built.
		addResourceBundle(TCP_PLUGIN_MSG_CODE, TCP_PLUGIN_MSG_PACKAGE);

	}

	/**
	 * Each overload in this group takes an error code with an optional cause and XiNode and up to
	 * three String info values.
	 */
	public TCPPluginException(String errorCode) {
		super(errorCode);
	}

	public TCPPluginException(Throwable t, String errorCode) {
		super(t, errorCode);

	}

	public TCPPluginException(XiNode node, String errorCode) {
		super(node, errorCode);
	}

	public TCPPluginException(XiNode node, String errorCode, String info1) {
		super(node, errorCode, info1);

	}

	public TCPPluginException(XiNode node, String errorCode, String info1,
			String info2) {
		super(node, errorCode, info1, info2);

	}

	public TCPPluginException(XiNode node, String errorCode, String info1,
			String info2, String info3) {
		super(node, errorCode, info1, info2, info3);
	}

	public TCPPluginException(Throwable t, XiNode node, String errorCode) {
		super(t, node, errorCode);

	}

	public TCPPluginException(Throwable t, XiNode node, String errorCode,
			String info1) {
		super(t, node, errorCode, info1);

	}

	public TCPPluginException(Throwable t, XiNode node, String errorCode,
			String info1, String info2) {
		super(t, node, errorCode, info1, info2);

	}

	public TCPPluginException(Throwable t, XiNode node, String errorCode,
			String info1, String info2, String info3) {
		super(t, node, errorCode, info1, info2, info3);

	}
	
	
	/**
	 * From here on the overloads take Object info values and no XiNode; when a cause is given it
	 * comes first.
	 */
	public TCPPluginException(Throwable t, String errorCode,
			Object info1) {
		super(t, errorCode, info1);
	}

	public TCPPluginException(Throwable t, String errorCode,
			Object info1, Object info2) {
		super(t, errorCode, info1, info2);
	}
	
	public TCPPluginException(Throwable t, String errorCode,
			Object info1, Object info2, Object info3) {		
		super(t, errorCode, info1, info2, info3);
	}

	
	public TCPPluginException(String errorCode,
			Object info1) {
		super(errorCode , info1);
	}

	public TCPPluginException(String errorCode,
			Object info1, Object info2) {
		super(errorCode, info1, info2);
	}
	
	public TCPPluginException(String errorCode,
			Object info1, Object info2, Object info3) {
		super(errorCode, info1, info2, info3);
	}

	/**
	 * This is the only overload that takes four info values.
	 */
	public TCPPluginException(String errorCode,
			Object info1, Object info2, Object info3, Object info4) {
		super(errorCode, info1, info2, info3, info4);
	}
	


}
