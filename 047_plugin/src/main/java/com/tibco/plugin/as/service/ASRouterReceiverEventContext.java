package com.tibco.plugin.as.service;

import com.tibco.pe.plugin.EventContext;

/**
 * The event context of a router call: the token under which the waiting call expects the response
 * activity's answer.
 */
public abstract class ASRouterReceiverEventContext extends EventContext {
	/**
	 * Pairs this event with the waiting call; the response activity answers under this same token.
	 */
	private final String token;

	private final String actionType;

	public ASRouterReceiverEventContext(String token, String actionType) {
		this.token = token;
		this.actionType = actionType;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The action that started the event (onOpen, onRead, onWrite, ...).
	 */
	public String getActionType() {
		return actionType;
	}
}
