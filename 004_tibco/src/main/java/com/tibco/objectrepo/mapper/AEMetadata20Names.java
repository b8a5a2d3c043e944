package com.tibco.objectrepo.mapper;

import java.util.Set;

/**
 * Names of adapter metadata (classes, attributes) as XML names.
 */
public class AEMetadata20Names {
    /** The name with each character an XML name can't hold where it stands replaced by '_'. */
    public static String makeValidName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Only a letter or '_' may open the name, while digits, '-' and '.' are allowed after
            // it. For example, "1a b" gives "_a_b".
            boolean ok = i == 0 ? Character.isLetter(c) || c == '_'
                    : Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            sb.append(ok ? c : '_');
        }
        // An empty name gives "_", so the result is never empty.
        return sb.length() == 0 ? "_" : sb.toString();
    }

    /** A valid name not yet in taken: a number is appended while the name is taken. */
    public static String makeValidName(String name, Set taken) {
        String base = makeValidName(name);
        String result = base;
        // With "x" and "x1" taken, "x" becomes "x2". A null set keeps the name as it is.
        for (int n = 1; taken != null && taken.contains(result); n++) {
            result = base + n;
        }
        return result;
    }
}
