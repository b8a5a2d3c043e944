// Stand-in for the host engine's API: marks the method through which the Java Invoke activity hands a class its activity context.
package com.tibco.bw.palette.shared.java;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The engine calls each public method so marked, with the activity's context, before it calls
 * the method the activity invokes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BWActivityContext {
}
