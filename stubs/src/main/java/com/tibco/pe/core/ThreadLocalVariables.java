// Stand-in for the host engine's API: an engine worker thread that keeps variables for the activities it runs.
package com.tibco.pe.core;

import java.util.Map;

public interface ThreadLocalVariables {
    Map getThreadLocalVariables();
}
