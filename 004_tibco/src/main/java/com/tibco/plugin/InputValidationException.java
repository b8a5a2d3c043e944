package com.tibco.plugin;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * The <code>InputValidationException</code> is thrown when input activity
 * values have validation errors.
 *
 * Subclasses of this exception include
 * <ul>
 * <li>{@link com.tibco.plugin.IllegalValueException}
 * <li>{@link com.tibco.plugin.IllegalRangeException}
 * </ul>
 *
 * @see com.tibco.plugin.PluginRuntimeException
 * @see com.tibco.plugin.IllegalValueException
 * @see com.tibco.plugin.IllegalRangeException
 */

public class InputValidationException extends PluginRuntimeException {

	/**
	 * Subclasses override this so the error document carries their own element type.
	 */
	public com.tibco.xml.schema.SmElement getExceptionType() {
                return PluginExceptionLoader.getPluginExceptionLoaderInstance().getInputValidationException();
	}

	private XiNode buildErrorMessageNode() {
		return super.createErrorMessageElement();
	}

	private XiNode buildErrorDocument() {
		// Wraps the message element in a document that becomes the exception data.
		return wrappInADocument(buildErrorMessageNode());
	}

	/**
	 * Delegates to getExceptionType, so overriding that method alone changes the element used.
	 */
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	/**
     * Constructs an <code>InputValidationException</code> with the error code
     * BW-COMMON-100501 and sets its error document as the exception data.
     *
     * @param message
     *     error message pattern
     * @param activityName
     *     activity name
     */
	public InputValidationException(String message, String activityName) {
		// This public constructor always uses the generic validation error code.
		super("BW-COMMON-100501", message, activityName);
		// Only the public constructor sets data here; the protected ones leave it to subclasses,
		// which must build it after their own super call.
		setData(buildErrorDocument());
	}

	/**
     * Constructs an <code>InputValidationException</code>
     * with an error code, a message, an activity name and a sub activity name.
     *
     * @param errorCode
     *     error code of input validation
     * @param message
     *     message describing the error message
     * @param activityName
     *     activity name
     * @param subActivityName
     *     sub activity name
     */
	protected InputValidationException(String errorCode, String message,
			String activityName, String subActivityName) {
		// No data is set, so the subclass must call setData itself.
		super(errorCode, message, activityName, subActivityName);
	}

	/**
     * Constructs an <code>InputValidationException</code>
     * with an error code, a message and an activity name.
     *
     * @param errorCode
     *     error code of input validation
     * @param message
     *     message describing the error message
     * @param activityName
     *     activity name
     */
	protected InputValidationException(String errorCode, String message,
			String activityName) {
		// No data is set, so the subclass must call setData itself.
		super(errorCode, message, activityName);
	}


}
