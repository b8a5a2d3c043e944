/*
 * Base exception for the Facebook plugin. Each constructor forwards its code and arguments to the
 * PluginException parent and then stores as data an XML document holding the error element the
 * parent builds, so data reflects the code and arguments already set. Subclasses change only the
 * element reported by getExceptionType, which is looked up in the shared exception-schema loader.
 */
package com.tibco.plugin.facebook;

import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/*
 * FBPluginException class extends from PluginException.
 */
public class FBPluginException extends PluginException {

	private static final long serialVersionUID = 1L;
	public static String FB_PLUGIN_MSG = "BWFB";
	public static String FB_PACKAGE = "com.tibco.plugin.facebook.MessageCode";
	static {
		// Registers the BWFB key against the MessageCode bundle name once, when the class loads,
		// so it is in place before any constructor builds its message.
		addResourceBundle(FB_PLUGIN_MSG, FB_PACKAGE);
	}

	public FBPluginException(String code) {
		super(code);
		setData(createErrorMessage());
	}

	public FBPluginException(XiNode data, String code) {
		super(data, code);
		setData(createErrorMessage());
	}

	public FBPluginException(XiNode data, String code, Object arg1) {
		super(data, code, arg1);
		setData(createErrorMessage());
	}

	public FBPluginException(XiNode data, String code, Object arg1, Object arg2) {
		super(data, code, arg1, arg2);
		setData(createErrorMessage());
	}

	public FBPluginException(Throwable cause, String code, Object arg1) {
		super(cause, code, arg1);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1) {
		super(code, arg1);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1, Object arg2) {
		super(code, arg1, arg2);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1, Object arg2, Object arg3) {
		super(code, arg1, arg2, arg3);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1, Object arg2, Object arg3,
			Object arg4) {
		super(code, arg1, arg2, arg3, arg4);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1, Object arg2, Object arg3,
			Object arg4, Object arg5) {
		super(code, arg1, arg2, arg3, arg4, arg5);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1, Object arg2, Object arg3,
			Object arg4, Object arg5, Object arg6) {
		super(code, arg1, arg2, arg3, arg4, arg5, arg6);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1, Object arg2, Object arg3,
			Object arg4, Object arg5, Object arg6, Object arg7) {
		super(code, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object arg1, Object arg2, Object arg3,
			Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
		super(code, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
		setData(createErrorMessage());
	}

	public FBPluginException(String code, Object[] args) {
		super(code, args);
		setData(createErrorMessage());
	}

	public FBPluginException(FBPluginException e) {
		// Copies another plugin exception, passing it along with its message text; the error
		// document is then built again.
		this(e, e.getMessage().toString());
		setData(createErrorMessage());
	}

	public FBPluginException(Throwable e, Object... args) {
		// Sets the cause and data fields directly instead of through the parent constructor,
		// wrapping a freshly built error element in a document.
		super("", args);
		cause = e;
		XiNode error = createErrorMessageElement();
		this.data = wrappInADocument(error);
	}

	public SmElement getExceptionType() {
		return FBPluginExceptionsLoader.getInstance().getFBPluginException();
	}

	protected XiNode createErrorMessage() {
		// Builds the error element from the code and arguments already held by the parent, then
		// wraps it in a document suitable for setData.
		XiNode node = super.createErrorMessageElement();
		return super.wrappInADocument(node);
	}
}
