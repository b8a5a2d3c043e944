// Stand-in for the host engine's API: what the engine tells an activity about itself.
package com.tibco.bw.runtime;

import org.genxdm.ProcessingContext;
import org.genxdm.typed.TypedContext;
import org.genxdm.xs.components.ElementDefinition;

public interface ActivityContext<N> {

	String getActivityName();

	/** Tells the engine the activity will read the module property; the plain engine keeps none. */
	default void registerModuleProperty(String name) {
	}

	/** The module property's value; the plain engine defines none. */
	default String getModuleProperty(String name) throws ModulePropertyNotFoundException, ModulePropertyNotRegisteredException {
		throw new ModulePropertyNotFoundException(name);
	}

	String getProcessName();

	String getDeploymentUnitName();

	String getDeploymentUnitVersion();

	ClassLoader getClassLoader();

	ElementDefinition getActivityOutputType();

	/**
	 * The XML model the activity works on; the engine gives the same one as to its jobs.
	 */
	ProcessingContext<N> getXMLProcessingContext();

	/**
	 * The input element; one that says no more is in no namespace.
	 */
	default ElementDefinition getActivityInputType() {
		return () -> "";
	}

	default String getActivityId() {
		return getActivityName();
	}

	default ActivityLogger getActivityLogger(Class<?> loggingClass) {
		return new ActivityLogger(loggingClass.getName());
	}

	/**
	 * The schema-aware view of the XML model, for activities configured with a schema.
	 */
	default <A> TypedContext<N, A> getXMLTypedContext() {
		throw new UnsupportedOperationException("No schema-aware processing in this engine");
	}

	/**
	 * The module's files: here the working directory, a leading "/" naming its root; a path
	 * that names no file gives a null URL.
	 */
	default ModuleResource<N> getModuleResource() {
		return path -> {
			java.io.File file = new java.io.File(path.startsWith("/") ? path.substring(1) : path);
			try {
				return file.isFile() ? file.toURI().toURL() : null;
			} catch (java.net.MalformedURLException e) {
				return null;
			}
		};
	}
}
