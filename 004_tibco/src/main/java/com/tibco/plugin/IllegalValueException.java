package com.tibco.plugin;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * The <code>IllegalValueException</code> exception is thrown when an input activity
 * value is not in the list of allowed values.
 *
 * @see com.tibco.plugin.PluginRuntimeException
 * @see com.tibco.plugin.InputValidationException
 */

public class IllegalValueException extends InputValidationException {

	@Override
	public SmElement getExceptionType() {
                // Resolved through the shared loader instance on every call rather than held in a
                // field.
                return PluginExceptionLoader.getPluginExceptionLoaderInstance().getIllegalValueException();
	}

	private XiNode buildErrorMessageNode3() {
		return super.createErrorMessageElement();
	}

	private XiNode buildErrorDocument3() {
		// The error document wraps the message element built from the superclass fields.
		return wrappInADocument(buildErrorMessageNode3());
	}

	@Override
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	/**
	 * Constructs an <code>IllegalValueException</code> with the error code
	 * BW-COMMON-100502 and sets its error document as the exception data.
	 * The sub activity name is not passed on.
	 *
	 * @param error
	 *     error message pattern
	 * @param activityName
	 *     activity name
	 * @param subActivityName
	 *     sub activity name
	 */
	public IllegalValueException(String error, String activityName,
			String subActivityName) {
		// The three-argument constructor is used, so the sub activity name parameter is dropped
		// here.
		super("BW-COMMON-100502", error, activityName);
		
		// Built after super returns so the error code, message and activity name are already set.
		setData(buildErrorDocument3());
	}
}
