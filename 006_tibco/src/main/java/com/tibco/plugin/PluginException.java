/*
 * Thin subclass of BasePluginException: each constructor forwards its arguments unchanged to the
 * matching parent constructor. Message lookup, the fallback to the raw code and the schema element
 * from getExceptionType therefore all come from the parent. The static addResourceBundle delegates
 * to the parent's two-argument form, and the three-argument locale form is reached through
 * inheritance.
 */
package com.tibco.plugin;

import com.tibco.xml.datamodel.XiNode;

/**
 * This templates Exceptions will be subclassed by all the exceptions in the 
 * template with a specific 
 * error message and error code.
 */
public class PluginException extends BasePluginException {

	String m_DetailedMessage = null;

	/**
	 *  Add Resource Bundle for this activity
	 * 
	 * @param bundlePackage Bundle package
	 * @param bundleName Bundle file name
	 */
	public static void addResourceBundle(String bundlePackage, String bundleName) {
		// Failures are caught and dropped inside the parent method, so nothing is thrown here.
		BasePluginException.addResourceBundle(bundlePackage, bundleName);

	}

	
	/**
	 * Constructors which will resolve the errorMsg from the resource bundles
	 * current locale.
	 * 
	 * @param errorCode Error code
	 * 
	 */
	public PluginException (String errorCode) {
		// The message is resolved in the parent from whatever bundles are registered at
		// construction time.
		super(errorCode);
	}


	public PluginException (XiNode source,String errorCode) {
		super(source,errorCode);
	}


	public PluginException (XiNode source,String errorCode, Object p1) {
		super(source,errorCode,p1 );
	}


	public PluginException (XiNode source, String errorCode, Object p1, Object p2) {
		super(source,errorCode,p1,p2);
	}


	public PluginException (XiNode source,String errorCode, Object p1, Object p2, Object p3) {
		super(source,errorCode,p1,p2,p3);
	}


	public PluginException (Throwable orig,XiNode source,String errorCode) {
		super(orig,source,errorCode);
	}


	public PluginException (Throwable orig,XiNode source,String errorCode, Object p1) {
		super(orig,source,errorCode,p1 );
	}


	public PluginException (Throwable orig,XiNode source, String errorCode, Object p1, Object p2) {
		super(orig,source,errorCode,p1,p2);
	}


	public PluginException (Throwable orig,XiNode source,String errorCode, Object p1, Object p2, Object p3) {
		super(orig,source,errorCode,p1,p2,p3);
	}


	public PluginException (Throwable orig,XiNode source,String errorCode,String errormsgStr) {
		// Arguments are forwarded in the same positions, so the parent takes the third one as
		// literal message text, with no bundle lookup, and the fourth as the error code.
		super(orig,source,errorCode,errormsgStr);
	}

	public PluginException (Throwable orig,String errorCode) {
		// Resolves to the parent form that passes a null source along with the cause.
		super(orig,errorCode);
	}


	public PluginException (Throwable orig,String errorCode, Object p1) {
		super(orig,errorCode,p1);
	}


	public PluginException (Throwable orig, String errorCode, Object p1, Object p2) {
		super(orig,errorCode,p1,p2);
	}


	public PluginException (Throwable orig,String errorCode, Object p1, Object p2, Object p3) {
		super(orig,errorCode,p1,p2,p3);
	}


	public PluginException (String errorCode, Object p1) {
		super(errorCode,p1);
	}


	public PluginException (String errorCode, Object p1, Object p2) {
		super(errorCode,p1,p2);
	}


	public PluginException (String errorCode, Object p1, Object p2, Object p3) {
		super(errorCode,p1,p2,p3);
	}


	public PluginException (String errorCode, Object p1, Object p2, Object p3, Object p4) {
		super(errorCode,p1,p2,p3,p4);
	}


	public PluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5) {
		super(errorCode,p1,p2,p3,p4,p5);
	}
	
	public PluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
		super(errorCode,p1,p2,p3,p4,p5,p6);
	}
	
	public PluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
		super(errorCode,p1,p2,p3,p4,p5,p6,p7);
	}

	public PluginException (String errorCode, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
		super(errorCode,p1,p2,p3,p4,p5,p6,p7,p8);
	}

	public PluginException (String errorCode,Object[] params) {
		// The array reaches getMessage unchanged through the parent and is unused when the code
		// has no registered message.
		super(errorCode,params);
	}
}
