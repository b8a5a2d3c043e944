// Stand-in for the host engine's API: engine services for activities and event sources.
package com.tibco.pe.plugin;

import com.tibco.pe.util.ReminderQueue;
import com.tibco.pe.waitnotify.Waker;

import java.io.Serializable;

public interface EngineContext {
    ReminderQueue getReminderQueue();

    void handleException(String message, Throwable e);

    default void logException(TraceMessageBW message, Throwable e) {
        handleException(String.valueOf(message), e);
    }

    /** Wakes whatever waits on (group, key) with data; keeps it timeout ms for a later waiter when none waits. */
    default void wakeUp(String group, String key, long timeout, Serializable data) throws ActivityException {
        throw new ActivityException("this engine has no wait/notify");
    }

    default void setWaiting(String group, String key, long timeout, Waker waker) throws ActivityException {
        throw new ActivityException("this engine has no wait/notify");
    }

    /** The shared service agent (e.g. a Java Global Instance) the engine started for that resource; null when none. */
    default Object getServiceAgent(String resourceName) {
        return null;
    }

    default void cancelWaiting(String group, String key, Waker waker) throws ActivityException {
    }

    /** The resource the running engine thread keeps under that name, or null. */
    default Object getThreadLocalVariable(String name) {
        return ThreadVariables.get().get(name);
    }

    /** Keeps a resource on the running engine thread under that name. */
    default void setThreadLocalVariable(ThreadResource resource, String name) {
        ThreadVariables.get().put(name, resource);
    }

    /** The engine's name. */
    default String getEngineName() {
        // A fixed name in this stub; a running engine gives its own name.
        return "ProcessEngineRunner";
    }

    /**
     * The runtime object of a shared resource, made by the named ResourceFactory from the
     * configuration (one factory per class, kept by the engine).
     */
    default Object getResourceInstance(String factoryClassName, com.tibco.xml.datamodel.XiNode config) throws ActivityException {
        try {
            return ResourceFactories.of(factoryClassName).createResourceManagerInstance(config, com.tibco.pe.core.Engine.props);
        } catch (ActivityException e) {
            throw e;
        } catch (Exception e) {
            throw new ActivityException(e.toString());
        }
    }

    /** Hands a resource from getResourceInstance back to its factory. */
    default void releaseResourceInstance(String factoryClassName, Object resource) throws ActivityException {
        try {
            ResourceFactories.of(factoryClassName).releaseResourceManagerInstance(resource);
        } catch (ActivityException e) {
            throw e;
        } catch (Exception e) {
            throw new ActivityException(e.toString());
        }
    }

    /** Registers a method the monitoring agent may call (kept by name in AmiMethod.REGISTERED). */
    default void registerHawkMethod(COM.TIBCO.hawk.ami.AmiMethod method) {
        COM.TIBCO.hawk.ami.AmiMethod.REGISTERED.put(method.getName(), method);
    }

    /** The resource factories the engine made, one per class. */
    class ResourceFactories {
        private static final java.util.Map<String, ResourceFactory> ALL = new java.util.concurrent.ConcurrentHashMap<>();

        static ResourceFactory of(String className) throws Exception {
            ResourceFactory f = ALL.get(className);
            if (f == null) {
                f = (ResourceFactory) Class.forName(className).getDeclaredConstructor().newInstance();
                ALL.put(className, f);
            }
            return f;
        }
    }

    /** The variables of each engine thread. */
    class ThreadVariables {
        private static final ThreadLocal<java.util.Map<Object, Object>> ALL = ThreadLocal.withInitial(java.util.HashMap::new);

        public static java.util.Map<Object, Object> get() {
            return ALL.get();
        }
    }
}
