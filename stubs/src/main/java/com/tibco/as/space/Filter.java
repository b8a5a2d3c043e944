// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A filter on tuples: comparisons (=, !=, <>, <, <=, >, >=) of a field with a literal, joined by and / or. */
class Filter {
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(=|!=|<>|<=|>=|<|>)\\s*('([^']*)'|\"([^\"]*)\"|\\S+)\\s*");
    private final List<List<String[]>> alternatives = new ArrayList<List<String[]>>();

    Filter(String text) throws ASException {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        for (String or : text.split("(?i)\\s+or\\s+")) {
            List<String[]> terms = new ArrayList<String[]>();
            for (String and : or.split("(?i)\\s+and\\s+")) {
                Matcher m = TERM.matcher(and);
                if (!m.matches()) {
                    throw new ASException(ASStatus.INVALID_ARG, "invalid filter: " + text);
                }
                String value = m.group(4) != null ? m.group(4) : m.group(5) != null ? m.group(5) : m.group(3);
                terms.add(new String[] {m.group(1), m.group(2), value});
            }
            alternatives.add(terms);
        }
    }

    boolean matches(Tuple tuple) {
        if (alternatives.isEmpty()) {
            return true;
        }
        for (List<String[]> terms : alternatives) {
            boolean all = true;
            for (String[] t : terms) {
                all &= test(tuple.get(t[0]), t[1], t[2]);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean test(Object value, String op, String literal) {
        if (value == null) {
            return false;
        }
        int c;
        if (value instanceof Number) {
            try {
                c = Double.compare(((Number) value).doubleValue(), Double.parseDouble(literal));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            c = String.valueOf(value).compareTo(literal);
        }
        switch (op) {
            case "=": return c == 0;
            case "!=": case "<>": return c != 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            default: return c >= 0;
        }
    }
}
