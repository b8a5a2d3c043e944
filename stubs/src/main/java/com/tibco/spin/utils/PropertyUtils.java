// Stand-in for the host engine's API: a JNDI property given as name, type and text, as a name and typed value.
package com.tibco.spin.utils;

import com.tibco.util.Pair;

public class PropertyUtils {
    /** Types: string (default), boolean, int/integer, long, short, byte, float, double. */
    public static Pair makePropertyPair(String name, String type, String value) throws Exception {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("no property name");
        }
        String t = type == null ? "string" : type.toLowerCase();
        Object v;
        if (t.equals("boolean")) {
            v = Boolean.valueOf(value);
        } else if (t.equals("int") || t.equals("integer")) {
            v = Integer.valueOf(value.trim());
        } else if (t.equals("long")) {
            v = Long.valueOf(value.trim());
        } else if (t.equals("short")) {
            v = Short.valueOf(value.trim());
        } else if (t.equals("byte")) {
            v = Byte.valueOf(value.trim());
        } else if (t.equals("float")) {
            v = Float.valueOf(value.trim());
        } else if (t.equals("double")) {
            v = Double.valueOf(value.trim());
        } else {
            v = value;
        }
        return new Pair(name, v);
    }
}
