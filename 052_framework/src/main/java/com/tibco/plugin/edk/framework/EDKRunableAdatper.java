/*
 * Adapts a list of generation operations to the Eclipse runnable-with-progress contract. The
 * operations run in list order against one shared OperationContext, and progress is weighted by
 * each operation's declared task count.
 */
package com.tibco.plugin.edk.framework;

import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.IOperation;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class EDKRunableAdatper implements IRunnableWithProgress {
	OperationContext context = null;
	
	List<IOperation> operations = null;
	
	public EDKRunableAdatper(OperationContext context, List<IOperation> operations) {
		this.context = context;
		this.operations = operations;
	}
	
	@Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // Total work is the sum of all task counts: operations declaring 2 and 3 give 5 units.
        monitor.beginTask("", getMonitorTaskNumber());
        try {
            for (IOperation operation : operations) {
            	// A failing operation is only logged, and the loop goes on with the next
            	// operation.
            	try {
            		operation.execute(context, new SubProgressMonitor(monitor, operation.accountTaskNumber()));
                } catch (OperationException e) {
                	EDKFrameworkPlugin.getDefault().getLogger().error(
                            "Fatal error during execute",
                            e);
                }
                monitor.worked(operation.accountTaskNumber());
            }
        } finally {
        	// done is reached even when an unchecked exception escapes an operation.
        	monitor.done();
        }
    }

	private int getMonitorTaskNumber() {
		int reVal = 0;
		for (IOperation op : operations) {
			reVal += op.accountTaskNumber();
		}
		
		return reVal;
	}
}
