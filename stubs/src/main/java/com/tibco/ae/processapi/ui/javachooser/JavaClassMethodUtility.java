// Stand-in for the host designer's API: calls a method chosen in the Java class chooser.
package com.tibco.ae.processapi.ui.javachooser;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JavaClassMethodUtility implements JavaClassMethodConstants {
    public static String getClassName(XiNode choice) {
        return XiChild.getString(choice, CLASS_NAME_FIELD);
    }

    public static String getMethodName(XiNode choice) {
        return XiChild.getString(choice, METHOD_NAME_FIELD);
    }

    public static String getClasspathName(XiNode choice) {
        return XiChild.getString(choice, CLASSPATH_FIELD);
    }

    /** Sets the library path; returns the node. */
    public static XiNode setClasspathName(XiNode choice, String classpath) {
        XiChild.setString(choice, CLASSPATH_FIELD, classpath);
        return choice;
    }

    /** Adds the choice's library to the shared class loader. */
    public static void updateClassLoader(RepoAgent agent, XiNode choice) {
        if (choice != null) {
            SharedClassLoader.updateClassLoader(agent, getClasspathName(choice));
        }
    }

    public static void updateClassLoader(DesignerDocument document, String archive) {
        SharedClassLoader.updateClassLoader(document.getRepoAgent(), archive);
    }

    public static boolean isConstructor(XiNode choice) {
        String className = getClassName(choice);
        String method = getMethodName(choice);
        return className != null && method != null && method.equals(className.substring(className.lastIndexOf('.') + 1));
    }

    public static Method getMethod(XiNode choice) throws ClassNotFoundException, NoSuchMethodException {
        return loadClass(getClassName(choice)).getMethod(getMethodName(choice), parameterTypes(choice));
    }

    public static Constructor getConstructor(XiNode choice) throws ClassNotFoundException, NoSuchMethodException {
        return loadClass(getClassName(choice)).getConstructor(parameterTypes(choice));
    }

    public static Object createNewInstance(Constructor constructor, Object[] args)
            throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return constructor.newInstance(args == null ? new Object[0] : args);
    }

    private static Class[] parameterTypes(XiNode choice) throws ClassNotFoundException {
        List<Class> types = new ArrayList<>();
        for (Iterator it = XiChild.getIterator(choice); it.hasNext();) {
            XiNode n = (XiNode) it.next();
            if (METHOD_PARAMETER_FIELD.equals(n.getName())) {
                types.add(loadClass(n.getStringValue().trim()));
            }
        }
        return types.toArray(new Class[0]);
    }

    /** A type name: a primitive, an array of a type (name[]), or a class of the shared class loader. */
    private static Class loadClass(String name) throws ClassNotFoundException {
        if (name == null) {
            throw new ClassNotFoundException("no class chosen");
        }
        if (name.endsWith("[]")) {
            return Array.newInstance(loadClass(name.substring(0, name.length() - 2)), 0).getClass();
        }
        switch (name) {
            case "boolean": return boolean.class;
            case "char": return char.class;
            case "byte": return byte.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default: return Class.forName(name, true, SharedClassLoader.getInstance());
        }
    }

    /** A static method takes a null target. */
    public static Object invokeMethod(Method method, Object target, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }
}
