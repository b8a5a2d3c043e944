/*
 * Defines six fixed release-unit kinds, each an int code paired with an identical name and literal
 * string, and resolves them by string or by code. The constructor is private, so these constants
 * are the only instances and can be compared by identity.
 */
package com.tibco.plugin.edk.model.framework;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * The kind of a release unit (which part of a palette it ships).
 */
public final class ReleaseUnitType extends AbstractEnumerator {
    public static final int COMMON = 0;
    public static final ReleaseUnitType COMMON_LITERAL = new ReleaseUnitType(COMMON, "COMMON", "COMMON");
    public static final int MODEL = 1;
    public static final ReleaseUnitType MODEL_LITERAL = new ReleaseUnitType(MODEL, "MODEL", "MODEL");
    public static final int RUNTIME = 2;
    public static final ReleaseUnitType RUNTIME_LITERAL = new ReleaseUnitType(RUNTIME, "RUNTIME", "RUNTIME");
    public static final int DESIGN = 3;
    public static final ReleaseUnitType DESIGN_LITERAL = new ReleaseUnitType(DESIGN, "DESIGN", "DESIGN");
    public static final int ADMIN = 4;
    public static final ReleaseUnitType ADMIN_LITERAL = new ReleaseUnitType(ADMIN, "ADMIN", "ADMIN");
    public static final int USER_RU = 5;
    public static final ReleaseUnitType USER_RU_LITERAL = new ReleaseUnitType(USER_RU, "USER_RU", "USER_RU");

    /**
     * The order must match the int codes, since get(int) uses the code as the index: USER_RU is 5
     * and sits last, at index 5.
     */
    private static final ReleaseUnitType[] VALUES_ARRAY = new ReleaseUnitType[] { COMMON_LITERAL, MODEL_LITERAL, RUNTIME_LITERAL, DESIGN_LITERAL, ADMIN_LITERAL, USER_RU_LITERAL };

    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /** The literal with the given name or literal string, or null. */
    public static ReleaseUnitType get(String literal) {
        // A linear scan compares the argument with both the literal and the name. Matching is
        // exact and case-sensitive, so "DESIGN" finds DESIGN_LITERAL, while "design" falls through
        // to null, as does a null argument.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            ReleaseUnitType result = VALUES_ARRAY[i];
            if (result.toString().equals(literal) || result.getName().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /** The literal with the given value, or null. */
    public static ReleaseUnitType get(int value) {
        // The range check turns out-of-range codes such as -1 or 6 into null instead of an array
        // index exception.
        return value >= 0 && value < VALUES_ARRAY.length ? VALUES_ARRAY[value] : null;
    }

    private ReleaseUnitType(int value, String name, String literal) {
        super(value, name, literal);
    }
}
