package com.tibco.plugin.ui;

import com.tibco.util.ResourceManager;

import javax.swing.Icon;

/**
 * JMS references UI related constants
 */
public interface JmsUIConstants {
	//
	//  JMS Browse control elements
	//

	/**
	 * Browse button label
	 */
	public static final String JMS_BROWSE_BUTTON_LABEL = "BrowseButton";

	/**
	 * Browse button action command
	 */
	public static final String JMS_BROWSE_BUTTON_ACTION_CMD = "Browse";

	/**
	 * Browse results label
	 */
	public static final String JMS_BROWSE_RESULTS_LABEL = "BrowseResults";

	/**
	 * browse button action command for replyto
	 */
	public static final String JMS_REPLYTO_BROWSE_BUTTON_ACTION_CMD = "BrowseReplyTo";

	/**
	 * Browse button action command for faultTo
	 */
	public static final String JMS_FAULTTO_BROWSE_BUTTON_ACTION_CMD = "BrowseFaultTo";

	//  All of the following are used as resource bundle prefixes
	//  or keys.

	/**
	 * The string to use to prefix all resource bundle lookups for browse.
	 */
	public static final String BROWSE_PREFIX = "BrowseButton";

	/**
	 * The string to use to prefix all resource bundle lookups for a busy wait dialog.
	 */
	public static final String BROWSE_BUSYWAIT_PREFIX = BROWSE_PREFIX + ".BusyWait";

	/**
	 * The string to use to prefix all resource bundle lookups for browse errors.
	 */
	public static final String BROWSE_ERROR_PREFIX = BROWSE_PREFIX + ".Error";

	/**
	 * The string to use to prefix all resource bundle lookups for the browse results dialog.
	 */
	public static final String BROWSE_RESULTS_PREFIX = "BrowseResults";

	/**
	 * Title to use on a busy wait dialog.
	 */
	public static final String BUSYWAIT_TITLE = BROWSE_BUSYWAIT_PREFIX + ".title";

	/**
	 * The status to use on a busy wait dialog.
	 */
	public static final String BUSYWAIT_STATUS = BROWSE_BUSYWAIT_PREFIX + ".StatusNote.text";

	/**
	 * Icon to use on the browse button.
	 */
	public static final Icon BROWSE_BUTTON_ICON = ResourceManager.manager.getIcon("ae.resource.reference.form.field.browse.icon");

	/**
	 * The resource bundle key for an unexpected error.
	 */
	public static final String UNEXPECTED_ERROR = BROWSE_ERROR_PREFIX + ".Unexpected.text";

	/**
	 * The resource bundle key for an invalid connector class name.
	 */
	public static final String INVALID_CXN_ERROR = BROWSE_ERROR_PREFIX + ".InvalidCxn.text";

	/**
	 * The resource bundle key for an invalid connector URL.
	 */
	public static final String INVALID_URL_ERROR = BROWSE_ERROR_PREFIX + ".InvalidURL.text";

	/**
	 * The resource bundle key for a connector class that can't be found
	 * on the classpath.
	 */
	public static final String NOT_IN_CLASSPATH_ERROR = BROWSE_ERROR_PREFIX + ".NotInClasspath.text";

	/** 
	 * For use where credentials can be wrong.
	 */
	public static final String LOGIN_HINT = BROWSE_ERROR_PREFIX + ".LoginHint.text";

	/**
	 * Key for retrieving the title to use on the browse results dialog.
	 */
	public static final String BROWSE_RESULTS_DIALOG_TITLE = BROWSE_RESULTS_PREFIX + ".title";

	/**
	 * Key for retreiving the label to use on the browse results dialog.
	 */
	public static final String BROWSE_RESULTS_CHOOSE_LABEL = BROWSE_RESULTS_PREFIX + ".Choose.label";
}
