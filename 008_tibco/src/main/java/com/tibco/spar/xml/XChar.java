package com.tibco.spar.xml;

import cn.torvinor.datar.xml.XmlChar;

/**
 * XML character handling for the XML/JSON converters, on top of XmlChar.
 */
public class XChar extends XmlChar {

	/**
	 * Key for JSON taken from an XML name; with ignoredSpecialSign false, characters a name may not
	 * hold are replaced.
	 */
	public static String evalKey(String key, boolean ignoredSpecialSign) {
		// A null key passes through, and with ignoredSpecialSign the key is kept unchanged.
		if (key == null || ignoredSpecialSign) {
			return key;
		}
		// false makes evalXMLTag replace invalid characters rather than drop them.
		return evalXMLTag(key, false);
	}

	/**
	 * Plain text of an XML text or attribute value as read: references are resolved.
	 */
	public static String evalValue(String value) {
		return unescape(value);
	}

	/**
	 * Makes an XML tag of a JSON key. With ignoredSpecialSign each invalid character is dropped,
	 * otherwise it is replaced by DEFAULT_NAME_SPECAIL_REPLACER; prefix and local part are checked
	 * apart.
	 */
	public static String evalXMLTag(String tag, boolean ignoredSpecialSign) {
		if (tag == null) {
			return null;
		}
		// Only the first colon splits; any later colon goes to the local part and is checked
		// there.
		int index = tag.indexOf(':');
		if (index == -1) {
			return validateName(tag, !ignoredSpecialSign);
		}
		String prefix = validateName(tag.substring(0, index), !ignoredSpecialSign);
		String localPart = validateName(tag.substring(index + 1), !ignoredSpecialSign);
		// A prefix emptied by dropping its characters is left out, so the tag never starts with
		// ':'.
		if (prefix.length() == 0) {
			return localPart;
		}
		return prefix + ":" + localPart;
	}

	/**
	 * Makes XML character data of plain text: invalid characters are dropped and markup escaped.
	 */
	public static String evalXMLText(String text) {
		// Invalid characters go first, so escape sees only text that will be kept.
		return escape(validateText(text, true));
	}
}
