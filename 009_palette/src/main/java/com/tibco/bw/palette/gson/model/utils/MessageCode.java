/*
 * Holds error-code strings as interface constants, each a fixed BW-GSON code such as the
 * missing-parameter code.
 */
package com.tibco.bw.palette.gson.model.utils;

public interface MessageCode {

	
	/**
	 * prefix BW-GSON
	 */
	public static final String PARAMETER_NOT_SPECIFIED="BW-GSON-100001";
	
	
}
