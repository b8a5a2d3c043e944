// Stand-in for the host engine's API: the running process instance an eval belongs to.
package com.tibco.pe.plugin;

public interface ProcessContext {
    /** The resource the process holds under that name, or null. */
    NamedProcessResource getNamedHeldResource(String name);

    /** The process's name. */
    default String getName() {
        return "";
    }

    /** The service the job runs for (a process a service started); none by default. */
    default String getService() {
        return null;
    }

    /** The resource the engine holds for the job in that numbered slot; none by default. */
    default Object getHeldResource(int slot) {
        return null;
    }

    /** The job's id. */
    default long getId() {
        return 0;
    }

    /** The object checked in to the process under that key, or null. */
    default java.io.Serializable getCheckedObject(String key) throws ActivityException {
        return CheckedObjects.of(this).get(key);
    }

    /** Keeps the object for the rest of the job; returns the key it is kept under. */
    default String checkinObject(java.io.Serializable object) {
        String key = "checkedObject" + CheckedObjects.NEXT.incrementAndGet();
        return checkinObject(object, key);
    }

    default String checkinObject(java.io.Serializable object, String key) {
        CheckedObjects.of(this).put(key, object);
        return key;
    }

    default java.io.Serializable removeCheckedObject(String key) throws ActivityException {
        return CheckedObjects.of(this).remove(key);
    }

    /** The objects each process holds, while the process is in use. */
    class CheckedObjects {
        static final java.util.concurrent.atomic.AtomicLong NEXT = new java.util.concurrent.atomic.AtomicLong();
        private static final java.util.Map<ProcessContext, java.util.Map<String, java.io.Serializable>> ALL =
                java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

        static java.util.Map<String, java.io.Serializable> of(ProcessContext process) {
            return ALL.computeIfAbsent(process, p -> new java.util.concurrent.ConcurrentHashMap<>());
        }
    }

    /** The job's tracking information, under the business key when one is given (else the job's id). */
    default com.tibco.sdk.MTrackingInfo updateTrackingInfo(String trackingId) {
        return new com.tibco.sdk.MTrackingInfo(trackingId != null ? trackingId : getName() + "-" + getId());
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

    /** The key the event context of the named starter (or activity) is kept under in this process. */
    default String getContextKey(String name) {
        return name;
    }

    /** The event contexts of the job's starters; none by default. */
    default java.util.Vector<EventContext> getEventContext() {
        return null;
    }

    /** The event context kept under that key, or null. */
    default EventContext getEventContext(String key) {
        return null;
    }

    /** Keeps an event context for the rest of the job (e.g. a received message a reply answers). */
    default void setEventContext(String key, EventContext context) {
    }

    /** The id the running transaction group keeps its resource of that kind under; null outside a group. */
    default String getTransactionId(String kind) {
        return null;
    }

    /** The resource of the running transaction group kept under that id, or null. */
    default Object getTransactionResource(String id) {
        return null;
    }

    /** Joins a resource to the running transaction group (committed or rolled back when the group ends). */
    default void addTransactionResource(String id, Object resource) {
    }

    /** Holds a named resource until the process releases it; not kept by default. */
    default void addToHeldResource(String name, NamedProcessResource resource) {
    }
}
