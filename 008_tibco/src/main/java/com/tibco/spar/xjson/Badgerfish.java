package com.tibco.spar.xjson;

import com.tibco.spar.json.model.JSONObject;

/**
 * The Badgerfish key conventions of cn.torvinor.datar.xmljson.Badgerfish, for JSONObject of this
 * model.
 */
public abstract class Badgerfish extends cn.torvinor.datar.xmljson.Badgerfish {

	/**
	 * Example: if "a" and "a#1" exist, the new key is "a#2"; the first occurrence keeps the bare
	 * name.
	 */
	public static String getBadgerfishKey(JSONObject jo, String key) {
		// The count of existing keys is also the next free order number, so the second "a" becomes
		// "a" + KEY_PREFIX_ORDER + 1.
		int count = keySize(jo, key);
		if (count == 0) {
			return key;
		}
		return new StringBuilder(String.valueOf(key)).append(KEY_PREFIX_ORDER).append(count).toString();
	}

	/**
	 * Counts the keys equal to key once their order suffix is cut off.
	 */
	public static int keySize(JSONObject jo, String key) {
		int count = 0;
		for (String k : jo.entries().keySet()) {
			// Only the part before the first KEY_PREFIX_ORDER counts as the name.
			int i = k.indexOf(KEY_PREFIX_ORDER);
			if (i != -1) {
				k = k.substring(0, i);
			}
			if (k.equals(key)) {
				count++;
			}
		}
		return count;
	}
}
