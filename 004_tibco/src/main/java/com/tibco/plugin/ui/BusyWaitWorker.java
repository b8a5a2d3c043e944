package com.tibco.plugin.ui;

/**
 * Implemented by resources passed to BusyWaitRunner.processAction, which casts the resource to
 * this type.
 */
public interface BusyWaitWorker {

    /**
     * Do the work, then return results. This is called on a separate thread than the thread doing the busy wait. The return is the object used as
     * the value of the busy wait.
     * 
     * @param supervisor
     *            the runner supervising the work
     * @return the results of the work
     */
    Object doWork(BusyWaitRunner supervisor);
}
