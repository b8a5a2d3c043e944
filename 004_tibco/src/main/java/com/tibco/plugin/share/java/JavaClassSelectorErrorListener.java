package com.tibco.plugin.share.java;

/**
 * Receives errors that the selector catches from form events instead of throwing them.
 */
public interface JavaClassSelectorErrorListener {
	/**
	 * <p>Called to notify the implementing object when the select has recieved an
	 * error.
	 *
	 * @param e is the error that happened
	 */
	public void error(final JavaClassSelectorException e);
}
