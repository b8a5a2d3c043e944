/*
 * Keeps one static, process-wide list of bundle ids that serve as extra JET emitter dependencies.
 * Every handler instance shares this list. Ids arrive from a subclass's defaults through
 * initVariables, or from a configuration's JET_EXTRA_DEPENDENCY list. Each id passed to
 * addVariable must resolve to an installed bundle or a workspace project, and is kept once in
 * insertion order.
 */
package com.tibco.plugin.edk.framework.builders;

import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.IJetEmitterVariableHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public abstract class AbstractJetEmitterVariableHandler implements
        IJetEmitterVariableHandler {

    /**
     * Static, so clearing it through one handler also clears it for every other handler and for
     * getVariables.
     */
    private static List<String> options = new ArrayList<String>();

    public void addVariableFromConfig(PropertiesConfiguration config)
            throws OperationException {
        if (config == null)
            return;

        List list = config.getList("JET_EXTRA_DEPENDENCY");

        for (Object obj : list) {
            // Entries that are not Strings are skipped silently.
            if (obj instanceof String) {
                addVariable((String) obj);
            }
        }

    }

    @Override
    public void addVariable(String value) throws OperationException {
        // An unknown id aborts with an exception, but ids added earlier from the same config list
        // stay in the list.
        if (!isBundleExist(value))
            throw new OperationException("bundle " + value
                    + " deos not exist in platform environment");

        if (!options.contains(value)) {
            options.add(value);
        }
    }

    /**
     * check current runtime contains this bundle, either as an installed
     * bundle or as a workspace project.
     * 
     * @param bundleId
     * @return boolean
     */
    protected boolean isBundleExist(String bundleId) {
        Bundle bundle = Platform.getBundle(bundleId);
        if (bundle != null)
            return true;

        // The workspace root hands back a project handle even for names with no project, so
        // exists() makes the decision.
        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(bundleId);
        if (project.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void clearVariables() {
        if (!options.isEmpty())
            options.clear();
    }

    /**
     * @return the options
     */
    public static List<String> getVariables() {
        // Returns the live field, not a copy, so callers see later additions and clears.
        return options;
    }

    @Override
    public void initVariables() throws OperationException {
        // The list is not cleared first, so repeated calls rely on addVariable to drop duplicates.
        initVariablesWithDefaultValues();

    }

    /**
     * add default vales to options.
     * 
     * @throws OperationException
     */
    protected abstract void initVariablesWithDefaultValues()
            throws OperationException;

}
