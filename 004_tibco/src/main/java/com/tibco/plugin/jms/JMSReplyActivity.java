/*
 * Sends a reply through a JMSReplySender in place of a regular sender. It reuses the transmit
 * base's setConfigParms, which builds a JMSReplySenderConfiguration and skips the
 * connection-reference check for this type. It replaces init so that the base's tagQueue and
 * connection setup do not run. eval sends but produces no output document, and the output schema
 * comes from the reply sender rather than the base schema object.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.jms.service.JMSReplySenderConfiguration;
import com.tibco.plugin.jms.service.JMSSenderRequestMessage;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSReplySender;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JMSReplyActivity extends JMSAbstractTransmitActivity {

	
	static {
        ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
                "com.tibco.plugin.share.jms.impl.MessageCode",
                "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSReplyActivity", "com.tibco.plugin.jms.Resources" );
	}
	public JMSReplyActivity() {
		super();
		resourceType = "ae.activities.JMSReplyActivity";
	}
	
	public void init(ActivityContext activityContext) throws ActivityException
    {
        // Calls the two-argument init, which runs only Activity.init, so no connection
        // configuration is built and the reply sender receives null for it.
        super.init(activityContext,false);
        ((JMSReplySender)sender).init(activityContext, null);
    }
	/**
	 * No response factory is passed, and the sender's result is discarded, so this activity always
	 * returns null.
	 */
	public XiNode eval(ProcessContext context, XiNode config) throws ActivityException {
		JMSSenderRequestMessage requestMessage = new JMSSenderRequestMessage(
				configuration,
				config);
		((JMSReplySender)sender).send(context, requestMessage,
                this.context,null);
		return null;
    }
	/**
	 * @see com.tibco.plugin.jms.JMSAbstractTransmitActivity#isQueue()
	 */
	protected boolean isQueue() {
		// Used as the queue flag when building the reply sender configuration below.
		return false;
	}
	/**
	 * @see com.tibco.plugin.jms.JMSAbstractTransmitActivity#createSender()
	 */
	protected JMSSender createSender() {
		return new JMSReplySender(JMSMessageSerializer.getInstance());
	}
	/**
	 * @see com.tibco.plugin.jms.JMSAbstractTransmitActivity#createSenderConfiguration(com.tibco.xml.datamodel.XiNode, com.tibco.bw.store.RepoAgent)
	 */
	protected SenderConfiguration createSenderConfiguration(XiNode config, RepoAgent store) {
		// Unlike the other senders, the reply configuration takes a single trailing flag, set to
		// true.
		return new JMSReplySenderConfiguration(config, isQueue(), store,true);
	}
	
	public void setConfigParms(XiNode config, RepoAgent store)
	        throws ActivityException {
	    super.setConfigParms(config, store); 
	}
	
	/**
	 * The config schema comes from JMSEventData's queue-send class rather than from the base
	 * Activity.
	 */
	public SmElement getConfigClass()
    {
        return JMSEventData.getAQueueSendConfigClass();
    }
	
	/**
	 * Overrides the base version, so the responseFactory check in the base setConfigParms also
	 * asks the reply sender. That works because the sender is created and configured before that
	 * check runs.
	 */
	public SmElement getOutputClass() {
        return ((JMSReplySender)sender).getOutputClass();
    }
	
	public void destroy() throws Exception {
    	((JMSReplySender)sender).destroy();
    }
}
