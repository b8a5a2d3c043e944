// Stand-in for the host engine's API: what a shared service agent (e.g. a Java Global Instance) may ask of the engine.
package com.tibco.pe.plugin;

import com.tibco.bw.store.RepoAgent;

public interface AgentContext {
    boolean isTracing();

    void trace(String message);

    default void trace(TraceMessageBW message) {
        trace(message.toString());
    }

    RepoAgent getRepoAgent();

    EngineContext getEngineContext();
}
