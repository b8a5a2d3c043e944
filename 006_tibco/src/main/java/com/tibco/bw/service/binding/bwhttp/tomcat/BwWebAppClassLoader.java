package com.tibco.bw.service.binding.bwhttp.tomcat;

import org.apache.catalina.loader.WebappClassLoader;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

/**
 * Customized web application class loader for the embedded Tomcat. It always
 * delegates to the parent class loader first, then tries the system class
 * loader, and only then searches the local repositories.
 */
public class BwWebAppClassLoader extends WebappClassLoader {

	private final static Log log = LogFactory.getLog(BwWebAppClassLoader.class);

	/**
	 * Constructor for use with standard class loading.
	 */
	public BwWebAppClassLoader() {
		super();
		// Tomcat 7.0.109 leaves its deprecated system field unset; the lookups below go to it
		system = getSystemClassLoader();
	}

	/**
	 * Constructor for use with custom parent class loader.
	 * 
	 * @param parent
	 *            The parent class loader
	 */
	public BwWebAppClassLoader(ClassLoader parent) {
		super(parent);
		// Tomcat 7.0.109 leaves its deprecated system field unset; the lookups below go to it
		system = getSystemClassLoader();
	}
	
    /**
     * Lookup order is: this loader's cache, the JVM's loaded-class cache, the parent (or the
     * system loader if there is no parent), the system loader, a package-access check, then the
     * local repositories. Because parent and system always come first, a local class is used only
     * when neither of them can supply it.
     */
    public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if(log.isDebugEnabled()) {
            log.debug("loadClass(" + name + ", " + resolve + ")");
        }

        Class clazz = null;

        // Log if the loader has already been stopped
        if (!started) {
            // The exception is thrown and caught only to capture a stack trace for the log,
            // showing who asked a stopped loader for a class; loading still goes on.
            try {
                throw new IllegalStateException();
            } catch (IllegalStateException e) {
                log.info(BwWebAppClassLoader.sm.getString
                         ("webappClassLoader.stopped", name), e);
            }
        }

		// (0) Check our previously loaded local class cache
		clazz = findLoadedClass0(name);
		if (clazz != null) {
			if (log.isDebugEnabled())
				log.debug("  Returning class from cache");
			if (resolve)
				resolveClass(clazz);
			return (clazz);
		}

		// (0.1) Check our previously loaded class cache
		clazz = findLoadedClass(name);
		if (clazz != null) {
			if (log.isDebugEnabled())
				log.debug("  Returning class from cache");
			if (resolve)
				resolveClass(clazz);
			return (clazz);
		}
        
		// Parent-first delegation is always used
		boolean delegateLoad = true;

        // (1) Delegate to our parent if requested
        if (delegateLoad) {
            if (log.isDebugEnabled())
                log.debug("  Delegating to parent classloader1 " + parent);
            // A null parent falls back to the system loader, so this step then repeats step (2).
            ClassLoader loader = parent;
            if (loader == null)
                loader = system;
            try {
                clazz = loader.loadClass(name);
                if (clazz != null) {
                    if (log.isDebugEnabled())
                        log.debug("  Loading class from parent");
                    if (resolve)
                        resolveClass(clazz);
                    return (clazz);
                }
            } catch (ClassNotFoundException e) {
                // Not finding the class here is expected; fall through to the next source.
                ;
            }
        }

        // (2) Try the system class loader
        try {
        	clazz = system.loadClass(name);
	        if (clazz != null) {
	            if (resolve)
	                resolveClass(clazz);
	            return (clazz);
	        }
        } catch (ClassNotFoundException e) {
            ;
        }
        
        
        // (3) Check for a security violation
        if (securityManager != null) {
            // A name with no '.' has no package, so it skips the package-access check.
            int i = name.lastIndexOf('.');
            if (i >= 0) {
                try {
                    securityManager.checkPackageAccess(name.substring(0,i));
                } catch (SecurityException se) {
                    String error = "Security Violation, attempt to use " +
                        "Restricted Class: " + name;
                    log.info(error, se);
                    // The SecurityException is turned into ClassNotFoundException, so callers see
                    // an ordinary lookup failure.
                    throw new ClassNotFoundException(error, se);
                }
            }
        }

        if (log.isDebugEnabled())
            log.debug("  Searching local repositories");
        try {
            clazz = findClass(name);
            if (clazz != null) {
                if (log.isDebugEnabled())
                    log.debug("  Loading class from local repository");
                if (resolve)
                    resolveClass(clazz);
                return (clazz);
            }
        } catch (ClassNotFoundException e) {
            ;
        }

        // (4) Delegate to parent if not already done
        if (!delegateLoad) {
            if (log.isDebugEnabled())
                log.debug("  Delegating to parent classloader at end: " + parent);
            ClassLoader loader = parent;
            if (loader == null)
                loader = system;
            try {
                clazz = loader.loadClass(name);
                if (clazz != null) {
                    if (log.isDebugEnabled())
                        log.debug("  Loading class from parent");
                    if (resolve)
                        resolveClass(clazz);
                    return (clazz);
                }
            } catch (ClassNotFoundException e) {
                ;
            }
        }
        
        // Reached only when every source has failed.
        throw new ClassNotFoundException(name);
    }
}
