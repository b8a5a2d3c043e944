package com.tibco.plugin.edk.framework.utils;

/**
 * Name forms used by the templates: a display name turned into a Java type or field name.
 */
public class TemplateUtils {
	/**
	 * "send mail" gives "SendMail": the words (split at any character not allowed in a Java name)
	 * each start upper case and are joined.
	 */
	public static String camelCase(String value) {
		// Letters, digits, '_' and '$' are kept, and any run of other characters splits words.
		// Only the first letter of each word changes, so "HTTP server" gives "HTTPServer".
		return join(value, "[^\\p{Alnum}_$]+");
	}

	/**
	 * As camelCase, with the first letter lower case: "Send Mail" gives "sendMail".
	 */
	public static String lowerCamelCase(String value) {
		String reVal = camelCase(value);
		// Null and empty input are returned as they are.
		if (reVal == null || reVal.length() == 0)
			return reVal;
		return Character.toLowerCase(reVal.charAt(0)) + reVal.substring(1);
	}

	/**
	 * As camelCase, with '-' and '_' also splitting words: "order-line_item" gives
	 * "OrderLineItem".
	 */
	public static String camelCaseByLineOrUnderLine(String value) {
		return join(value, "[^\\p{Alnum}$]+");
	}

	private static String join(String value, String separators) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (String part : value.split(separators)) {
			// Separators at the start give an empty first part, which is skipped.
			if (part.length() > 0) {
				sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		return sb.toString();
	}
}
