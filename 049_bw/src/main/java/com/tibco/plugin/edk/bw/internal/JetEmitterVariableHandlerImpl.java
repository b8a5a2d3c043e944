/*
 * Supplies the list of plug-in ids that the JET emitter uses. initVariablesWithDefaultValues
 * clears the list, then adds eight ids in a fixed order. The nested Factory returns a new handler
 * on each call, which AbstractBwWorkflow.setJetEmitterVariables uses.
 */
package com.tibco.plugin.edk.bw.internal;

import com.tibco.plugin.edk.framework.builders.AbstractJetEmitterVariableHandler;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.IJetEmitterVariableHandler;

public class JetEmitterVariableHandlerImpl extends
		AbstractJetEmitterVariableHandler {
	public void initVariablesWithDefaultValues() throws OperationException {
		// Clearing first means repeated calls don't add the same ids twice.
		clearVariables();
		addVariable("org.eclipse.emf.common");
		addVariable("org.eclipse.core.runtime");
        addVariable("org.eclipse.emf.ecore");
        addVariable("org.eclipse.emf.codegen");
		addVariable("com.tibco.plugin.edk.framework");
		addVariable("com.tibco.plugin.edk.framework.model");
		addVariable("com.tibco.plugin.edk.bw.wizard");
		addVariable("com.tibco.plugin.edk.bw.wizard.model");

	}
    public static class Factory {
        /**
         * The field is public and non-final, so it can be reassigned, which changes the factory
         * every caller gets.
         */
        public static Factory instance = new Factory();

        public IJetEmitterVariableHandler createJetEmitterVariableHandler() {
            return new JetEmitterVariableHandlerImpl();
        }
    }
}
