/*
 * Defines the three fixed development modes as EMF enumerator literals. Each has an int value, a
 * name and a literal string, the last two equal, and it sits in VALUES_ARRAY at the index equal to
 * its value. Literals are looked up by string or by int, and null comes back when none matches.
 */
package com.tibco.plugin.edk.model.framework;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * How an integration is developed.
 */
public final class ItDevelopmentMode extends AbstractEnumerator {
    public static final int DOWNONLY = 0;
    public static final ItDevelopmentMode DOWNONLY_LITERAL = new ItDevelopmentMode(DOWNONLY, "DOWNONLY", "DOWNONLY");
    public static final int UPONLY = 1;
    public static final ItDevelopmentMode UPONLY_LITERAL = new ItDevelopmentMode(UPONLY, "UPONLY", "UPONLY");
    public static final int UPANDDOWN = 2;
    public static final ItDevelopmentMode UPANDDOWN_LITERAL = new ItDevelopmentMode(UPANDDOWN, "UPANDDOWN", "UPANDDOWN");

    /**
     * Must list the literals in the order of their int values, because get(int) reads this array
     * by value.
     */
    private static final ItDevelopmentMode[] VALUES_ARRAY = new ItDevelopmentMode[] { DOWNONLY_LITERAL, UPONLY_LITERAL, UPANDDOWN_LITERAL };

    /**
     * A read-only view of the three literals; changing it throws UnsupportedOperationException.
     */
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /** The literal with the given name or literal string, or null. */
    public static ItDevelopmentMode get(String literal) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            ItDevelopmentMode result = VALUES_ARRAY[i];
            // Either the literal string or the name matches, so "UPONLY" finds UPONLY_LITERAL;
            // null finds nothing.
            if (result.toString().equals(literal) || result.getName().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /** The literal with the given value, or null. */
    public static ItDevelopmentMode get(int value) {
        // Only 0, 1 and 2 give a literal; any other value gives null.
        return value >= 0 && value < VALUES_ARRAY.length ? VALUES_ARRAY[value] : null;
    }

    private ItDevelopmentMode(int value, String name, String literal) {
        super(value, name, literal);
    }
}
