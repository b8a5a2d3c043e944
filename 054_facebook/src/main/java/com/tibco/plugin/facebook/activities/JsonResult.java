package com.tibco.plugin.facebook.activities;

import com.restfb.Facebook;
import com.restfb.types.FacebookType;

/** JsonResult
 * 
 * Custom data type for Json objType wrapped as Java Children objects of restfb
 *  
 */

public class JsonResult extends FacebookType {
	/**
	 * restfb fills these fields from JSON keys with the same names as the fields.
	 */
	@Facebook
	public String message;
	
	@Facebook
	public String error;

	@Facebook
	public String id;

	@Facebook
	public String success;

	public String getSuccess() {
		return success;
	}
}
