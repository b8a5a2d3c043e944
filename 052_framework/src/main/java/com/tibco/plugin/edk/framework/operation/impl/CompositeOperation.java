/*
 * Groups operations into one: children are kept in an ordered list and run one after another.
 * Their progress units are summed with the composite's own count.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.ICompositeOperation;
import com.tibco.plugin.edk.framework.operation.IOperation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

abstract public class CompositeOperation extends Operation implements
        ICompositeOperation {
    protected List<IOperation> subOperations = new ArrayList<IOperation>();

    @Override
    final public void addSubOperation(IOperation op) {
        this.subOperations.add(op);
    }

    @Override
    final public void clearSubOperations() {
        this.subOperations.clear();
    }

    @Override
    final public List<IOperation> getSubOperations() {
        // Returns the live list, so changes made through it affect what runs.
        return subOperations;
    }

    @Override
    final public void removeSubOperation(IOperation op) {
        subOperations.remove(op);
    }

    @Override
    public int accountTaskNumber() {
        // Example: with an own tasknumber of 1 and two FileCopyOperation children of 2 units each,
        // the total is 5.
        int totalTaskNumber = tasknumber;
        for (IOperation op : subOperations) {
            totalTaskNumber += op.accountTaskNumber();
        }
        return totalTaskNumber;
    }

    @Override
    protected void doExecute(OperationContext context,
            IProgressMonitor progressMonitor) throws OperationException {
        for (IOperation operation : this.subOperations) {
            if (operation != null) {
                // Each child gets a slice of the parent monitor sized by its own count, so nested
                // progress adds up to the parent's total; null entries are skipped.
                operation.execute(context, new SubProgressMonitor(
                        progressMonitor, operation.accountTaskNumber()));
            }
        }

    }

}
