// Stand-in for the host engine's API: array sorts.
package com.tibco.share.util;

import java.util.Arrays;
import java.util.Comparator;

public class Sort {
    /** Sorts the objects by their string form, descending (the order the callers' "descending by name" option takes). */
    public static void byName(Object[] objects) {
        Arrays.sort(objects, Comparator.comparing(String::valueOf).reversed());
    }
}
