/*
 * Base exception for mail plugin errors such as InvalidInputException. Each constructor forwards a
 * message to PluginException with up to seven parameters, an array or a cause. Unlike
 * MailException, it registers no resource bundle of its own.
 */
package com.tibco.plugin.share.mail;

import com.tibco.plugin.PluginException;

public class MailPluginException extends PluginException {

	public MailPluginException(String message) {
		super(message);
	}

	/**
	 * Passes an explicit null parameter, so this reaches the base constructor that takes a cause,
	 * a message and one parameter, not a two-argument one.
	 */
	public MailPluginException(Throwable throwable, String message) {
		super(throwable, message, null);
	}

	public MailPluginException(Throwable throwable, String message, Object parameter) {
		super(throwable, message, parameter);
	}

	public MailPluginException(Throwable throwable, String message, Object parameter1, Object parameter2) {
		super(throwable, message, parameter1, parameter2);
	}

	public MailPluginException(Throwable throwable, String message, Object parameter1, Object parameter2, Object parameter3) {
		super(throwable, message, parameter1, parameter2, parameter3);
	}

	/**
	 * Parameters are passed through unchanged; PluginException decides how they fill the message.
	 */
	public MailPluginException(String message, Object parameter) {
		super(message, parameter);
	}

	public MailPluginException(String message, Object parameter1, Object parameter2) {
		super(message, parameter1, parameter2);
	}

	public MailPluginException(String message, Object parameter1, Object parameter2, Object parameter3) {
		super(message, parameter1, parameter2, parameter3);
	}

	public MailPluginException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4) {
		super(message, parameter1, parameter2, parameter3, parameter4);
	}

	public MailPluginException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5) {
		super(message, parameter1, parameter2, parameter3, parameter4, parameter5);
	}

	public MailPluginException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5, Object parameter6) {
		super(message, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6);
	}

	public MailPluginException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5, Object parameter6, Object parameter7) {
		super(message, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7);
	}

	/**
	 * Array form, for more parameters than the fixed overloads allow.
	 */
	public MailPluginException(String message, Object parameter[]) {
		super(message, parameter);
	}

}
