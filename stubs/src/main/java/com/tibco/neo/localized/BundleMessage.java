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

	public String getMessageKey() {
		return key;
	}

	/**
	 * The number ending the code the text starts with ("BW-RESTJSON-100005 ..." gives 100005),
	 * or -1 when the text starts with no such code.
	 */
	public int getErrorCode() {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\S*-(\\d+)(\\s|$)").matcher(pattern);
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	public String format() {
		return pattern;
	}

	public String format(Object[] args) {
		return args == null ? pattern : MessageFormat.format(pattern, args);
	}
}
