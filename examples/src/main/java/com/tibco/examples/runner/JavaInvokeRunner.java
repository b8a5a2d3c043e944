package com.tibco.examples.runner;

import com.tibco.bw.palette.shared.java.BWActivityContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Does the Java Invoke activity's part for a plain Java class: makes the object, hands it the
 * activity context through each method marked @BWActivityContext, calls the named method with
 * the arguments of the file (one a line, converted to the parameter types) and prints what it
 * returns or the exception. Module files (e.g. schemas) resolve against the working directory.
 * Usage: JavaInvokeRunner class method arguments.txt
 */
public class JavaInvokeRunner {

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("Usage: JavaInvokeRunner <class> <method> <arguments file>");
            System.exit(2);
        }
        Class<?> type = Class.forName(args[0]);
        Object target = type.getDeclaredConstructor().newInstance();
        // Every public method with the annotation, inherited ones included, gets the context
        // before any argument is read.
        for (Method m : type.getMethods()) {
            if (m.isAnnotationPresent(BWActivityContext.class)) {
                m.invoke(target, new RuntimeEngineRunner(type));
            }
        }
        List<String> lines = Files.readAllLines(Paths.get(args[2]), StandardCharsets.UTF_8);
        for (Method m : type.getMethods()) {
            // The first public method with that name and one parameter per line wins. Among
            // overloads with the same count, which one comes first depends on getMethods'
            // unspecified order.
            if (m.getName().equals(args[1]) && m.getParameterCount() == lines.size()) {
                Object[] values = new Object[lines.size()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> p = m.getParameterTypes()[i];
                    // Only boolean and int are converted, after trimming. Every other type gets
                    // the raw line. Boolean.valueOf reads anything but "true" as false; a bad int
                    // throws NumberFormatException.
                    values[i] = p == boolean.class ? Boolean.valueOf(lines.get(i).trim())
                            : p == int.class ? Integer.valueOf(lines.get(i).trim()) : lines.get(i);
                }
                try {
                    System.out.println(m.invoke(target, values));
                } catch (InvocationTargetException e) {
                    // Only exceptions the method itself throws are printed (exit 1); errors from
                    // invoke, such as mismatched types, propagate.
                    System.out.println("Exception: " + e.getCause());
                    System.exit(1);
                }
                return;
            }
        }
        // Reached when no method matches both the name and the line count.
        throw new NoSuchMethodException(args[1] + " with " + lines.size() + " arguments in " + args[0]);
    }
}
