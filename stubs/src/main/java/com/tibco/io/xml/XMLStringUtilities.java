// Stand-in for the host engine's API: reads the name="value" pairs of an XML declaration.
package com.tibco.io.xml;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLStringUtilities {
    private static final Pattern PAIR = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    public static Map getNameValuePairs(String text, boolean lowerCaseNames) {
        Map<String, String> pairs = new HashMap<>();
        Matcher m = PAIR.matcher(text);
        while (m.find()) {
            String name = lowerCaseNames ? m.group(1).toLowerCase() : m.group(1);
            pairs.put(name, m.group(3) != null ? m.group(3) : m.group(4));
        }
        return pairs;
    }

    /** Whether an XML name may start with the character (a letter, '_' or ':'). */
    public static boolean isNameStartChar(char c) {
        return Character.isLetter(c) || c == '_' || c == ':';
    }
}
