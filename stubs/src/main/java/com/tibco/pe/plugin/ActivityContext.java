// Stand-in for the host engine's API: what an activity may ask of the engine while it runs.
package com.tibco.pe.plugin;

public interface ActivityContext {
    boolean isTracing();

    void trace(String message);

    /** The activity's name in its process. */
    default String getName() {
        return "";
    }

    default void trace(TraceMessageBW message) {
        trace(message.toString());
    }

    default void trace(String message, ProcessContext processContext) {
        trace(message);
    }

    /** Null when the context gives no engine services. */
    default EngineContext getEngineContext() {
        return null;
    }

    /** Keeps the object for the job's restart from a checkpoint; the runners take no checkpoints. */
    default void saveForRestart(ProcessContext processContext, java.io.Serializable object) {
    }

    /** What this activity kept on the running engine thread, or null. */
    default Object getThreadLocalVariable(boolean shared) {
        return EngineContext.ThreadVariables.get().get(shared ? getName() : this);
    }

    /** Keeps an object for this activity on the running engine thread. */
    default void setThreadLocalVariable(Object value, boolean shared) {
        EngineContext.ThreadVariables.get().put(shared ? getName() : this, value);
    }

    /** Asks the engine to run evals on a thread of their own; by default they run on the caller's. */
    default void useSeparateThread(String threadName, int priority, long timeoutMillis) {
    }

    /** The path of the process the activity is in ("" when the runner runs it alone). */
    default String getProcessModelName() {
        return "";
    }
}
