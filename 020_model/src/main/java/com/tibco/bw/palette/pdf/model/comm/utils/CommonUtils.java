/*
 * Converts element names between a PDF-side form and a schema-safe form, and back again.
 * fromPdfNameToSchemaName swaps each of nine characters for a letter code taken from mask: space,
 * both square brackets, pound, star, plus, dash, backslash and the string built in the static
 * block. It then spells out a leading digit. fromSchemaNameToPdfName applies unmask and turns the
 * spelled-out digit back. Both methods read the two static maps, which the static initializer
 * fills before any call.
 */
package com.tibco.bw.palette.pdf.model.comm.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class CommonUtils {

	/**
	 * Maps each character to its escape code. unmask holds the same pairs reversed, so any change
	 * to one map must be repeated in the other.
	 */
	private static final Map<String, String> mask;
	private static final Map<String, String> unmask;
	private static final String OPEN_SQ_ESC = "ZB";
	private static final String CLOSE_SQ_ESC = "ZC";
	private static final String POUND_ESC = "ZD";
	private static final String STAR_ESC = "ZF";
	private static final String PLUS_SIGN_ESC = "ZG";
	private static final String SINGLE_DASH_ESC = "ZH";
	/**
	 * Set once by the static block from the bytes there. It is then used as a key in both maps and
	 * as a search pattern in fromPdfNameToSchemaName.
	 */
	private static String specialCharDash = null;
	private static final String SPECIAL_DASH_ESC = "ZJ";
	private static final String BACK_SLASH = "ZK";

	static {

		byte[] softHyphenBytes = new byte[2];
		softHyphenBytes[0] = (byte) -62;
		softHyphenBytes[1] = (byte) -83;
		try {
			// Decodes the two bytes as UTF-8. The resulting string is paired with SPECIAL_DASH_ESC
			// in both maps.
			specialCharDash = new String(softHyphenBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mask = new HashMap<String, String>();
		mask.put(" ", "__");
		mask.put("[", OPEN_SQ_ESC);
		mask.put("]", CLOSE_SQ_ESC);
		mask.put("#", POUND_ESC);
		mask.put("*", STAR_ESC);
		mask.put("+", PLUS_SIGN_ESC);
		mask.put("-", SINGLE_DASH_ESC);
		mask.put(specialCharDash, SPECIAL_DASH_ESC);
		mask.put("\\", BACK_SLASH);

		unmask = new HashMap<String, String>();
		unmask.put("__", " ");
		unmask.put(OPEN_SQ_ESC, "[");
		unmask.put(CLOSE_SQ_ESC, "]");
		unmask.put(POUND_ESC, "#");
		unmask.put(STAR_ESC, "*");
		unmask.put(PLUS_SIGN_ESC, "+");
		unmask.put(SINGLE_DASH_ESC, "-");
		unmask.put(SPECIAL_DASH_ESC, specialCharDash);
		unmask.put(BACK_SLASH, "\\");
	}

	/**
	 * Expects a non-empty name, because charAt(0) below throws on an empty string. Each check
	 * looks at the original elementName, while the replacements chain on outputReplaced. This
	 * works because none of the letter codes contains a space, bracket, pound, star, plus, dash or
	 * backslash. Example: "Item [1] #2" becomes "Item ZB1ZC #2", then "Item ZB1ZC ZD2", then
	 * "Item__ZB1ZC__ZD2".
	 */
	public static String fromPdfNameToSchemaName(String elementName) {

		String outputReplaced = elementName;

		if (elementName.contains("[")) {
			// Brackets are regex metacharacters, so they are escaped. The closing bracket is only
			// replaced inside the "[" check.
			outputReplaced = elementName.replaceAll("\\[", mask.get("["));
			outputReplaced = outputReplaced.replaceAll("\\]", mask.get("]"));
		}

		if (elementName.contains("#")) {

			outputReplaced = outputReplaced.replaceAll("#", mask.get("#"));

		}

		if (elementName.contains(" ")) {

			outputReplaced = outputReplaced.replaceAll(" ", mask.get(" "));
		}

		if (elementName.contains("*")) {

			outputReplaced = outputReplaced.replaceAll("\\*", mask.get("*"));
		}
		if (elementName.contains("+")) {

			outputReplaced = outputReplaced.replaceAll("\\+", mask.get("+"));
		}
		if (elementName.contains("-")) {
			outputReplaced = outputReplaced.replaceAll("\\-", mask.get("-"));
		}
		if (elementName.contains("\\")) {
			// The pattern "\\\\" is a regex that matches one literal backslash.
			outputReplaced = outputReplaced.replaceAll("\\\\", mask.get("\\"));
		}
		if (elementName.contains(specialCharDash)) {
			outputReplaced = outputReplaced.replaceAll(specialCharDash, mask.get(specialCharDash));
		}

		// The first character is taken from the original name. Digits are never masked, so
		// outputReplaced still starts with that digit and substring(1) drops only it. Example:
		// "1st-name" becomes "1stZHname" and then "onezzstZHname". A leading letter or symbol gets
		// no prefix.
		char startChar = elementName.charAt(0);

		if ((startChar >= 'A' && startChar <= 'Z') || (startChar >= 'a' && startChar <= 'z')) {

		}

		else {

			if (startChar >= '0' && startChar <= '9') {

				// replace him.
				outputReplaced = replaceNumberWithString(startChar) + outputReplaced.substring(1, outputReplaced.length());
			}
		}

		return outputReplaced;
	}

	/**
	 * Returns the spelled-out digit followed by "zz", or null for any other char. The only caller
	 * passes a digit.
	 */
	private static String replaceNumberWithString(char input) {

		if (input == '0') {
			return "zerozz";
		} else if (input == '1') {
			return "onezz";
		} else if (input == '2') {
			return "twozz";
		} else if (input == '3') {
			return "threezz";
		} else if (input == '4') {
			return "fourzz";
		} else if (input == '5') {
			return "fivezz";
		} else if (input == '6') {
			return "sixzz";
		} else if (input == '7') {
			return "sevenzz";
		} else if (input == '8') {
			return "eightzz";
		} else if (input == '9') {
			return "ninezz";
		}
		return null;
	}

	/**
	 * Reverses replaceNumberWithString. Because startsWith is checked first, replaceFirst removes
	 * the prefix itself. Returns null when no spelled-out digit leads the string.
	 */
	private static String replaceStringRepOfNumberWithNumber(String input) {

		if (input.startsWith("zerozz")) {
			return input.replaceFirst("zerozz", "0");
		} else if (input.startsWith("onezz")) {
			return input.replaceFirst("onezz", "1");
		} else if (input.startsWith("twozz")) {
			return input.replaceFirst("twozz", "2");
		} else if (input.startsWith("threezz")) {
			return input.replaceFirst("threezz", "3");
		} else if (input.startsWith("fourzz")) {
			return input.replaceFirst("fourzz", "4");
		} else if (input.startsWith("fivezz")) {
			return input.replaceFirst("fivezz", "5");
		} else if (input.startsWith("sixzz")) {
			return input.replaceFirst("sixzz", "6");
		} else if (input.startsWith("sevenzz")) {
			return input.replaceFirst("sevenzz", "7");
		} else if (input.startsWith("eightzz")) {
			return input.replaceFirst("eightzz", "8");
		} else if (input.startsWith("ninezz")) {
			return input.replaceFirst("ninezz", "9");
		}
		return null;
	}

	/**
	 * Reverses fromPdfNameToSchemaName, restoring the digit prefix last. The codes are plain
	 * letters or underscores, so replaceAll matches them literally. Tracing "onezzstZHname": ZH
	 * becomes "-", giving "onezzst-name", then "1st-name".
	 */
	public static String fromSchemaNameToPdfName(String elementName) {

		String outputReplaced = elementName;

		if (elementName.contains(OPEN_SQ_ESC)) {

			// CLOSE_SQ_ESC is only restored when OPEN_SQ_ESC is present, which mirrors the paired
			// bracket handling in the forward method.
			outputReplaced = elementName.replaceAll(OPEN_SQ_ESC, unmask.get(OPEN_SQ_ESC));
			outputReplaced = outputReplaced.replaceAll(CLOSE_SQ_ESC, unmask.get(CLOSE_SQ_ESC));
		}

		if (elementName.contains(POUND_ESC)) {

			outputReplaced = outputReplaced.replaceAll(POUND_ESC, unmask.get(POUND_ESC));

		}

		if (elementName.contains("__")) {

			outputReplaced = outputReplaced.replaceAll("__", unmask.get("__"));
		}

		if (elementName.contains(STAR_ESC)) {

			outputReplaced = outputReplaced.replaceAll(STAR_ESC, unmask.get(STAR_ESC));
		}

		if (elementName.contains(PLUS_SIGN_ESC)) {

			outputReplaced = outputReplaced.replaceAll(PLUS_SIGN_ESC, unmask.get(PLUS_SIGN_ESC));
		}

		if (elementName.contains(BACK_SLASH)) {

			// a lone backslash is an escape character in a regex replacement
			outputReplaced = outputReplaced.replaceAll(BACK_SLASH, Matcher.quoteReplacement(unmask.get(BACK_SLASH)));
		}
		if (elementName.contains(SINGLE_DASH_ESC)) {

			outputReplaced = outputReplaced.replaceAll(SINGLE_DASH_ESC, unmask.get(SINGLE_DASH_ESC));
		}
		if (elementName.contains(SPECIAL_DASH_ESC)) {

			outputReplaced = outputReplaced.replaceAll(SPECIAL_DASH_ESC, unmask.get(SPECIAL_DASH_ESC));
		}
		
		// A null result means no spelled-out digit leads the name, so the current value is kept.
		String checkIfElemStartsWithNum = replaceStringRepOfNumberWithNumber(outputReplaced);

		if (checkIfElemStartsWithNum != null) {
			outputReplaced = checkIfElemStartsWithNum;
		}

		return outputReplaced;
	}

	/**
	 * Prints one sample name through both conversions so the round trip can be checked by eye.
	 */
	public static void main(String[] args) {

		String test = "WSL" + "\u00AD" + "-CRC";

		String schemaName = fromPdfNameToSchemaName(test);
		System.out.println("schema name " + schemaName);
		String pdfName = fromSchemaNameToPdfName(schemaName);
		System.out.println("pdf name " + pdfName);
	}
}
