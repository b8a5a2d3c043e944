// Stand-in for the host engine's API: what the engine hands a transaction manager it starts (its resource name, tracing, the engine).
package com.tibco.pe.plugin.transaction;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.TraceMessageBW;

public interface BWTransactionManagerContext {
    /** The transaction-manager resource's path. */
    String getName();

    boolean isTracing();

    void trace(String message);

    void trace(String message, ProcessContext context);

    void trace(TraceMessageBW message);

    EngineContext getEngineContext();
}
