package com.tibco.plugin.sharepoint.activities.crud;

/**
 * base interface for activity input form generation
 *
 */
public interface SPForm {

	/**
	 * Whether one instance of the form may be reused for more than one activity call.
	 */
	boolean isReusable();
}
