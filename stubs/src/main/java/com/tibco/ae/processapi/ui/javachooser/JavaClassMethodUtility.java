// Stand-in for the host designer's API: calls a method chosen in the Java class chooser.
package com.tibco.ae.processapi.ui.javachooser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaClassMethodUtility {
    /** A static method takes a null target. */
    public static Object invokeMethod(Method method, Object target, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }
}
