/*
 * Defines the three fixed binding type categories as EMF enumerator literals. Each has an int
 * value, a name and a literal string, the last two equal, and it sits in VALUES_ARRAY at the index
 * equal to its value. The two get methods look a literal up by string or by int and return null
 * when none matches.
 */
package com.tibco.plugin.edk.model.framework;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * A binding type's category.
 */
public final class BTCategory extends AbstractEnumerator {
    public static final int SERVICEONLY = 0;
    public static final BTCategory SERVICEONLY_LITERAL = new BTCategory(SERVICEONLY, "SERVICEONLY", "SERVICEONLY");
    public static final int REFERENCEONLY = 1;
    public static final BTCategory REFERENCEONLY_LITERAL = new BTCategory(REFERENCEONLY, "REFERENCEONLY", "REFERENCEONLY");
    public static final int SERVICEANDREFERENCE = 2;
    public static final BTCategory SERVICEANDREFERENCE_LITERAL = new BTCategory(SERVICEANDREFERENCE, "SERVICEANDREFERENCE", "SERVICEANDREFERENCE");

    /**
     * The order must follow the int constants, since get(int) indexes this array by value.
     */
    private static final BTCategory[] VALUES_ARRAY = new BTCategory[] { SERVICEONLY_LITERAL, REFERENCEONLY_LITERAL, SERVICEANDREFERENCE_LITERAL };

    /**
     * A read-only view; adding to it throws UnsupportedOperationException.
     */
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /** The literal with the given name or literal string, or null. */
    public static BTCategory get(String literal) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            BTCategory result = VALUES_ARRAY[i];
            // Matches the literal string (what toString gives) or the name; a null argument
            // matches nothing.
            if (result.toString().equals(literal) || result.getName().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /** The literal with the given value, or null. */
    public static BTCategory get(int value) {
        // A value outside 0 to 2, such as -1 or 3, gives null rather than an exception.
        return value >= 0 && value < VALUES_ARRAY.length ? VALUES_ARRAY[value] : null;
    }

    private BTCategory(int value, String name, String literal) {
        super(value, name, literal);
    }
}
