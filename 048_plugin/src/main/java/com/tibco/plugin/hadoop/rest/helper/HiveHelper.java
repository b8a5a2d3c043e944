/*
 * Extracts the "id" field from a JSON response, returning "" when Utils.isNotTrimEmpty rejects the
 * input.
 */
package com.tibco.plugin.hadoop.rest.helper;

import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;

import java.util.Map;

public class HiveHelper extends Helper {
	private static final String FIELD_ID = "id";

  public static String getHiveId(String jsonResponse) throws BigDataException{
	  if (Utils.isNotTrimEmpty(jsonResponse)) {
		  try {
			  @SuppressWarnings("rawtypes")
				Map responseMap = throwErrors(jsonResponse);
				return (String) responseMap.get(FIELD_ID);
			} catch (Exception e) {
				throw new BigDataException(e);
			}
		}
	  return "";
  }
}
