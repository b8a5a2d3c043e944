// Stand-in for the host engine's API: a bundle message with its arguments.
package com.tibco.neo.localized;

public class LocalizedMessage {

	private final BundleMessage bundleMessage;
	private final Object[] args;

	public LocalizedMessage(BundleMessage bundleMessage) {
		this(bundleMessage, null);
	}

	public LocalizedMessage(BundleMessage bundleMessage, Object... args) {
		this.bundleMessage = bundleMessage;
		this.args = args;
	}

	/** The formatted text; without a bundle message, the arguments joined. */
	public String getMessage() {
		if (bundleMessage != null) {
			return bundleMessage.format(args);
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; args != null && i < args.length; i++) {
			text.append(i > 0 ? " " : "").append(args[i]);
		}
		return text.toString();
	}

	public String getLocalizedMessage() {
		return getMessage();
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
