/*
 * Gives every operation a listener list and a fixed execute sequence: listeners hear a before
 * event, the subclass's doExecute does the work, then listeners hear an after event. Subclasses
 * set tasknumber to the progress units they report and may override getTaskName for the monitor's
 * label.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.IOperation;
import com.tibco.plugin.edk.framework.operation.IOperationListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Base of the operations: tells its listeners before and after the work doExecute does.
 */
public abstract class Operation implements IOperation {
    /**
     * The progress units this operation reports.
     */
    protected int tasknumber = 1;

    /**
     * Kept in insertion order, so listeners are told in the order they were added.
     */
    private final List<IOperationListener> listeners = new ArrayList<IOperationListener>();

    @Override
    public void addListener(IOperationListener listener) {
        // A listener already in the list, by equals, is not added again, so each is told once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(IOperationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListener() {
        listeners.clear();
    }

    @Override
    public void execute(OperationContext context, IProgressMonitor progressMonitor)
            throws OperationException {
        // If a before listener throws, doExecute never runs; if doExecute throws, the after event
        // is never sent.
        fireEvent(new OperationEvent(this, context, OperationEvent.BEFORE_EXECUTE));
        doExecute(context, progressMonitor);
        fireEvent(new OperationEvent(this, context, OperationEvent.AFTER_EXECUTE));
    }

    protected void fireEvent(OperationEvent event) throws OperationException {
        // Iterates over a copy, so a listener may add or remove listeners while being told without
        // disturbing the loop; an exception from one listener stops the rest from hearing the
        // event.
        for (IOperationListener listener : new ArrayList<IOperationListener>(listeners)) {
            listener.onEvent(event);
        }
    }

    @Override
    public int accountTaskNumber() {
        // Defaults to 1; a subclass that reports more ticks raises it, as JetTemplateOperation
        // does with 3.
        return tasknumber;
    }

    protected abstract void doExecute(OperationContext context, IProgressMonitor progressMonitor)
            throws OperationException;

    protected String getTaskName() {
        // Without an override the task label is just the class's simple name, e.g.
        // "JavaPluginOperation".
        return getClass().getSimpleName();
    }
}
