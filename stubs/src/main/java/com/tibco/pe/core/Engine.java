// Stand-in for the host engine's API: the running engine; here no engine runs, so it has no context.
package com.tibco.pe.core;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.util.EngineProperties;

public class Engine {
    public static final EngineProperties props = new EngineProperties();

    /** Null: no engine is running (callers fall back to their own logging). */
    public static EngineContext getEngineContext() {
        return null;
    }
}
