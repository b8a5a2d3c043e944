// Stand-in for the host engine's API: something that traces to the engine's log when tracing is on.
package com.tibco.pe.plugin;

public interface Tracer {
    boolean isTracing();

    void trace(String message);

    default void trace(TraceMessageBW message) {
        trace(message.toString());
    }
}
