package com.tibco.plugin.json.util;

import com.tibco.spar.exception.ParseException;
import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.json.model.JSONArray;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.json.model.JSONValue;
import com.tibco.spar.json.parser.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;

public class StringUtils {

	/** test for whitespace */
	public static boolean isSpace(char ch) {

		if (ch == ' ')
			return true;

		else
			return false;
	}

	/** test for comment beginning delimiter */

	public static boolean isCommentStarter(char ch) {

		if (ch == '#')
			return true;
		else
			return false;
	}

	/**
	 * test for comment ending delimiter: '#' or '\n'
	 */
	public static boolean isCommentStoper(char ch) {

		if (ch == '#' || ch == '\n')
			return true;
		else
			return false;
	}

	/** test for upper case Latin letter */
	public static boolean isUcLetter(char ch) {

		if (ch >= 'A' && ch <= 'Z')
			return true;

		else
			return false;
	}

	/** test for lower case Latin letter */
	public static boolean isLcLetter(char ch) {

		if (ch >= 'a' && ch <= 'z')
			return true;

		else
			return false;
	}

	/** test for an identifier letter */
	public static boolean isLetter(char ch) {

		if (isUcLetter(ch) || isLcLetter(ch))
			return true;

		else
			return false;
	}

	/** test for a digit */
	public static boolean isDigit(char ch) {

		if (ch >= '0' && ch <= '9')
			return true;

		else
			return false;
	}

	/** test for character that is a letter or a digit */
	public static boolean isLetterOrisDigit(char ch) {

		if (isLetter(ch) || isDigit(ch))
			return true;

		else
			return false;
	}

	/** test for '+' or '-' symbol */
	public static boolean isPositiveOrNegative(char ch) {

		if (ch == '+' || ch == '-')
			return true;

		else
			return false;
	}

	/** test for operator */
	public static boolean isOperator(char ch) {

		String operator = "+-*/=<>!^";

		// A char missing from this set gives -1, so false.
		if (operator.indexOf(ch) != -1)
			return true;

		else
			return false;
	}

	/**
	 * check for characters that can take part in identifiers
	 */
	public static boolean isIdentifier(char ch) {

		if (isLetterOrisDigit(ch)) {
			return true;
		}
		// Accepts '$' and '_' in addition to ASCII letters and digits.
		if (ch == '$' || ch == '_') {
			return true;
		}

		else
			return false;
	}

	/** test for separator */
	public static boolean isSeparator(char ch) {

		String separator = ";,(){}[].";

		if (separator.indexOf(ch) != -1)
			return true;
		else
			return false;
	}

