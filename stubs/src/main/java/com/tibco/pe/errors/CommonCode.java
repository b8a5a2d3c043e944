// Stand-in for the host engine's API: the message bundle of the common (BW-COMMON) codes.
package com.tibco.pe.errors;

public class CommonCode {
    public static final String COMMON_MESSAGE_PACKAGE = "com.tibco.pe.errors.CommonMessages";

    /** The designer's display name of a resource type's field; here the field's own name. */
    public static String getDisplayName(String resourceType, String field) {
        return field;
    }
}
