// Stand-in for the host engine's API: turns a list of values into an array of the wanted class.
package com.tibco.xml.conversion.helpers;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayConversionUtilities {
    /** Primitive components are unboxed. */
    public static Object toPrimitiveArray(List values, Class arrayClass) {
        Object array = Array.newInstance(arrayClass.getComponentType(), values.size());
        for (int i = 0; i < values.size(); i++) {
            Array.set(array, i, values.get(i));
        }
        return array;
    }
}
