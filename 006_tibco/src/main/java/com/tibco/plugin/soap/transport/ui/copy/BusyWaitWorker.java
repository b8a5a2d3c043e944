/*
 * Declares a single callback that does work for a runner and returns an Object.
 */
package com.tibco.plugin.soap.transport.ui.copy;

public interface BusyWaitWorker {
    public Object doWork(BusyWaitRunner runner);
}
