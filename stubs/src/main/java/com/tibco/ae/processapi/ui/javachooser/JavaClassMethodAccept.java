// Stand-in for the host designer's API: decides which methods and constructors the Java class chooser offers; by default the public ones.
package com.tibco.ae.processapi.ui.javachooser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaClassMethodAccept {
    public boolean acceptMethod(Method method) {
        return Modifier.isPublic(method.getModifiers());
    }

    public boolean acceptConstructor(Constructor constructor) {
        return Modifier.isPublic(constructor.getModifiers());
    }
}
