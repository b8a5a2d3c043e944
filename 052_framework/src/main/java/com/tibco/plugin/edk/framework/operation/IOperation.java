/*
 * Contract for a unit of work that runs against an OperationContext with progress reporting,
 * accepts listeners, and reports its task count through accountTaskNumber.
 */
package com.tibco.plugin.edk.framework.operation;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IOperation {

	public void addListener(IOperationListener listener);
	public void removeListener(IOperationListener listener);
	public void clearListener();
	public void execute(OperationContext context, IProgressMonitor monitor)throws OperationException;
	public int accountTaskNumber();
}