	public static String escapeXML(String string) {
		StringBuffer sb = new StringBuffer();
		int len = string.length();
		for (int i = 0; i < len; i++) {
			char c = string.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	public static String getXMlEntityReference(char ch) {

		String ref = null;

		// Characters other than the four listed return null, not the character itself.
		switch (ch) {

		case '<':
			ref = "&lt;";
			break;
		case '>':
			ref = "&gt;";
			break;
		case '&':
			ref = "&amp;";
			break;
		case '"':
			ref = "&quot;";
			break;

		}

		return ref;
	}

	public static String toString(File file) {
		InputStream inStream = null;
		try {

			inStream = new FileInputStream(file);

			// The stream is closed in finally even though the value is returned here. Any failure,
			// including a missing file, is printed and yields null.
			return toString(inStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static String toString(InputStream inStream) throws Exception {
		return toString(inStream, "UTF-8");
	}

	/**
	 * Utils method to return the content in an input stream.
	 */
	public static String toString(InputStream inStream, String encoding)
			throws Exception {
		ByteArrayOutputStream outStream = null;

		outStream = new ByteArrayOutputStream();

		int len = -1;
		byte[] buffer = new byte[1024];

		// Reads until end of stream in 1024-byte chunks, and decodes only at the end so multibyte
		// characters split across chunks stay intact. The stream is not closed here.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}

		return new String(outStream.toByteArray(), encoding);
	}

	/**
	 * Utility method to convert a string to a primitive where possible. It tries
	 * a boolean, then a BigDecimal (for digit-led text containing '+' or '-'),
	 * an Integer, a Long, a BigInteger and finally a finite Double. Failing
	 * these it simply returns the string.
	 * 
	 * @param text
	 *            Representation of the primitive.
	 * @return The converted object, or the text as is.
	 */
	public static Object toPrimitive(String text) {

		if (text == null)
			return text;

		// Keeps the untrimmed original, so blank or unparseable input comes back exactly as it was
		// given.
		Object primitive = text;

		text = text.trim();

		if ("".equals(text)) {
			return primitive;
		}

		// Matching ignores case, and Boolean.valueOf does the same, so "TRUE" becomes
		// Boolean.TRUE.
		if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
			primitive = Boolean.valueOf(text);
			return primitive;
		}

		// Only text that starts with a digit and contains a sign goes to BigDecimal, so "1e-5" and
		// "2E+3" become BigDecimal while "-5" stays Integer. A failed parse falls through to the
		// integer chain.
		if (Character.isDigit(text.charAt(0))
				&& (text.indexOf('+') != -1 || text.indexOf('-') != -1)) {
			try {
				primitive = new BigDecimal(text);
				return primitive;
			} catch (Exception ex) {
				// Not a decimal; try the other number types
			}
		}

		// Tried from narrowest to widest: "123" gives Integer, "3000000000" gives Long, and twenty
		// digits give BigInteger. Only text none of them accept reaches Double.
		try {
			primitive = Integer.valueOf(text);
			return primitive;
		} catch (Exception ex) {
			try {
				primitive = Long.valueOf(text);
				return primitive;
			} catch (Exception ex2) {

				try {
					primitive = new BigInteger(text);
					return primitive;
				} catch (Exception e) {

					try {
						// Double accepts "Infinity", "NaN" and hex floats, so the result is
						// checked before it is kept.
						Double v = Double.valueOf(text);
						if (v.isInfinite() || v.isNaN()) {
							// "Infinity" and "NaN" are kept as text
							primitive = text;
						} else {

							primitive = v;
						}
						return primitive;
					} catch (Exception e1) {
					}

				}
			}
		}

		return primitive;
	}

	/**
	 * Check if a JSON string is an object with a single key equal to the given
	 * root name, whose value is not an array of more than one element.
	 */

	public static boolean hasJsonRoot(String jsonMsg, String root) {
		try {
			final JDocument jdoc = JSONParser.newInstance().parse(
					new StringReader(jsonMsg));
			// Top-level arrays and scalars are rejected before the size check.
			if (!JSONObject.class.isInstance(jdoc)) {
				// Definitely not badgerfish json if it isn't an object.
				return false;
			}
			final JSONObject jo = (JSONObject) jdoc;
			if (jo.size() != 1) {
				return false;
			}
			// The size check above means this loop runs exactly once; it only reads the single
			// key.
			for (String key : jo.entries().keySet()) {
				if (!key.equals(root)) {
					return false;
				}
				JSONValue jv = (JSONValue) jo.entries().get(key);
				// A one-element array still passes, and so does an empty one.
				if (JSONArray.class.isInstance(jv)) {
					JSONArray ja = (JSONArray) jv;
					if (ja.size() > 1) {
						return false;
					}
				}
			}
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
	
	/**
	 * check if the main json has only one root element, and if the root value is a JSONArray, that its size is at most 1.
	 * 
	 * @param json
	 *            it is main json string
	 * @param isBadgerfish
	 *            if it is badgerfish style, the root key must not start with
	 *            "@" (attrs) or "$" (contents), and the root value must not be
	 *            an array.
	 */
	public static boolean hasJsonRoot(String json, boolean isBadgerfish) {
		try {
			final JDocument jdoc = JSONParser.newInstance().parse(
					new StringReader(json));
			if (!JSONObject.class.isInstance(jdoc)) {
				// Definitely not badgerfish json if it isn't an object.
				return false;
			}
			final JSONObject jo = (JSONObject) jdoc;
			if (jo.size() != 1) {
				return false;
			}
			for (String key : jo.entries().keySet()) {

				// With isBadgerfish set, any array value fails, even an empty or single one.
				// Without it, only arrays longer than one fail.
				if (isBadgerfish && (key.startsWith("@")
						|| key.startsWith("$"))) {
					return false;
				}
				JSONValue jv = (JSONValue) jo.entries().get(key);
				if (JSONArray.class.isInstance(jv)) {
					if (isBadgerfish) {
						return false;
					}
					JSONArray ja = (JSONArray) jv;
					if (ja.size() > 1) {
						return false;
					}
				}

			}
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean validateJsonValue(String value) {
		// "null" must match case exactly, but true/false do not. Anything Double.valueOf accepts
		// passes, including "NaN", "Infinity" and leading or trailing spaces. A null value throws
		// NullPointerException, which is not caught here.
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)
				|| "null".equals(value)) {
			return true;
		} else {
			try {
				Double.valueOf(value);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Append root tag to a string, it will enable string as xml.
	 */
	public static String appendRoot(String xmlString, String root) {
		StringBuilder s = new StringBuilder();
		// Neither root nor xmlString is escaped; the text is inserted verbatim.
		s.append("<").append(root).append(">").append(xmlString).append("</")
				.append(root).append(">");
		return s.toString();
	}

	/**
	 * Returns a non-empty message for the throwable, falling back to its cause
	 * and finally to its class name.
	 */
	public static String getErrorMsg(Throwable e) {
		String errorMsg = e.getMessage();

		// Null or whitespace-only counts as missing at every step.
		if (errorMsg == null || "".equals(errorMsg.trim())) {
			errorMsg = e.getLocalizedMessage();
		}
		if ((errorMsg == null || "".equals(errorMsg.trim()))
				&& e.getCause() != null) {
			// Recurses down the cause chain, so the deepest non-blank message wins, before falling
			// back to this throwable's class name.
			errorMsg = getErrorMsg(e.getCause());
		}
		if (errorMsg == null || "".equals(errorMsg.trim())) {
			errorMsg = e.getClass().getName();
		}
		return errorMsg;
	}
}
