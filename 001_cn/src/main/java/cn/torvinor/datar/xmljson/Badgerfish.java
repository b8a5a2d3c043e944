/*
 * Key conventions for a Badgerfish-style JSON form of XML: "@" marks attributes, "$" text, "$$"
 * CDATA, and "#n" suffixes number repeated keys. keySize counts the keys in an object that share a
 * base name, and getBadgerfishKey uses that count to pick the next suffix. getNormalKey strips the
 * markers off again.
 */
package cn.torvinor.datar.xmljson;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONObject;

import java.util.Iterator;
import java.util.Map;

public abstract class Badgerfish {
	public static final String KEY_PREFIX_ATTRIBUTE = "@";
	
	public static final String KEY_PREFIX_ORDER = "#";
	
	public static final String KEY_TEXT = "$";
	
	public static final String KEY_CDATA = "$$";
	
	public static final String KEY_XMLNS = KEY_PREFIX_ATTRIBUTE + "xmlns";
	
	public static boolean isElementTag(String key) {
		// Any key not marked as an attribute, text or CDATA names a child element.
		if (!isAttributeKey(key) && !isCDATAKey(key) && !isTextKey(key)) {
			return true;
		}
		return false;
	}

	public static boolean isAttributeKey(String key) {
		return key.startsWith(KEY_PREFIX_ATTRIBUTE);
	}

	public static boolean isCDATAKey(String key) {
		return key.startsWith(KEY_CDATA);
	}

	public static boolean isTextKey(String key) {
		// "$$" also starts with "$", so CDATA keys must be ruled out before the text test.
		if (isCDATAKey(key)) {
			return false;
		}
		if (key.startsWith(KEY_TEXT)) {
			return true;
		}
		return false;
	}

	/**
	 * E.g. with "item" and "item#1" already present, the count is 2 and the new key is "item#2"; a
	 * first occurrence stays without a suffix.
	 */
	public static String getBadgerfishKey(JSONObject jo, String key) {
		int count = keySize(jo, key);
		
		if (count == 0) {
			return key;
		}
		
		return new StringBuilder(String.valueOf(key)).append(KEY_PREFIX_ORDER).append(count)
				.toString();
	}

	public static String getNormalKey(String key) {
		if (key.startsWith(KEY_PREFIX_ATTRIBUTE)) {
			key = key.substring(1);
		}
		
		// Cuts at the first "#", so "@id#3" becomes "id".
		int i = key.indexOf(KEY_PREFIX_ORDER);
		if (i != -1) {
			key = key.substring(0, i);
		}
		
		return key;
	}

	public static int keySize(JSONObject jo, String key) {
		if (jo.size() == 0) {
			return 0;
		}
		
		int count = 0;
		Iterator<Map.Entry<String, JSONDocument>> iter = jo.entryIterator();
		while (iter.hasNext()) {
			Map.Entry<String, JSONDocument> entry = iter.next();
			String k = entry.getKey();
			int i = k.indexOf(KEY_PREFIX_ORDER);
			
			// Keys are compared on their base part, so both "a" and "a#1" count toward "a".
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
