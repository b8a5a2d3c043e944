/*
 * Base for real-time subscription requests; the inherited free-form query setter does nothing
 * here.
 */
package com.tibco.plugin.facebook.api;

public abstract class RealTimeRequest implements GraphApiQuery  {
	@Override
	public void setQuery(String query) {
	}
	abstract void setFields(String fields);
	abstract void setCallbackUrl(String callbackUrl);
	abstract void setVerifyToken(String verifyToken);
}
