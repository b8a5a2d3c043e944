/*
 * A SOAP configuration exception that passes severity, bundle name, message key and parameters to
 * its parent, plus a static lookup of a message text in a resource bundle.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.config.errors.ServiceConfigException;

import java.util.Locale;
import java.util.ResourceBundle;

public class SoapConfigException extends ServiceConfigException {

	public SoapConfigException(int severity, String rscName, String msgName, Object[] msgParams) {
		super(severity, rscName, msgName, msgParams);
	}
	
	public SoapConfigException(int severity, String rscName, String msgName, Object[] msgParams, Throwable cause) {
		super(severity, rscName, msgName, msgParams, cause);
	}
	
	/**
	 * Reads the key from the named bundle in the default locale; if the bundle or key is missing,
	 * it prints the stack trace and returns the exception's localized message instead.
	 */
	public static String getMessage(String rscName, String msgName) {

		try {
			ResourceBundle serrBundle = ResourceBundle.getBundle(rscName, Locale.getDefault());
			return serrBundle.getString(msgName);
		} catch (RuntimeException rtex) {
			rtex.printStackTrace();
			return rtex.getLocalizedMessage();
		}
	}

}
