/*
 * Base for activities that send one JMS message per process step. Subclasses supply the queue or
 * topic flag, the sender object and the sender configuration through three abstract factory
 * methods. setConfigParms must run first: it builds the configuration, the JMSSenderSchema that
 * answers the input, output and error class queries, and the sender. init then tags the
 * configuration and gives the sender a connection configuration read from the same XML. eval wraps
 * each call's input in a request message and returns the sender's XML document, and JMS exceptions
 * and destroy go straight to the sender.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.jms.service.JMSSenderConfiguration;
import com.tibco.plugin.jms.service.JMSSenderRequestMessage;
import com.tibco.plugin.jms.service.JMSSenderResponseMessageFactory;
import com.tibco.plugin.jms.service.JMSSenderSchema;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.List;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

public abstract class JMSAbstractTransmitActivity extends Activity
	implements JMSDataConstants, ExceptionListener
{
    JMSSenderResponseMessageFactory responseFactory;
    JMSSenderConfiguration configuration;
    JMSSender sender;
    protected String resourceType;
    JMSSenderSchema input;

    protected abstract boolean isQueue();
    protected abstract JMSSender createSender();
    protected abstract SenderConfiguration createSenderConfiguration(XiNode config, RepoAgent store);

    public void setConfigParms(XiNode config, RepoAgent store)
        throws ActivityException
    {
        super.setConfigParms(config, store); 
        // The cast requires each subclass's createSenderConfiguration to return a
        // JMSSenderConfiguration or a subclass of it; any other type fails here with a
        // ClassCastException.
        configuration = (JMSSenderConfiguration)createSenderConfiguration(config, store);
        input =  new JMSSenderSchema(configuration,
										store, 
                                        procDef.getNamespaceMapper(),
                                        procDef.getProcessScopeProvider(),
                                        procDef.getProcessScopeWsNsProvider(), isReplyActivity());
        sender = createSender();
        sender.setConfigParms(configuration, store, engine);
        // Reply activities skip this check. For other activities a null or empty connection
        // reference does not throw; it adds a config error that getConfigErrors later reports.
        if (!configuration.isReplyActivity()) {
            String connectionKey = configuration.getConnectionReference();
        	if (connectionKey==null||connectionKey.length()==0)
        	{
        		ConfigError error = ConfigErrorsHelperBW.createConfigError( "BW-COMMON-100029",
                        ResourceManager.manager.getString("ae.activities.JMSDisplayProperties."+JMS_CONNECTION_REFERENCE.getLocalName()+".property.display.name"));
        		configuration.getConfigErrors().add( error );
        	}
        }
		// getOutputClass reads the schema object built above, so this must come after it. When
		// there is no output class, responseFactory stays null and eval passes null to the sender.
		if (getOutputClass()!=null)
		{
		    responseFactory = new JMSSenderResponseMessageFactory(
					getOutputClass().getExpandedName());
		}
    }
    /**
     * Decided by runtime type, so JMSReplyActivity and any subclass of it count as reply
     * activities whatever the configuration says.
     */
    private boolean isReplyActivity() {
		return this instanceof JMSReplyActivity;
	}
	public boolean wantsOutputValidated() { return false; }

    public SmElement getInputClass() {
        return input.getInputClass();
    }
    public SmElement getOutputClass() {
        return input.getOutputClass();
    }
    public SmElement[] getErrorClasses() {
		return input.getErrorClasses();
    }

    /**
     * Copies the configuration's error list into an array. It returns null rather than an empty
     * array when the list is null or empty.
     */
    public ConfigError[] getConfigErrors() {
        List errors = configuration.getConfigErrors();
        if (errors != null && errors.size()>0) {
            ConfigError[] errorObjs = new ConfigError[errors.size()];
            for (int i=0; i<errors.size(); i++) {
                errorObjs[i] = (ConfigError) errors.get(i);
            }
            return errorObjs;
        } else {
            return null;
        }
    }

	/**
	 * Overload used by JMSReplyActivity. It runs only Activity.init, so tagQueue and sender
	 * initialisation are skipped, and updateXTStatus is ignored.
	 */
	protected void init(ActivityContext activityContext,boolean updateXTStatus) throws ActivityException
	{
		super.init(activityContext);
	}
	
    public void init(ActivityContext activityContext) throws ActivityException
    {
        super.init(activityContext);
        configuration.tagQueue();
        // configParms and repoAgent are inherited fields. The connection configuration is rebuilt
        // from the stored XML on every init call.
        JMSConnectionConfiguration config = JMSConnectionConfigurationUtilities.create(configParms, repoAgent);
        sender.init(activityContext, config);
    }

    public XiNode eval(ProcessContext context, XiNode config) throws ActivityException {
    	JMSSenderRequestMessage requestMessage = new JMSSenderRequestMessage(
				configuration,
				config);
        // this.context is the activity's own context field, not the per-call ProcessContext
        // parameter; both are passed to the sender.
        XiNode message = sender.send(context, requestMessage,
                this.context,responseFactory).getXMLDocument();
        return message;
    }

    public void onException(JMSException je) {
		sender.onException(je);
    }
    public void destroy() throws Exception {
        sender.destroy();
    }
}
