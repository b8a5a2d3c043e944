// Stand-in for the host engine's API: an engine worker thread; a job runs on it with the thread's variables.
package com.tibco.pe.core;

import java.util.HashMap;
import java.util.Map;

public class EngineWorkerThread extends Thread implements ThreadLocalVariables {
    private final Map variables = new HashMap();

    public EngineWorkerThread(Runnable job) {
        super(job, "job");
    }

    public Map getThreadLocalVariables() {
        return variables;
    }
}
