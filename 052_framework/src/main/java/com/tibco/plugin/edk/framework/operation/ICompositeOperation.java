package com.tibco.plugin.edk.framework.operation;

import java.util.List;

/**
 * An operation made of ordered sub-operations, listed by getSubOperations.
 */
public interface ICompositeOperation extends IOperation{
	/**
	 * add the subOperation into this composite operation.
	 * 
	 * @param operation
	 */
  void addSubOperation(IOperation operation);
  void removeSubOperation(IOperation operation);
  void clearSubOperations();
  List<IOperation> getSubOperations();
}
