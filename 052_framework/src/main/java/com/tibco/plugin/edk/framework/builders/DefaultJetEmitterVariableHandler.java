/*
 * Supplies five default JET dependency ids: the framework plugin, its model plugin, and three
 * Eclipse runtime and EMF bundles.
 */
package com.tibco.plugin.edk.framework.builders;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.exception.OperationException;

public class DefaultJetEmitterVariableHandler extends
        AbstractJetEmitterVariableHandler {

    private final static String FRAMEWORK_MODEL_ID = "com.tibco.plugin.edk.framework.model";

    @Override
    protected void initVariablesWithDefaultValues() throws OperationException {
        // If one of these is missing, the exception stops the ids after it from being added.
        addVariable(EDKFrameworkPlugin.PLUGIN_ID);
        addVariable(FRAMEWORK_MODEL_ID);
        addVariable("org.eclipse.emf.common");
        addVariable("org.eclipse.core.runtime");
        addVariable("org.eclipse.emf.ecore");
    }

}
