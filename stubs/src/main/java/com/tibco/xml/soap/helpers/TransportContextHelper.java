// Stand-in for the host engine's API: reads a context's fields.
package com.tibco.xml.soap.helpers;

import com.tibco.xml.soap.api.transport.TransportContext;

public class TransportContextHelper {
    /** The field's value as a string (the first of repeated values); null when absent. */
    public static String getStringValue(TransportContext context, String name) {
        Object value = context.getFieldMap().get(name);
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length == 0 ? null : values[0];
        }
        return value == null ? null : value.toString();
    }
}
