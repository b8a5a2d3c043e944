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

    /** Runs target.method() the same way. */
    public Object executeAllowsAborting(Object target, String method) throws Throwable {
        return executeAllowsAborting(target, method, new Class[0], new Object[0]);
    }

    /** Runs target.method() on the caller's thread (no dialog here). */
    public Object execute(Object target, String method) throws Exception {
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            throw t instanceof Exception ? (Exception) t : new Exception(t);
        }
    }

    /** Runs target.method(args) on the caller's thread; the method's own exception reaches the caller. */
    public Object executeAllowException(Object target, String method, Class[] argTypes, Object[] args) throws Throwable {
        return executeAllowsAborting(target, method, argTypes, args);
    }

    /** Runs target.method(args) (no arguments when argTypes is null) on the caller's thread. */
    public Object execute(Object target, String method, Class[] argTypes, Object[] args) throws Exception {
        try {
            return target.getClass().getMethod(method, argTypes == null ? new Class[0] : argTypes).invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            throw t instanceof Exception ? (Exception) t : new Exception(t);
        }
    }

    /** The status line under the message; nothing is shown here. */
    public void updateStatus(String status) {
    }

    /** Runs target.method() on the caller's thread (no dialog here); its exceptions pass through. */
    public Object executeAllowException(Object target, String method) throws Throwable {
        return executeAllowsAborting(target, method);
    }

    /** Closes the wait; nothing is shown here. */
    public void dispose() {
    }

    /** Whether the user aborted the wait. */
    public boolean wasAborted() {
        return false;
    }
}
