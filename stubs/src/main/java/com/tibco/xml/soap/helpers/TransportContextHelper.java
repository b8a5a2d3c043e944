// Stand-in for the host engine's API: reads a context's fields.
package com.tibco.xml.soap.helpers;

import com.tibco.xml.soap.api.transport.TransportContext;

public class TransportContextHelper {
    /** The field's value as a string (the first of repeated values); null when absent. */
    /** A field the engine adds for itself ("http:method"): its name has a prefix, and it is no header. */
    public static boolean isSyntheticName(String name) {
        return name.indexOf(':') >= 0;
    }

    public static String getStringValue(TransportContext context, String name) {
        Object value = context.getFieldMap().get(name);
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length == 0 ? null : values[0];
        }
        return value == null ? null : value.toString();
    }

    /** Copies the engine's own fields (prefixed names) of one context into another. */
    public static void copySyntheticFields(TransportContext from, TransportContext to) {
        if (from == null || to == null || from == to) {
            return;
        }
        for (Object o : from.getFieldMap().entrySet()) {
            java.util.Map.Entry e = (java.util.Map.Entry) o;
            if (e.getKey() instanceof String && isSyntheticName((String) e.getKey()) && !to.getFieldMap().containsKey(e.getKey())) {
                to.getFieldMap().put(e.getKey(), e.getValue());
            }
        }
    }
}
