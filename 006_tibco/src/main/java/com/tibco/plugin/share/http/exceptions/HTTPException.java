/*
 * Defines an exception type for the HTTP plugin whose messages are keyed by the codes in
 * MessageCode. A static initializer registers the plugin's message bundle with the base class
 * once, when the class is first loaded. Every constructor then passes its message code, an
 * optional cause, an optional XiNode and up to eight arguments unchanged to the matching
 * BasePluginException constructor.
 */
package com.tibco.plugin.share.http.exceptions;

import com.tibco.plugin.BasePluginException;
import com.tibco.xml.datamodel.XiNode;

/**
 * This class is used for handling HTTPExceptions. The exception codes are defined in MessageCode.java.
 */
public class HTTPException extends BasePluginException {
	/**
	 * The key, the class name and the XML resource path are handed to addResourceBundle below.
	 * That call runs only when the class is initialized, so reassigning these non-final fields
	 * later does not change what was registered.
	 */
	public static String HTTP_PLUGIN_MSG = "HTTPPLUGIN";
	public static String HTTP_PACKAGE = "com.tibco.plugin.share.http.exceptions.MessageCode";
	public static String HTTP_MAPPING_RESOURCE = "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml";

	static {

		addResourceBundle(HTTP_PLUGIN_MSG,HTTP_PACKAGE, HTTP_MAPPING_RESOURCE);

	}

	/**
	 * Fixed-arity overloads, from eight message arguments down to none, let callers pass arguments
	 * without building an array.
	 */
	public HTTPException(String message, Object a1, Object a2, Object a3, Object a4,
			Object a5, Object a6, Object a7, Object a8) {
		super(message, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public HTTPException(String message, Object a1, Object a2, Object a3, Object a4,
			Object a5, Object a6, Object a7) {
		super(message, a1, a2, a3, a4, a5, a6, a7);
	}

	public HTTPException(String message, Object a1, Object a2, Object a3, Object a4,
			Object a5, Object a6) {
		super(message, a1, a2, a3, a4, a5, a6);
	}

	public HTTPException(String message, Object a1, Object a2, Object a3, Object a4,
			Object a5) {
		super(message, a1, a2, a3, a4, a5);
	}

	public HTTPException(String message, Object a1, Object a2, Object a3, Object a4) {
		super(message, a1, a2, a3, a4);
	}

	public HTTPException(String message, Object a1, Object a2, Object a3) {
		super(message, a1, a2, a3);
	}

	public HTTPException(String message, Object a1, Object a2) {
		super(message, a1, a2);
	}

	public HTTPException(String message, Object a1) {
		super(message, a1);
	}

	public HTTPException(String message) {
		super(message);
	}

	public HTTPException(Throwable exception, String message,
			Object a1, Object a2, Object a3) {
		super(exception, message, a1, a2, a3);
	}

	public HTTPException(Throwable exception, String message, Object a1, Object a2) {
		super(exception, message, a1, a2);
	}
	/**
	 * Array form for callers whose number of arguments is not fixed.
	 */
	public HTTPException (String message, Object[] args) {
		super(message, args);
	}

	public HTTPException(Throwable exception, String message, Object a1) {
		super(exception, message, a1);
	}

        public HTTPException(Throwable exception, String message) {
            super(exception, message);
        }

        public HTTPException (Throwable exception, XiNode element, String message) {
            super(exception, element, message);
        }

}
