// Stand-in for the host engine's API: helpers of the migration tool.
package com.tibco.bw.migration.util;

public class MigrationUtils {
    /** A value holding a %%name%% reference. */
    public static boolean isGlobalVariableReference(String value) {
        if (value == null) {
            return false;
        }
        int start = value.indexOf("%%");
        return start >= 0 && value.indexOf("%%", start + 2) > start + 2;
    }
}
