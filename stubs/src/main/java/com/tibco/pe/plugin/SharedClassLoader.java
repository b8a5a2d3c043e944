// Stand-in for the host engine's API: the class loader the Java activities share; it holds the classes they load from bytes and the archives they name.
package com.tibco.pe.plugin;

import com.tibco.bw.store.RepoAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedClassLoader extends URLClassLoader {
    private static SharedClassLoader instance;
    private final Map<String, byte[]> classBytes = new ConcurrentHashMap<>();

    private SharedClassLoader(ClassLoader parent) {
        super(new URL[0], parent);
    }

    public static synchronized SharedClassLoader getInstance() {
        if (instance == null) {
            instance = new SharedClassLoader(SharedClassLoader.class.getClassLoader());
        }
        return instance;
    }

    /** Drops the loaded classes and archives; later loads start afresh. */
    public static synchronized void reset() {
        instance = null;
    }

    /** Keeps the bytes of a class to define it on its first load (the parent argument is not used). */
    public static void addClass(ClassLoader parent, String className, byte[] bytes) {
        getInstance().classBytes.put(className, bytes);
    }

    /** Adds an archive, a project path (or an absolute file), to the classes the loader finds; gives the loader. */
    public static ClassLoader updateClassLoader(RepoAgent agent, String archive) {
        if (archive == null || archive.length() == 0) {
            return getInstance();
        }
        try {
            File f = new File(archive);
            URL url = f.isAbsolute() && f.exists() ? f.toURI().toURL()
                    : URI.create(agent.getAbsoluteURIFromProjectRelativeURI(archive)).toURL();
            getInstance().addURL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("not an archive path: " + archive, e);
        }
        return getInstance();
    }

    /** The class path the designer compiles against: the JVM's, then the archives added. */
    public static String getClassPathString() {
        StringBuilder sb = new StringBuilder(System.getProperty("java.class.path"));
        for (URL u : getInstance().getURLs()) {
            sb.append(File.pathSeparator).append(new File(URI.create(u.toString())).getPath());
        }
        return sb.toString();
    }

    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = classBytes.get(name);
        if (bytes != null) {
            return defineClass(name, bytes, 0, bytes.length);
        }
        return super.findClass(name);
    }
}
