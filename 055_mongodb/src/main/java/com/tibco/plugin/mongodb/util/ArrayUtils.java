/*
 * Joins two arrays into a new array. The new array's element type is the first array's runtime
 * component type, and it holds the first array's elements, then the second's.
 */
package com.tibco.plugin.mongodb.util;

import java.lang.reflect.Array;

public abstract class ArrayUtils {
	 public static <T> T[] concatenate(T[] first, T[] second) {

	        int firstLen = first.length;
	        int secondLen = second.length;

	        @SuppressWarnings("unchecked")
	        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), firstLen + secondLen);
	        System.arraycopy(first, 0, result, 0, firstLen);
	        System.arraycopy(second, 0, result, firstLen, secondLen);

	        return result;
	    }
}
