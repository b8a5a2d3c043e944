// Stand-in for the host engine's API: the engine's pool of worker threads.
package com.tibco.pe.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private final ExecutorService executor;

    public ThreadPool(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    /** Stops the pool's threads. */
    public void destroy() {
        executor.shutdownNow();
    }
}
