package com.tibco.plugin.edk.framework.operation;

import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.impl.OperationEvent;

/**
 * to allow IOperation be listened.
 * 
 */
public interface IOperationListener {
	/**
	 * called when an operation event is fired.
	 * @param event
	 */
	public void onEvent(OperationEvent event) throws OperationException;
}
