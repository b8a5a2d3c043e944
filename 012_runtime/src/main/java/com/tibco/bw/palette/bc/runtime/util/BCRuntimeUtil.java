package com.tibco.bw.palette.bc.runtime.util;

public class BCRuntimeUtil {
	
	public BCRuntimeUtil() {}
	
	/**
	 * Return a unique id string, each of the following symbols will be converted
	 * to a string in the id.<br>
	 * e.g. :<br>
	 * <li>space --> _1</li>
	 * <li>/ --> _2</li>
	 * <li>\ --> _3</li>
	 * <li>: --> _4</li>
	 * <li>* --> _5</li>
	 * <li>? --> _6</li>
	 * <li>" --> _7</li>
	 * <li>< --> _8</li>
	 * <li>> --> _9</li>
	 * <li>| --> _10</li>
	 * 
	 * @return a unique string
	 */
	public static String getGUID() {
		// The generated id is rewritten character by character; any character not listed below is
		// copied unchanged.
		String GUID = (new MGUIDGenerator()).newGUID().toString();
		StringBuffer buffer = new StringBuffer();
		char c;
		// Each listed character becomes an underscore code, so the result can be longer than the
		// raw id. For example, "a:b" becomes "a_4b".
		for (int i = 0; i < GUID.length(); i++) {
			c = GUID.charAt(i);
			if (c == ' ') {
				buffer.append("_1");
			} else if (c == '/') {
				buffer.append("_2");
			} else if (c == '\\') {
				buffer.append("_3");
			} else if (c == ':') {
				buffer.append("_4");
			} else if(c == '*') {
				buffer.append("_5");
			} else if(c == '?') {
				buffer.append("_6");
			} else if(c == '"') {
				buffer.append("_7");
			} else if(c == '<') {
				buffer.append("_8");
			} else if(c == '>') {
				buffer.append("_9");
			} else if(c == '|') {
				buffer.append("_10");
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
