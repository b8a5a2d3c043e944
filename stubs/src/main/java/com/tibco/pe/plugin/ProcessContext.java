// Stand-in for the host engine's API: the running process instance an eval belongs to.
package com.tibco.pe.plugin;

public interface ProcessContext {
    /** The resource the process holds under that name, or null. */
    NamedProcessResource getNamedHeldResource(String name);

    /** The process's name. */
    default String getName() {
        return "";
    }

    /** The job's id. */
    default long getId() {
        return 0;
    }

    /** The object checked in to the process under that key, or null. */
    default Object getCheckedObject(String key) {
        return null;
    }

    /** Null when the engine can't hold the job (pending or waiting). */
    default ActivityController getActivityController() {
        return null;
    }

    /** The name of the running activity. */
    default String getInvocationName() {
        return "";
    }

    default void addToHeldResource(String name, ProcessResource resource) {
    }

    default ProcessResource removeFromHeldResource(String name) {
        return null;
    }

    /** The resource held under that name, or null. */
    default Object getHeldResource(String name) {
        return getNamedHeldResource(name);
    }

    /** Holds a named resource until the process releases it; not kept by default. */
    default void addToHeldResource(String name, NamedProcessResource resource) {
    }
}
