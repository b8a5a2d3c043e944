// Stand-in for the host engine's API: the designer's "please wait" while a method runs.
package com.tibco.ui;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

public class BusyWait {
    private final String message;

    public BusyWait(Frame parent, String title, String message) {
        this.message = message;
    }

    /** Runs target.method(args) and returns its result; here on the caller's thread, with no dialog to abort from. */
    public Object executeAllowsAborting(Object target, String method, Class[] argTypes, Object[] args) throws Throwable {
        try {
            return target.getClass().getMethod(method, argTypes).invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /** Whether the user aborted the wait. */
    public boolean wasAborted() {
        return false;
    }
}
