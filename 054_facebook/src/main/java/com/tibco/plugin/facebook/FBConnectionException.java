/*
 * Plugin exception raised for Facebook connection failures; it passes its code and arguments up
 * unchanged and reports the connection-error element from the shared exception schema as its type.
 */
package com.tibco.plugin.facebook;

import com.tibco.xml.schema.SmElement;

/**
 * FBConnectionException class represents receptacle for facebook connection exception object.
 */
public class FBConnectionException extends FBPluginException {

	private static final long serialVersionUID = 1L;

	public FBConnectionException(String code) {
		super(code);
	}

	public FBConnectionException(String code, Object... args) {
		super(code, args);
	}

	@Override
	public SmElement getExceptionType() {
		return FBPluginExceptionsLoader.getInstance()
				.getFBConnectionException();
	}

}
