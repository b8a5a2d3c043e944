/*
 * Base for the Facebook activities: holds the input, output and error element types that the
 * engine reads through the getters, and gathers configuration errors. A subclass such as
 * FBDeleteActivity calls the inherited setConfigParms first, which resolves global variables in
 * the configuration, then builds its schemas and calls createErrorOutput so it reports the same
 * three error types as the others.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.facebook.FBDataConstant;
import com.tibco.plugin.facebook.FBPluginExceptionsLoader;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * FBBaseActivity class is super class of all activities that provides some
 * method implementation to be override. All inherited classes will overwrite
 * this class's eval method.
 */

public class FBBaseActivity extends Activity implements FBDataConstant {
    private static final long serialVersionUID = 7137650956517918394L;

    protected SmElement inputType;
    protected SmElement outputType;
    protected SmElement[] errorClasses;
    /**
     * Collects errors reported through error(); emptied on each reconfiguration and on destroy.
     */
    private List<ConfigError> configErrors = new ArrayList<ConfigError>();
    protected static MutableSchema schema;
    protected static SmElement configType;

    public void setConfigParms(XiNode parms, RepoAgent agent) throws ActivityException {
        super.setConfigParms(parms, agent);
        // Cleared on each configuration so errors from an earlier configuration are not reported
        // again.
        configErrors.clear();
        ObjectProvider objectProv = agent.getObjectProvider();
        // Replaces global-variable references in the configuration already stored by the parent,
        // using the project of the current repository agent.
        this.configParms = GlobalVariablesUtils.resolveGlobalVariables(this.configParms, objectProv,
                objectProv.getProjectId(agent.getVFileFactory()));
    }

    public SmElement getInputClass() {
        return inputType;
    }

    public SmElement getOutputClass() {
        return outputType;
    }

    public SmElement[] getErrorClasses() {
        return errorClasses;
    }

    public ConfigError[] getConfigErrors() {
        // Returns a fresh array, so callers cannot change the list itself.
        return configErrors.toArray(new ConfigError[0]);
    }

    public void error(ConfigError e) {
        configErrors.add(e);
    }

    @Override
    public void destroy() throws Exception {
        inputType = null;
        outputType = null;
        configErrors.clear();
    }

    protected void createErrorOutput(MutableSchema schema) {
        FBPluginExceptionsLoader loader = FBPluginExceptionsLoader.getInstance();
        // Order is plugin, connection, then OAuth error.
        errorClasses = new SmElement[3];
        errorClasses[0] = loader.getFBPluginException();
        errorClasses[1] = loader.getFBConnectionException();
        errorClasses[2] = loader.getFBOauthException();
    }
}
