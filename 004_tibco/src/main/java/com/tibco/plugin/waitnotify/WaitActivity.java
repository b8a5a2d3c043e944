/*
 * A process activity that suspends a job until a notification arrives for a group derived from the
 * referenced notify shared configuration. setConfigParms reads that reference and uses
 * NotifyActivity helpers to derive the group name and the output term. init rejects a missing
 * reference. eval reads an optional key and timeout from the input, stores a cleanup entry under
 * the invocation name and asks the activity controller to register the wait. postEval drops that
 * entry and turns the delivered event data into the output, and cancelled releases it, which
 * cancels the wait.
 */
package com.tibco.plugin.waitnotify;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.xpath.Variable;

import java.util.ArrayList;

public
class    WaitActivity
extends Activity
{
    /**
     * Built once in the static block and shared by every instance; it is locked before assignment,
     * so nothing can be added to it afterwards.
     */
    private static SmSchema schema;
    /**
     * The "input" element of type waitInput, whose children are an optional string key and an
     * optional long timeout; every instance returns this same element from getInputClass.
     */
    private static SmElement inputElement;

	static final ExpandedName sharedConfigName = ExpandedName.makeName("sharedConfig");
    static final ExpandedName keyName = ExpandedName.makeName("key");
    static final ExpandedName timeoutName = ExpandedName.makeName("timeout");

    /**
     * Stays null until setConfigParms stores whatever NotifyActivity.getDataElement returns for
     * the shared configuration.
     */
    private SmParticleTerm outputType = null;

    /**
     * Derived from repoRef, and used both to register the wait in eval and to cancel it in
     * WaitProcessResource.release, so both calls address the same group.
     */
    private String group;
    private String repoRef;

    /**
     * Filled by NotifyActivity.getDataElement during configuration and reported by
     * getConfigErrors.
     */
    protected ArrayList configError = new ArrayList();
    static  {
        try {
            // Registers the message bundle so WaitNotifyPluginException keys can be resolved; a
            // failure here is only printed and class loading continues.
            MessageBundleManager.addResourceBundle(
                                WaitNotifyPluginException.WAITNOTIFY_PLUGIN_MSG,
                                            WaitNotifyPluginException.WAITNOTIFY_PACKAGE);
         } catch (Exception e) {
             e.printStackTrace();
         }
        // The input schema for the wait activity is defined here.
         MutableSchema mutableSchema;
         MutableType mutableType;
         try {
             mutableSchema = SmFactory.newInstance().createMutableSchema();
         } catch (Exception e) {
             // A failure to create the schema aborts class initialisation, keeping only the
             // message of the cause.
             throw new RuntimeException(e.getMessage());
         }
         // Create a type holding the optional key and timeout elements
         mutableType = MutableSupport.createType(mutableSchema, "waitInput");
         MutableSupport.addOptionalLocalElement(mutableType, "key", XSDL.STRING);
         MutableSupport.addOptionalLocalElement(mutableType, "timeout", XSDL.LONG);

         // Create an element with the above type
         inputElement = MutableSupport.createElement(mutableSchema, "input", mutableType);

         // Lock the schema so information cannot be added to it.
         try {
             // Locking checks the schema; any error it raises also aborts class initialisation.
             mutableSchema.lock(new DefaultSchemaErrorHandler());
         } catch (Exception ex) {
             throw new RuntimeException("Schema error: " + ex);
         }
         schema = mutableSchema;
    }




    //Interface to the Config panel
	public void setConfigParms(XiNode configXiNode, RepoAgent repoAgent, ProcessDefinitionContext cdtx) throws ActivityException
    {
        super.setConfigParms(configXiNode, repoAgent);
        // Cleared first so errors from an earlier configuration do not remain once it is replaced.
        configError.clear();

        repoRef = XiChild.getString(configXiNode, sharedConfigName);
        group = NotifyActivity.convertGroupName(repoRef);
        outputType = NotifyActivity.getDataElement(repoRef, repoAgent, cdtx, configError);
        
    }

    public void init(ActivityContext context) throws ActivityException
    {
        super.init(context);
        // Null and empty references are treated alike and fail with the same key that
        // getConfigErrors reports.
        if( null == repoRef || repoRef.length() < 1 ) {
            throw new WaitNotifyPluginException("BW-GENERAL-100001");
	}

    }

    public SmElement getInputClass()
    {
        return inputElement;
    }

    public SmParticleTerm getOutputTerm()
    {
        return outputType;
    }

    /**
     * Get the error classes associated with this activity service
     * @return the error class array
     */
    public SmElement[] getErrorClasses()
    {   SmElement[] smel = new SmElement[1];
        // The only declared error is the activity timed-out exception, which fits the timeout that
        // eval passes to the controller.
        smel[0] = ActivityExceptionsLoader.getActivityTimedOutException();
		return smel;
    }
    public ConfigError[]
	getConfigErrors()
    {
        // A missing reference yields this single error and hides any errors collected in
        // configError.
        if( null == repoRef || repoRef.length() < 1 ) {
            return new ConfigError[] {ConfigErrorsHelperBW.createConfigError(2, TraceMessageBW.build("BW-GENERAL-100001"), null)};
        }
        if( null != configError && !configError.isEmpty() ) {
            ConfigError[] configErr = new ConfigError[configError.size()];
            for(int i=0; i<configError.size();i++){
                configErr[i] = (ConfigError)configError.get(i);
            }
            return configErr;
        }
        // Returns null rather than an empty array when the configuration has no errors.
        return null;
    }
    public XiNode
	eval(ProcessContext cotx, XiNode input)
    throws ActivityException
    {
        // If the input has no child element, the defaults below stay in effect: key "" and timeout
        // 0.
        XiNode data = XiChild.getFirstChild(input);
        String key = "";
        long   timeout = 0L;
        if (data != null) {
            // Missing fields fall back too: input with key "A1" and no timeout leads to
            // setWaiting(group, "A1", 0).
            key = XiChild.getString(data, keyName, "");
            timeout = XiChild.getLong(data, timeoutName, 0L);
        }

        ActivityController ctlr = cotx.getActivityController();
        // The entry is stored under the invocation name before the wait is registered, so
        // cancelled can remove it by that same name.
        cotx.addToHeldResource(cotx.getInvocationName(), new
        WaitProcessResource(ctlr, key));
        ctlr.setWaiting(group, key, timeout);

        // No output yet; the result is produced later by postEval when the event arrives.
        return null;
    }

    public XiNode
	postEval(ProcessContext cotx, Object  eventData)
    throws ActivityException
    {
    	// The wait has completed, so the cleanup entry stored by eval is no longer needed.
    	cotx.removeFromHeldResource(cotx.getInvocationName());

    	return constructData(repoAgent.getSmNamespaceProvider(),
    			outputType,
                eventData);
    }


    public static XiNode
	constructData(SmNamespaceProvider smNamespace, SmParticleTerm term, Object data)
            throws ActivityException
    {
        // Null event data gives a null output; a Variable gives its value node; any other type
        // raises BW-GENERAL-100002. The namespace provider and term are not consulted.
        if ( null == data ){
            return null;
        }
        if (data instanceof Variable){
            return ((Variable)data).getValue();
        } else {
        	throw new WaitNotifyPluginException("BW-GENERAL-100002");
        }
    }

    /**
     * Removes the entry that eval stored under this invocation name and releases it, which cancels
     * the wait with the controller.
     */
    public boolean
	cancelled(ProcessContext processContext)
    throws ActivityException
    {
        // call release resource here
        ((WaitProcessResource) processContext.removeFromHeldResource(processContext.getInvocationName())).release();

        return true;
    }

    public void
	destroy()
    {
    }
    // inner class for cleaning up when wait activity is aborted
    private class WaitProcessResource
	implements ProcessResource
    {
        ActivityController activityController;
        String  waitKey;

        private WaitProcessResource(ActivityController activityController, String waitKey)
        {
            super();
            this.activityController = activityController;
            this.waitKey = waitKey;
        }
        public void
		release()
        throws ActivityException
        {
            // Cancels using the outer activity's group and the key captured when eval created this
            // resource.
            activityController.cancelWaiting(group, waitKey);
        }
    }
    
}
