package com.tibco.objectrepo.mapper;

/**
 * Helpers shared by the mappers.
 */
public class MapperUtilities {
    /**
     * Escapes each character of s found in chars as '%' and its two hex digits; '%' itself is
     * escaped too, so the escaping can be undone. With escapeNonAscii, characters above 0x7e are
     * escaped the same way (as %uXXXX).
     */
    public static String escape(String s, String chars, boolean escapeNonAscii) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // '%' is always escaped, so escape("a/b%", "/", false) gives "a%2Fb%25".
            if (c == '%' || chars.indexOf(c) >= 0) {
                // "%02X" sets a minimum width only, so a char above 0xFF in chars prints all its
                // hex digits.
                sb.append('%').append(String.format("%02X", (int) c));
            } else if (escapeNonAscii && c > 0x7e) {
                // Characters listed in chars take the %XX form first. Otherwise 'é' (0xE9) gives
                // "%u00E9", and 0x7f is escaped too.
                sb.append("%u").append(String.format("%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
