package cn.torvinor.datar.xml;

import cn.torvinor.datar.exception.ValidationException;

/**
 * XML character rules (XML 1.0 fifth edition): name characters, legal text characters and the
 * predefined entities.
 */
public class XmlChar {

	/**
	 * Stands in for each invalid character of a name when invalid characters are replaced.
	 */
	public static final String DEFAULT_NAME_SPECAIL_REPLACER = "_";

	/**
	 * ENTITY_NAMES[i] names ENTITY_CHARS.charAt(i); both must keep the same order.
	 */
	private static final String[] ENTITY_NAMES = { "amp", "lt", "gt", "quot", "apos" };
	private static final String ENTITY_CHARS = "&<>\"'";

	private static boolean isNameStartChar(int c) {
		return c == ':' || (c >= 'A' && c <= 'Z') || c == '_' || (c >= 'a' && c <= 'z')
				|| (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
				|| (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || (c >= 0x200C && c <= 0x200D)
				|| (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF)
				|| (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0xEFFFF);
	}

	private static boolean isNameChar(int c) {
		return isNameStartChar(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
				|| (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
	}

	private static boolean isValidChar(int c) {
		// The Char production: tab, line feed, carriage return and the ranges that leave out
		// surrogates, U+FFFE and U+FFFF.
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);
	}

	/**
	 * Whether the text is an XML Name; a colon is allowed as in the Name production.
	 */
	public static boolean isValidName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length();) {
			// Walks by code point, so a supplementary character, two chars long, is checked as
			// one.
			int c = name.codePointAt(i);
			if (i == 0 ? !isNameStartChar(c) : !isNameChar(c)) {
				return false;
			}
			i += Character.charCount(c);
		}
		return true;
	}

	public static String validateName(String name, boolean replaceInvalid) {
		return validateName(name, replaceInvalid, DEFAULT_NAME_SPECAIL_REPLACER);
	}

	/**
	 * Cleans one part of a qualified name (a prefix or a local part), so a colon counts as
	 * invalid here. Each invalid character is replaced by placeHolder, or dropped when
	 * replaceInvalid is false, e.g. "@id" gives "_id" or "id".
	 * 
	 * @return the cleaned name; null or empty names are returned as they are
	 */
	public static String validateName(String name, boolean replaceInvalid, String placeHolder) {
		if (name == null || name.length() == 0) {
			return name;
		}
		StringBuilder sb = null;
		for (int i = 0; i < name.length();) {
			int c = name.codePointAt(i);
			int n = Character.charCount(c);
			// A colon is invalid here although isValidName accepts it, since this cleans a single
			// part of a qualified name.
			boolean valid = c != ':' && (i == 0 ? isNameStartChar(c) : isNameChar(c));
			if (!valid && sb == null) {
				// The builder starts only at the first invalid character, with the valid prefix; a
				// name with none is returned unchanged.
				sb = new StringBuilder(name.substring(0, i));
			}
			if (sb != null) {
				if (valid) {
					sb.appendCodePoint(c);
				} else if (replaceInvalid && placeHolder != null) {
					sb.append(placeHolder);
				}
			}
			i += n;
		}
		return sb == null ? name : sb.toString();
	}

	/**
	 * Checks that every character may appear in an XML document.
	 * 
	 * @param replaceInvalid true drops invalid characters, false rejects them
	 * @throws ValidationException when an invalid character is found and not dropped
	 */
	public static String validateText(String text, boolean replaceInvalid) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = null;
		for (int i = 0; i < text.length();) {
			int c = text.codePointAt(i);
			int n = Character.charCount(c);
			if (!isValidChar(c)) {
				if (!replaceInvalid) {
					throw new ValidationException("An invalid XML character (Unicode: 0x"
							+ Integer.toHexString(c).toUpperCase() + ") was found in [" + text + "]");
				}
				if (sb == null) {
					// Copies the valid prefix; invalid code points are never appended.
					sb = new StringBuilder(text.substring(0, i));
				}
			} else if (sb != null) {
				sb.appendCodePoint(c);
			}
			i += n;
		}
		return sb == null ? text : sb.toString();
	}

	/**
	 * Escapes &amp;, &lt;, &gt;, quotes and apostrophes. An ampersand that already starts a
	 * predefined entity or a character reference is kept, so escaping twice changes nothing.
	 */
	public static String escape(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int index = ENTITY_CHARS.indexOf(c);
			// An ampersand that already starts a reference stays, e.g. "&amp;" is not turned into
			// "&amp;amp;".
			if (index == -1 || (c == '&' && referenceLength(text, i) > 0)) {
				sb.append(c);
			} else {
				sb.append('&').append(ENTITY_NAMES[index]).append(';');
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the predefined entities and character references by their characters; any other
	 * ampersand is kept.
	 */
	public static String unescape(String text) {
		if (text == null || text.indexOf('&') == -1) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int len = c == '&' ? referenceLength(text, i) : 0;
			if (len == 0) {
				sb.append(c);
				continue;
			}
			// ref is the text between '&' and ';', e.g. "#x41" for "&#x41;".
			String ref = text.substring(i + 1, i + len - 1);
			if (ref.charAt(0) == '#') {
				boolean hex = ref.charAt(1) == 'x';
				// referenceLength has checked the digits and the 0x10FFFF limit, so parseInt and
				// appendCodePoint can not fail here.
				sb.appendCodePoint(Integer.parseInt(ref.substring(hex ? 2 : 1), hex ? 16 : 10));
			} else {
				for (int k = 0; k < ENTITY_NAMES.length; k++) {
					if (ENTITY_NAMES[k].equals(ref)) {
						sb.append(ENTITY_CHARS.charAt(k));
					}
				}
			}
			i += len - 1;
		}
		return sb.toString();
	}

	/**
	 * Trims the XML white space characters (space, tab, carriage return, line feed) at both ends.
	 */
	public static String trim(String text) {
		if (text == null) {
			return null;
		}
		int start = 0, end = text.length();
		// Unlike String.trim, control characters other than tab, carriage return and line feed are
		// kept.
		while (start < end && isWhitespace(text.charAt(start))) {
			start++;
		}
		while (end > start && isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(start, end);
	}

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	/**
	 * Length of the reference "&amp;name;" or "&amp;#n;" starting at index, 0 if none starts
	 * there.
	 */
	private static int referenceLength(String text, int index) {
		// The first ';' after the ampersand ends the candidate, whatever lies between.
		int end = text.indexOf(';', index);
		// At least two characters must lie between '&' and ';'; "&lt;" and "&#9;" are the shortest
		// forms.
		if (end == -1 || end - index < 3) {
			return 0;
		}
		String ref = text.substring(index + 1, end);
		if (ref.charAt(0) == '#') {
			// ref has at least two characters here, so charAt(1) exists; only a lowercase 'x'
			// marks hex.
			boolean hex = ref.charAt(1) == 'x';
			String digits = ref.substring(hex ? 2 : 1);
			// At most six digits keeps parseInt from overflowing; "#x10FFFF" has exactly six.
			if (digits.length() == 0 || digits.length() > 6) {
				return 0;
			}
			for (int i = 0; i < digits.length(); i++) {
				if (Character.digit(digits.charAt(i), hex ? 16 : 10) == -1) {
					return 0;
				}
			}
			// The length runs from '&' through ';', e.g. 5 for "&amp;".
			return Integer.parseInt(digits, hex ? 16 : 10) > 0x10FFFF ? 0 : end - index + 1;
		}
		for (String name : ENTITY_NAMES) {
			if (name.equals(ref)) {
				return end - index + 1;
			}
		}
		return 0;
	}
}
