/*
 * Signals invalid plugin input, handing either a plain message or an error code with its
 * parameters straight to PluginException.
 */
package com.tibco.plugin.sharepoint.exceptions;

import com.tibco.plugin.PluginException;

public class SharePointInputValidationException extends PluginException {

	private static final long serialVersionUID = 7268662000014245043L;

	public SharePointInputValidationException(String Msg) {
		super(Msg);
	}

	public SharePointInputValidationException(String errorCode, Object... params) {
		super(errorCode, params);
	}

}
