// Stand-in for the host engine's API: gives object factories the project's global variables.
package com.tibco.objectrepo.object;

public interface SubstitutionVariableAccessor {
    /** The value with its %%name%% variables replaced; context names the project. */
    /** The same; strict is whether an undefined variable fails (here it always does). */
    default String substitute(String value, String context, boolean strict) throws com.tibco.objectrepo.NotFoundException {
        return substitute(value, context);
    }

    default String substitute(String value, String context) throws com.tibco.objectrepo.NotFoundException {
        int start = value == null ? -1 : value.indexOf("%%");
        int end = start < 0 ? -1 : value.indexOf("%%", start + 2);
        if (end > start) {
            throw new com.tibco.objectrepo.NotFoundException("global variable " + value.substring(start + 2, end) + " is not defined");
        }
        return value;
    }

    /** The global variable's value, or null when it is not defined. */
    default String getVarValue(String name) {
        return null;
    }
}
