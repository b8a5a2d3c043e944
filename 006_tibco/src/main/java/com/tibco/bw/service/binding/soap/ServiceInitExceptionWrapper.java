/*
 * Carries an ActivityException inside a service-initialization exception so that both stack traces
 * print together.
 */
package com.tibco.bw.service.binding.soap;

import com.tibco.bw.service.ServiceInitException;
import com.tibco.pe.plugin.ActivityException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps ActivityException so that the user can see the detailed messages and full stack traces
 */
public class ServiceInitExceptionWrapper extends ServiceInitException {

    ActivityException activityException;

    public ServiceInitExceptionWrapper(ActivityException activityException) {
        super();
        this.activityException = activityException;
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // Prints this exception's own trace first, then, if a wrapped exception exists, a "caused
        // by: " marker followed by its full trace; with a null wrapped exception only the outer
        // trace appears.
        super.printStackTrace(s);
        if (activityException != null) {
            s.print("caused by: ");
            activityException.printStackTrace(s);
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        // Same order as the PrintStream overload, for writer-based output.
        super.printStackTrace(s);
        if (activityException != null) {
            s.print("caused by: ");
            activityException.printStackTrace(s);
        }
    }

}
