/*
 * Base for event sources that listen on a space. setConfigParms resolves global variables in the
 * configuration, then creates the space configuration and a converter bound to it. The
 * configuration receives this object as its error handler. Errors reported through error() are
 * collected and exposed by getConfigErrors. That list is cleared each time setConfigParms runs, so
 * only errors from the latest configuration remain.
 */
package com.tibco.plugin.as;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelper;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.as.service.ASConverter;
import com.tibco.plugin.as.service.ASSpaceConfiguration;
import com.tibco.plugin.as.service.ConfigurationErrorHandler;
import com.tibco.plugin.helper.HawkLogMonitor;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.xdata.UtilitySchema;

import java.util.ArrayList;
import java.util.List;

public abstract class ASListenerBaseEventSource extends EventSource implements ASDataConstants, ConfigurationErrorHandler {
    /**
     * Filled through the ConfigurationErrorHandler callback while ASSpaceConfiguration is built.
     */
    private List<ConfigError> configErrors = new ArrayList<ConfigError>();
    protected SmElement outputClass;
    private ASSpaceConfiguration spaceConfiguration;
    protected ASConverter converter;
   
    /**
     * Subclasses depend on spaceConfiguration and converter, which are set here; both stay null
     * until this method has run.
     */
    public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
        super.setConfigParms(configNode, repoAgent);
        configErrors.clear();
        try {
            // Global variables are resolved first, so the connection reference below is read from
            // the resolved node.
            configNode = Utils.resovleGVS(configNode, repoAgent);
            String spaceConnectionRef = XiChild.getString(configNode, SPACE_CONNECTION_EN);
            // Passing this as the handler means configuration problems are recorded into
            // configErrors instead of being thrown.
            spaceConfiguration = new ASSpaceConfiguration(spaceConnectionRef, repoAgent, this);
            converter = new ASConverter(this.spaceConfiguration);
            try{
               
                MutableSchema schema = SmFactory.newInstance().createMutableSchema();
                schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
                // The output class is set to an error marker element named ActivityOutput,
                // carrying the summary of the unknown-space-field-defs configuration error.
                ConfigError error = ConfigErrorsHelper.createConfigError(ASPluginError.AS_UNKNOWN_SPACE_FIELD_DEFS
                        .getMessageCode());
                outputClass = UtilitySchema.createErrorMarkerElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as",
                        "ActivityOutput"), error.getSummary());
            }catch (Exception e) {
            }
           
        } catch (Exception e) {
            throw new ASPluginException(e);
        }
    }

    /**
     * Binds the log tracer to the current thread. Hawk log monitoring is started only when it is
     * enabled.
     */
    public void init(EventSourceContext eventSourceContext) throws ActivityException {
        super.init(eventSourceContext);
        Log.setCurrentThreadTracer(context);
        if(Log.ishawkLogginEnable())
            HawkLogMonitor.startMonitor();
    }

    public SmElement getOutputClass() {
        return outputClass;
    }
    
    /**
     * Returns a snapshot array, so later calls to error() do not change an array already returned.
     */
    public ConfigError[] getConfigErrors() {
        return configErrors.toArray(new ConfigError[0]);
    }
    
    public void error(ConfigError error) {
        configErrors.add(error);
    }

    public ASSpaceConfiguration getSpaceConfiguration() {
        return spaceConfiguration;
    }

}
