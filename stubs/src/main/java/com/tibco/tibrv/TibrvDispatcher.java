// Stand-in for the host's Rendezvous API: a thread that dispatches a queue's events until the queue is destroyed; it starts when made.
package com.tibco.tibrv;

public class TibrvDispatcher extends Thread {
    private final TibrvQueue queue;

    public TibrvDispatcher(ThreadGroup group, String name, TibrvQueue queue) {
        super(group, name);
        this.queue = queue;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        try {
            while (queue.isValid()) {
                queue.dispatch();
            }
        } catch (TibrvException | InterruptedException e) {
            // the queue was destroyed or the dispatcher stopped
        }
    }
}
