package com.tibco.plugin.edk.framework.operation;

import com.tibco.plugin.edk.framework.builders.DefaultJetEmitterVariableHandler;
import com.tibco.plugin.edk.framework.exception.OperationException;

/**
 * Handles the variables used by Jet templates.
 *   
 * 
 */
public interface IJetEmitterVariableHandler {

	/**
	 * init all the special jet temporary variables used by template.
	 */
	public void initVariables() throws OperationException;
	/**
	 * add variable to handler.
	 * @param variable
	 * @throws OperationException 
	 */
	public void addVariable(String variable) throws OperationException;
	/**
	 * clear all 
	 */
	public void clearVariables();
	
	/**
	 * Global hook for creating variable handlers; the shared instance is a public non-final field,
	 * so it can be replaced to supply another handler type.
	 */
	public static class Factory
	{
	
		static public Factory instance = new Factory();
		public IJetEmitterVariableHandler createJetEmitterVariableHandler()
		{
			// A new handler each call, so variables are never shared between callers.
			return new DefaultJetEmitterVariableHandler();
		}
				
	}
}
