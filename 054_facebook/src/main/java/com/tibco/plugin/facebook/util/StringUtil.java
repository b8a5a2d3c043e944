package com.tibco.plugin.facebook.util;

import com.restfb.Parameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return (str == null || str.trim().length() == 0);
	}

	public static boolean isTrimEmpty(String str) {
		return (str == null || str.trim().equals(""));
	}

	public static boolean isNotEmpty(String str) {

		return (str != null && str.trim().length() > 0);
	}

	/**
	 * Lowercases only the first character, e.g. "FooBar" becomes "fooBar"; an empty string gives
	 * "".
	 */
	public static String convertFirstCharToLowercase(String str) {
		String lowStr = str.toLowerCase();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (i == 0) {
				buf.append(lowStr.charAt(i));
			} else {
				buf.append(str.charAt(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the name after the last '/' (or '\' if no '/'), without extension, e.g. "a/b.txt"
	 * gives "b"; with no separator it returns null.
	 */
	public static String getFileName(String fileFullName) {
		int extindex = fileFullName.lastIndexOf(".");
		int nameindex = fileFullName.lastIndexOf("/");
		if (nameindex < 0) {
			nameindex = fileFullName.lastIndexOf("\\");
		}
		// a dot before the last separator belongs to a directory, not an extension
		if (extindex > nameindex && nameindex >= 0)
			return fileFullName.substring(nameindex + 1, extindex);
		else if (nameindex >= 0)
			return fileFullName.substring(nameindex + 1);
		else
			return null;
	}

	public static boolean isAlreadyURLEncoded(String msg) throws UnsupportedEncodingException {

		// empty message is always encoded, so returning true
		if (isEmpty(msg)) {
			return true;
		}

		// If the UTF-8 URL decoding changes the value of string, duly implying
		// decoding did take place,
		// it means string was URL encoded. A malformed escape means the string was not
		// URL encoded; in case of an encoding error, the exception is rethrown.

		try {
			return (!msg.equals(URLDecoder.decode(msg, "UTF-8")));
		} catch (IllegalArgumentException e) {
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Splits "a=1&b=&c" into (a,1) and (b,""), skipping "c"; only the first '=' splits, and values
	 * are not decoded.
	 */
	public static List<Parameter> parseStringToParametersList(String query) throws UnsupportedEncodingException {
		List<Parameter> result = new ArrayList<Parameter>();
		if (query == null || query.trim().length() < 1) {
			return result;
		}
		String[] keyValuePairs = query.split("&");
		for (String pair : keyValuePairs) {
			// empty parameters, or parameters without '=' will be skipped.
			if (pair.trim().length() < 1 || pair.indexOf('=') < 0) {
				continue;
			}
			String key = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			result.add(Parameter.with(key, value));
		}
		return result;
	}

	public static void main(String[] args) {
	}

}
