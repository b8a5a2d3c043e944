// Stand-in for the host engine's API: the engine's pool of worker threads.
package com.tibco.pe.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private final ExecutorService executor;

    public ThreadPool(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    /** A pool whose threads carry the name given, if any (daemon threads). */
    public ThreadPool(int threads, String name) {
        executor = Executors.newFixedThreadPool(threads, r -> {
            Thread t = name == null ? new Thread(r) : new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    /** Runs the task on one of the pool's threads. */
    public void schedule(Runnable task) {
        executor.execute(task);
    }

    /** Stops the pool's threads. */
    public void destroy() {
        executor.shutdownNow();
    }
}
