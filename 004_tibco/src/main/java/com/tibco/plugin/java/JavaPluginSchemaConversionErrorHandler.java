/*
 * Records conversion problems instead of throwing them, so a caller can read the last reported
 * exception, its error code and its severity once a conversion has finished.
 */
package com.tibco.plugin.java;

import com.tibco.xml.conversion.ConversionErrorHandler;

class JavaPluginSchemaConversionErrorHandler implements ConversionErrorHandler {
	
	/**
	 * Null and zero mean nothing has been reported yet; each callback overwrites all three fields,
	 * so only the most recent problem is kept.
	 */
	com.tibco.xml.conversion.ConversionException exception = null;
	
	int errorCode = 0;
	
	String severity = null;

	/* (non-Javadoc)
	    * @see com.tibco.xml.conversion.ConversionErrorHandler#warning(com.tibco.xml.conversion.ConversionException)
	    */
	public void warning(com.tibco.xml.conversion.ConversionException exception)
	throws com.tibco.xml.conversion.ConversionException {
		// None of the callbacks rethrows, even though each declares the exception.
		this.exception = exception;
		errorCode = exception.getErrorCode();
		severity = "warning";
	}
	
	/* (non-Javadoc)
	     * @see com.tibco.xml.conversion.ConversionErrorHandler#error(com.tibco.xml.conversion.ConversionException)
	     */
	public void error(com.tibco.xml.conversion.ConversionException exception)
	throws com.tibco.xml.conversion.ConversionException {
		this.exception = exception;
		errorCode = exception.getErrorCode();
		severity = "error";
	}
	
	/* (non-Javadoc)
	     * @see com.tibco.xml.conversion.ConversionErrorHandler#fatalError(com.tibco.xml.conversion.ConversionException)
	     */
	public void fatalError(com.tibco.xml.conversion.ConversionException exception)
	throws com.tibco.xml.conversion.ConversionException {
		this.exception = exception;
		errorCode = exception.getErrorCode();
		severity = "fatalError";
	}
}
