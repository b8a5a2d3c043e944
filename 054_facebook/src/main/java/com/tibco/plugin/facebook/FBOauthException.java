/*
 * Plugin exception for Facebook OAuth failures, reporting the OAuth error element as its type; the
 * one-argument constructor builds the error document again after its parent does.
 */
package com.tibco.plugin.facebook;

import com.tibco.xml.schema.SmElement;

/**
 * FBOauthException class represents receptacle for facebook oauth exception
 * object.
 */
public class FBOauthException extends FBPluginException {

	public FBOauthException(String code) {
		super(code);
	}

	@Override
	public SmElement getExceptionType() {
		return FBPluginExceptionsLoader.getInstance().getFBOauthException();
	}

	public FBOauthException(String code, Object arg1) {
		super(code, arg1);
		setData(createErrorMessage());
	}

}
