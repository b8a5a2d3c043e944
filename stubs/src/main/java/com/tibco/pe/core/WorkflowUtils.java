// Stand-in for the host engine's API: the engine's startup tracing; the runners set up none.
package com.tibco.pe.core;

import com.tibco.share.util.Trace;

public class WorkflowUtils {
    public static Trace getStartupTracer() {
        return new Trace();
    }

    public static boolean isEngineDebugTracing() {
        return false;
    }
}
