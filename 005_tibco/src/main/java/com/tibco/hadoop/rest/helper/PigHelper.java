/*
 * Returns the "id" field of a Pig submission response; blank input gives "", and any exception
 * from throwErrors or the cast becomes BigDataPluginException carrying the raw response.
 */
package com.tibco.hadoop.rest.helper;

import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.Utils;

import java.util.Map;

public class PigHelper extends Helper {
	public static String getPigId(String jsonResponse) throws BigDataPluginException{
		if (Utils.isNotTrimEmpty(jsonResponse)) {
			try
			{
				Map responseMap = throwErrors(jsonResponse);
				return (String)responseMap.get("id");
			}
			catch(Exception e)
			{
				throw new BigDataPluginException("BW-BigData-100006", new String[]{jsonResponse});
			}
		}
		return "";
	}
}
