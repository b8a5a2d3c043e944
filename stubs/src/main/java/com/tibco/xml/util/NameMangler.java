// Stand-in for the host engine's API: makes names XML names (characters a name can't have as _xHHHH_) and back.
package com.tibco.xml.util;

public class NameMangler {
    /** Reverses mangle: each _xHHHH_ becomes the character of that code. */
    public static String unmangle(String name) {
        if (name == null || name.indexOf("_x") < 0) {
            return name;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_x([0-9A-F]{4})_").matcher(name);
        StringBuffer s = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(s, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(s).toString();
    }

    /** A name made an XML name: each character an XML name can't have there becomes _xHHHH_ (its code). */
    public static String mangle(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            s.append(ok ? String.valueOf(c) : String.format("_x%04X_", (int) c));
        }
        return s.toString();
    }

    /** A namespace name as it stands in names made from it. */
    public static String mangleNS(String namespace) {
        return namespace;
    }
}
