// Stand-in for the host engine's API: one message of a message bundle.
package com.tibco.neo.localized;

import java.text.MessageFormat;

public class BundleMessage {

	private final String key;
	private final String pattern;

	public BundleMessage(String key, String pattern) {
		this.key = key;
		this.pattern = pattern;
	}

	public String format() {
		return pattern;
	}

	public String format(Object[] args) {
		return args == null ? pattern : MessageFormat.format(pattern, args);
	}
}
