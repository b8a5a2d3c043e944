package com.tibco.plugin;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * The <code>IllegalRangeException</code> exception is thrown when an input activity
 * value is out of the range expected.
 *
 * @see com.tibco.plugin.PluginRuntimeException
 * @see com.tibco.plugin.InputValidationException
 */

public class IllegalRangeException extends InputValidationException {

	@Override
	public SmElement getExceptionType() {
                // Resolved through the shared loader instance on every call, so the element is not
                // cached in this exception.
                return PluginExceptionLoader.getPluginExceptionLoaderInstance().getIllegalRangeException();
	}

	private XiNode buildErrorMessageNode2() {
		return super.createErrorMessageElement();
	}

	private XiNode buildErrorDocument2() {
		// Wraps the message element in a document so the whole error can be handed to setData as
		// one node.
		return wrappInADocument(buildErrorMessageNode2());
	}

	@Override
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	/**
	 * Constructs an <code>IllegalRangeException</code> with the error code
	 * BW-COMMON-100503 and sets its error document as the exception data.
	 *
	 * @param error
	 *     error message pattern
	 * @param activityName
	 *     activity name
	 * @param subActivityName
	 *     sub activity name
	 */
	public IllegalRangeException(String error, String activityName,
			String subActivityName) {
		// Passes the sub activity name on, unlike the sibling value exception, so range errors
		// keep both names.
		super("BW-COMMON-100503", error, activityName, subActivityName);
		// Data is set after the superclass constructor so the element built from its fields is
		// already complete.
		setData(buildErrorDocument2());
	}
}
