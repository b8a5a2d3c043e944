package cn.torvinor.datar.json;

/**
 * JSON string escaping, see http://json.org/
 */
public class JSONChar {

	/**
	 * Characters that may follow a backslash in a JSON string, 'u' aside.
	 */
	private static final String ESCAPED_CHARS = "\"\\/bfnrt";
	/**
	 * Lines up with ESCAPED_CHARS by position: the letter at index i unescapes to the character at
	 * index i.
	 */
	private static final String CONTROL_CHARS = "\"\\/\b\f\n\r\t";

	public static String escape(String str, boolean forwardSlashEscaping) {
		return escape(str, forwardSlashEscaping, true);
	}

	/**
	 * Escapes quotes, backslashes and control characters, and forward slashes when asked.
	 * 
	 * @param str text to escape
	 * @param forwardSlashEscaping whether '/' becomes "\/"
	 * @param json2xml true when the text comes from a JSON source and already holds escapes:
	 *            a backslash starting a valid escape is then kept as it is, so escaping twice
	 *            changes nothing; false escapes every backslash
	 * @return escaped text, null for null
	 */
	public static String escape(String str, boolean forwardSlashEscaping, boolean json2xml) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length() + 8);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\\':
				// Only with json2xml is an existing escape kept, e.g. a backslash before 'n' stays
				// as is; otherwise every backslash doubles.
				int len = json2xml ? escapeLength(str, i) : 0;
				if (len > 0) {
					sb.append(str, i, i + len);
					i += len - 1;
				} else {
					sb.append("\\\\");
				}
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '/':
				sb.append(forwardSlashEscaping ? "\\/" : "/");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < ' ') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Turns escapes back into the characters they stand for; a backslash that starts no valid
	 * escape is kept.
	 * 
	 * @param str escaped text
	 * @param forwardSlashUnescaping whether "\/" becomes '/'; otherwise it is kept
	 * @return plain text, null for null
	 */
	public static String unescape(String str, boolean forwardSlashUnescaping) {
		if (str == null || str.indexOf('\\') == -1) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int len = c == '\\' ? escapeLength(str, i) : 0;
			if (len == 0) {
				sb.append(c);
				continue;
			}
			char e = str.charAt(i + 1);
			if (e == 'u') {
				// escapeLength has already checked the four hex digits, so parseInt can not fail
				// here.
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
			} else if (e == '/' && !forwardSlashUnescaping) {
				sb.append("\\/");
			} else {
				sb.append(CONTROL_CHARS.charAt(ESCAPED_CHARS.indexOf(e)));
			}
			i += len - 1;
		}
		return sb.toString();
	}

	/**
	 * Length of the escape starting with the backslash at index, 0 if it starts none.
	 */
	private static int escapeLength(String str, int index) {
		// A backslash at the very end starts no escape and is kept.
		if (index + 1 >= str.length()) {
			return 0;
		}
		char e = str.charAt(index + 1);
		if (ESCAPED_CHARS.indexOf(e) != -1) {
			return 2;
		}
		if (e != 'u' || index + 6 > str.length()) {
			return 0;
		}
		for (int i = index + 2; i < index + 6; i++) {
			if (Character.digit(str.charAt(i), 16) == -1) {
				return 0;
			}
		}
		return 6;
	}
}
