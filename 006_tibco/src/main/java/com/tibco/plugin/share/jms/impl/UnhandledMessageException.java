/*
 * Plugin exception carrying a message id, optionally wrapping its cause.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.plugin.PluginException;

public class UnhandledMessageException extends PluginException {

	public UnhandledMessageException(String id) {
		super(id);
	}

	public UnhandledMessageException(Throwable e, String id) {
		super(e, id);
	}
}
