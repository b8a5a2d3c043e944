/*
 * Defines the three fixed sources a model plug-in's code can come from, each pairing an int code
 * with a name and a literal string, and looks them up by string or by code. The constructor is
 * private, so callers such as the factory's string conversion reach these constants through get.
 */
package com.tibco.plugin.edk.model.framework;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * What a model plug-in's code is generated from.
 */
public final class ModelSourceType extends AbstractEnumerator {
    public static final int ECORE = 0;
    public static final ModelSourceType ECORE_LITERAL = new ModelSourceType(ECORE, "ECORE", "ECORE");
    public static final int GENMODEL = 1;
    public static final ModelSourceType GENMODEL_LITERAL = new ModelSourceType(GENMODEL, "GENMODEL", "GENMODEL");
    public static final int XSD = 2;
    public static final ModelSourceType XSD_LITERAL = new ModelSourceType(XSD, "XSD", "XSD");

    /**
     * Each literal's position here must equal its int value, because get(int) indexes this array
     * directly: get(2) returns XSD_LITERAL only because XSD_LITERAL sits at index 2.
     */
    private static final ModelSourceType[] VALUES_ARRAY = new ModelSourceType[] { ECORE_LITERAL, GENMODEL_LITERAL, XSD_LITERAL };

    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /** The literal with the given name or literal string, or null. */
    public static ModelSourceType get(String literal) {
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            ModelSourceType result = VALUES_ARRAY[i];
            if (result.toString().equals(literal) || result.getName().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /** The literal with the given value, or null. */
    public static ModelSourceType get(int value) {
        return value >= 0 && value < VALUES_ARRAY.length ? VALUES_ARRAY[value] : null;
    }

    private ModelSourceType(int value, String name, String literal) {
        super(value, name, literal);
    }
}
