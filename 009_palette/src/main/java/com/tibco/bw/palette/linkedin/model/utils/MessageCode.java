package com.tibco.bw.palette.linkedin.model.utils;

/**
 * MessageCode.
 * Define the constants of the MessageCode in Palette.
 * If it is added a new message in messages.properties,please add the key and value to this class.
 *
 */
public interface MessageCode {

	/**
	 * The string literal value for the key of PARAMETER_NOT_SPECIFIED.
	 */
	String PARAMETER_NOT_SPECIFIED = "BW-LINKEDIN-100001";

}
