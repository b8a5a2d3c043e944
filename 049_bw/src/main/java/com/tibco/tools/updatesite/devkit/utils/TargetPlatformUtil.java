package com.tibco.tools.updatesite.devkit.utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The palette developer's two target platforms: the design time one (the designer's bundles, for
 * the model and design projects) and the run time one (the engine's, for the runtime projects).
 * Which is active, and whether the design one was provisioned, is kept in the kit's instance
 * preferences; syncing opens the palette projects of the target's side and closes the other
 * side's.
 */
public class TargetPlatformUtil {
	/**
	 * The same name as the wizard bundle's id, so both use one preference node.
	 */
	private static final String NODE = "com.tibco.plugin.edk.bw.wizard";
	private static final String ACTIVE = "targetPlatform";
	private static final String DESIGN_TARGET = "designTargetPlatform";
	private static final String DESIGN = "design";
	private static final String RUNTIME = "runtime";

	private static IEclipsePreferences preferences() {
		return InstanceScope.INSTANCE.getNode(NODE);
	}

	private static void put(String key, String value) throws CoreException {
		IEclipsePreferences prefs = preferences();
		prefs.put(key, value);
		try {
			// Flushed at once so the choice outlives the session; a flush failure becomes a
			// CoreException.
			prefs.flush();
		} catch (BackingStoreException e) {
			throw new CoreException(new Status(IStatus.ERROR, NODE, "cannot keep the target platform", e));
		}
	}

	public static boolean isDesignTargetPlatform() throws CoreException {
		// With nothing stored the runtime target is active, so a new workspace starts out as
		// runtime.
		return DESIGN.equals(preferences().get(ACTIVE, RUNTIME));
	}

	public static boolean isRuntimeTargetPlatform() throws CoreException {
		// This class stores only "design" or "runtime", so exactly one of the two checks is true.
		return RUNTIME.equals(preferences().get(ACTIVE, RUNTIME));
	}

	/** The provisioned design time target's name, or null. */
	public static String getDesignTargetPlatform() throws CoreException {
		// Set only by provisionDesignTargetPlatform and never cleared here.
		return preferences().get(DESIGN_TARGET, null);
	}

	public static void provisionDesignTargetPlatform() throws CoreException {
		// Every provisioning stores the same name.
		put(DESIGN_TARGET, "Design Time Target");
	}

	public static void changeTargetPlatformToDesignTime() throws CoreException {
		put(ACTIVE, DESIGN);
	}

	public static void changeTargetPlatformToRunTime() throws CoreException {
		put(ACTIVE, RUNTIME);
	}

	/** Opens the workspace's design and model palette projects and closes the runtime ones. */
	public static boolean syncProjectsToDesign(Display display) throws CoreException {
		// Closes the projects ending in .runtime or .runtime.feature and opens every other palette
		// project.
		return sync(RUNTIME);
	}

	/** Opens the workspace's runtime palette projects and closes the design ones. */
	public static boolean syncProjectsToRuntime(Display display) throws CoreException {
		return sync(DESIGN);
	}

	private static boolean sync(String closedSide) throws CoreException {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			String name = project.getName();
			// Only names holding ".palette." are touched; a ".model" project matches neither side,
			// so it is open in both modes.
			if (!name.contains(".palette.")) {
				continue;
			}
			boolean closed = name.endsWith("." + closedSide) || name.endsWith("." + closedSide + ".feature");
			if (closed && project.isOpen()) {
				// No progress monitor, so close and open report no progress and run on the calling
				// thread.
				project.close(null);
			} else if (!closed && !project.isOpen()) {
				project.open(null);
			}
		}
		// Always true; a failing open or close throws instead.
		return true;
	}
}
