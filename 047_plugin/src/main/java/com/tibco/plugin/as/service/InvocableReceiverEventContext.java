package com.tibco.plugin.as.service;

import com.tibco.pe.plugin.EventContext;

/**
 * The event context of an invocation: the token under which the waiting call expects the response
 * activity's answer.
 */
public abstract class InvocableReceiverEventContext extends EventContext {
	/**
	 * The response activity stores its answer under this key and releases the waiting call.
	 */
	private final String token;

	public InvocableReceiverEventContext(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
