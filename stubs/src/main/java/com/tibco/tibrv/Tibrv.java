// Stand-in for the host's Rendezvous API: opens the (in-process) Rendezvous environment.
package com.tibco.tibrv;

public class Tibrv {
    private static int opens;

    public static synchronized void open() throws TibrvException {
        opens++;
    }

    /** The argument chooses the library's flavour; the in-process bus has one. */
    public static synchronized void open(int implementation) throws TibrvException {
        open();
    }

    /** Whether the environment is open. */
    public static synchronized boolean isValid() {
        return opens > 0;
    }

    public static synchronized void close() throws TibrvException {
        if (opens > 0) {
            opens--;
        }
    }
}
