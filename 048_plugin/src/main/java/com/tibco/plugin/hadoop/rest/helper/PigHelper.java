/*
 * Returns the "id" entry of a non-blank Pig JSON response parsed by Helper.throwErrors, wrapping
 * any exception in BigDataException; blank input returns an empty string.
 */
package com.tibco.plugin.hadoop.rest.helper;

import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;

import java.util.Map;

public class PigHelper extends Helper {

	public static String getPigId(String jsonResponse) throws BigDataException {
		if (Utils.isNotTrimEmpty(jsonResponse)) {
			try {
				Map responseMap = throwErrors(jsonResponse);
				return (String) responseMap.get("id");

			} catch (Exception e) {
				throw new BigDataException(e);

			}

		}
		return "";	
	}

}
