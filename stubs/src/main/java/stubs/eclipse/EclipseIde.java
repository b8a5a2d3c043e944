// Stand-in for the host IDE: an Eclipse platform (Equinox, workspace, bundles) run in this process for the plug-ins that need one.
package stubs.eclipse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Starts Equinox with its workspace in a folder, installs the Eclipse and OSGi bundles of the
 * class path (from their jars) and the given plug-in bundle folders, starts the platform's core
 * bundles and then the plug-ins'. Every class comes from the class path (boot delegation, one copy
 * of each); BundleOfClass tells a class's bundle. The workbench's plug-in object exists (the
 * plug-ins log through it); runWorkbench runs the workbench itself for a UI job. The PDE project
 * natures are stand-ins (stubs/bundles/pde-natures).
 */
public class EclipseIde {

	private static BundleContext context;

	/** Started in this order; the class path's other bundles are only installed (and resolved). */
	private static final String[] STARTED = { "org.apache.felix.scr", "org.eclipse.equinox.common",
			"org.eclipse.core.jobs", "org.eclipse.equinox.registry", "org.eclipse.equinox.preferences",
			"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.runtime",
			"org.eclipse.core.filesystem", "org.eclipse.core.resources", "org.eclipse.jdt.core",
			"org.eclipse.core.variables", "org.eclipse.core.expressions", "org.eclipse.debug.core",
			"org.eclipse.jdt.launching", "org.eclipse.emf.ecore" };

	/** Started before the workbench runs (its services: events, the e4 model's). */
	private static final String[] WORKBENCH = { "org.eclipse.equinox.event", "org.eclipse.e4.ui.workbench", "org.eclipse.e4.ui.workbench.swt",
			"org.eclipse.ui.workbench", "org.eclipse.ui" };

	/**
	 * @param base the platform's folder (configuration, workspace), emptied first
	 * @param plugins each plug-in's bundle folder and the package its classes are in
	 */
	public static BundleContext start(File base, String[][] plugins) throws Exception {
		deleteTree(base);
		Map<String, String> props = new HashMap<>();
		props.put("osgi.configuration.area", new File(base, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(base, "workspace").toURI().toString());
		props.put("osgi.install.area", base.toURI().toString());
		props.put("osgi.clean", "true");
		// No application starts with the platform. runWorkbench stands in for the IDE's
		// application.
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.noShutdown", "true");
		// With boot delegation of every package, bundles share the class path's one copy of each
		// class. In Eclipse, each bundle loads its own classes through its own loader.
		props.put("org.osgi.framework.bootdelegation", "*");
		props.put("osgi.parentClassloader", "app");
		// what the workbench's bundles import from jars of the class path that aren't bundles (boot
		// delegation loads them), or only on paths the jobs don't take (XPath over servlets, JDOM)
		props.put("org.osgi.framework.system.packages.extra", "org.w3c.css.sac;version=1.3.0,org.w3c.css.sac.helpers;version=1.3.0,javax.servlet,javax.servlet.http,"
				+ "javax.servlet.jsp,org.apache.commons.beanutils,org.jdom,org.jdom.input");
		EclipseStarter.setInitialProperties(props);
		context = EclipseStarter.startup(new String[] { "-consoleLog" }, null);
		Map<String, Bundle> bundles = new HashMap<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry).getAbsoluteFile();
			if (!file.isFile()) {
				continue;
			}
			try (JarFile jar = new JarFile(file)) {
				Manifest manifest = jar.getManifest();
				String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
				if (name == null) {
					continue;
				}
				name = name.split(";")[0].trim();
				if (name.equals("org.eclipse.osgi") || !(name.startsWith("org.eclipse.") || name.startsWith("org.osgi.")
						|| name.startsWith("jakarta.") || name.equals("com.ibm.icu") || name.startsWith("com.sun.jna") || name.equals("org.apache.commons.jxpath")
						|| name.equals("org.apache.felix.scr"))) {
					continue;
				}
				Bundle bundle = context.installBundle("reference:" + file.toURI());
				bundles.put(name, bundle);
				BundleOfClass.BY_LOCATION.put(file.toURI().toURL().toString(), bundle);
			}
		}
		for (String name : STARTED) {
			if (bundles.containsKey(name)) {
				bundles.get(name).start();
			}
		}
		context.installBundle("reference:" + new File(home(), "stubs/bundles/pde-natures").toURI());
		context.installBundle("reference:" + new File(home(), "stubs/bundles/batik-css").toURI());
		for (String[] plugin : plugins) {
			Bundle bundle = context.installBundle("reference:" + new File(home(), plugin[0]).toURI());
			BundleOfClass.BY_PACKAGE.put(plugin[1], bundle);
		}
		// Platform.getBundle answers resolved bundles only
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		for (String[] plugin : plugins) {
			BundleOfClass.BY_PACKAGE.get(plugin[1]).start();
		}
		new WorkbenchPlugin();
		return context;
	}

	/**
	 * Runs the workbench on the display, as the host IDE does (with no window: the advisor opens
	 * none), runs the job on its UI thread once it has started, then closes it.
	 */
	public static void runWorkbench(Display display, Runnable job) throws BundleException {
		for (String name : WORKBENCH) {
			Bundle bundle = Platform.getBundle(name);
			if (bundle != null) {
				bundle.start();
			}
		}
		// the application's context, which the launcher hands the IDE's application (no arguments)
		context.registerService(IApplicationContext.class, new IApplicationContext() {
			public Map<String, Object> getArguments() {
				return Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]);
			}

			public void applicationRunning() {
			}

			public String getBrandingApplication() {
				return null;
			}

			public String getBrandingName() {
				return null;
			}

			public String getBrandingDescription() {
				return null;
			}

			public String getBrandingId() {
				return null;
			}

			public String getBrandingProperty(String key) {
				return null;
			}

			public Bundle getBrandingBundle() {
				return null;
			}

			public void setResult(Object result, IApplication application) {
			}
		}, null);
		// the class path's javax.inject (other parts' libraries) is no plug-in's: no warning about it
		System.setProperty("eclipse.e4.inject.javax.warning", "false");
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public boolean openWindows() {
				// This returns true without opening a window; the advisor's default opens the
				// workbench's windows.
				return true;
			}

			@Override
			public void postStartup() {
				try {
					job.run();
				} finally {
					// The workbench closes once the job ends, where Eclipse's runs until it is
					// quit.
					PlatformUI.getWorkbench().close();
				}
			}
		});
	}

	/** Saves the workspace and stops the platform. */
	public static void stop() throws Exception {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} finally {
			EclipseStarter.shutdown();
			BundleOfClass.BY_LOCATION.clear();
			BundleOfClass.BY_PACKAGE.clear();
		}
	}

	/** The project root: the working folder, or the one above it (a module's). */
	private static File home() {
		File dir = new File("").getAbsoluteFile();
		return new File(dir, "stubs").isDirectory() ? dir : dir.getParentFile();
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
