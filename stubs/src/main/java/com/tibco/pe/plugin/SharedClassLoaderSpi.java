// Stand-in for the host engine's API: lets RMI load classes through the shared class loader of the Java activities.
package com.tibco.pe.plugin;

import java.net.MalformedURLException;
import java.rmi.server.RMIClassLoader;
import java.rmi.server.RMIClassLoaderSpi;

public class SharedClassLoaderSpi extends RMIClassLoaderSpi {
    private final RMIClassLoaderSpi standard = RMIClassLoader.getDefaultProviderInstance();

    public Class<?> loadClass(String codebase, String name, ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException {
        return standard.loadClass(codebase, name, SharedClassLoader.getInstance());
    }

    public Class<?> loadProxyClass(String codebase, String[] interfaces, ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException {
        return standard.loadProxyClass(codebase, interfaces, SharedClassLoader.getInstance());
    }

    public ClassLoader getClassLoader(String codebase) throws MalformedURLException {
        return standard.getClassLoader(codebase);
    }

    public String getClassAnnotation(Class<?> cl) {
        return standard.getClassAnnotation(cl);
    }
}
