/*
 * Abstract JMS event source that hands the actual receiving to a JMSReceiver; subclasses only
 * choose queue or topic through isQueue. setConfigParms must run first. It builds the receiver
 * configuration and schema, creates and configures the receiver, and records config errors for a
 * missing destination, a missing connection reference, or an unreadable max-sessions value under
 * client acknowledge. init then gives the receiver the event source context. The lifecycle and
 * schema methods forward to that receiver, and getConfigErrors reports what the configuration
 * collected.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.jms.service.DefaultJmsEventContextFactory;
import com.tibco.plugin.jms.service.JMSReceiverConfiguration;
import com.tibco.plugin.jms.service.JMSReceiverSchema;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.impl.Processor4EventSourceContext;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.util.ArrayList;

import javax.jms.JMSException;
import javax.jms.Session;

public abstract class JMSAbstractEventSource extends EventSource implements
    JMSDataConstants {
  /**
   * Holds the config errors collected in setConfigParms; getConfigErrors reads them from here.
   */
  JMSReceiverConfiguration configuration;

  JMSReceiver receiver;

  protected abstract boolean isQueue();

  @Override
  public void setConfigParms(XiNode parm, RepoAgent repoAgent,
      ProcessDefinitionContext pdc) throws ActivityException {
    // The superclass receives only the node and repo agent; the process definition context is used
    // only for the schema below.
    super.setConfigParms(parm, repoAgent);
    configuration = new JMSReceiverConfiguration(parm, isQueue(), repoAgent);
    JMSReceiverSchema schema = new JMSReceiverSchema(configuration, repoAgent,
        pdc.getNamespaceMapper(), pdc.getProcessScopeProvider(), pdc
            .getProcessScopeWsNsProvider());
    this.receiver = new JMSReceiver(new DefaultJmsEventContextFactory());
    // The configured timeout is multiplied by 1000 to get milliseconds, so a value of 30 becomes
    // 30000 ms.
    long timeoutInMS = 1000
        * configuration.getReceiverTimeout();
    this.receiver.setReceiverTimeout(timeoutInMS);
    receiver.setConfigParms(schema, repoAgent, this.engine);

    // A null or empty destination records one error. The property name in the error follows the
    // configuration's queue or topic mode, which was set from isQueue above.
    if (configuration.getDestinationName() == null
        || (configuration.getDestinationName() != null && configuration
            .getDestinationName().length() == 0)) {
      String displayName = "";

      if (configuration.isQueue())
        displayName = ResourceManager.manager
            .getString("ae.activities.JMSDisplayProperties.SessionAttributes/destination.queue.property.display.name");
      else
        displayName = ResourceManager.manager
            .getString("ae.activities.JMSDisplayProperties.SessionAttributes/destination.topic.property.display.name");

      ConfigError ce = ConfigErrorsHelperBW.createConfigError(
          "BW-COMMON-100004", displayName);
      configuration.getConfigErrors().add(ce);
    }
    String connectionName = configuration.getConnectionReference();
    // A null or empty connection reference records a separate error naming the connection
    // reference property.
    if ((connectionName == null) || (connectionName.length() == 0)){
       ConfigError ce = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100029",  ResourceManager.manager
       .getString("ae.activities.JMSDisplayProperties." +JMSDataConstants.JMS_CONNECTION_REFERENCE.getLocalName()+".property.display.name"));
       configuration.getConfigErrors().add(ce);
    }
    // Only in client-acknowledge mode must the max-sessions attribute read as an int. Any
    // exception, whether from a missing node or a non-numeric value, marks it invalid.
    if (configuration.getAckMode() == Session.CLIENT_ACKNOWLEDGE) {
      XiNode sessionAttrNode = XiChild.getChild(parm,
          JMSDataConstants.JMS_SESSION_ATTRIBUTES_EN);
      boolean isValid = true;
      try {
        XiChild.getInt(sessionAttrNode,
            JMSDataConstants.JMS_ATTRIBUTE_MAX_SESSIONS_EN);
      } catch (Exception ex) {
        isValid = false;
      }
      if (!isValid) {
        String displayName = "";
        displayName = ResourceManager.manager
            .getString("ae.activities.JMSDisplayProperties.SessionAttributes/maxSessions.property.display.name");
        // This error is built from a message already formatted through the message bundle, not
        // from the code and display name alone.
        String msg = MessageBundleManager.getMessage(
            "BW-COMMON-100004", new Object[] { displayName });
        ConfigError ce = ConfigErrorsHelperBW.createConfigError(
            1, new TraceMessageBW(
                "BW-COMMON-100004", msg), msg);

        configuration.getConfigErrors().add(ce);
      }
    }
  }

  @Override
  public void init(EventSourceContext context) throws ActivityException {
    super.init(context);
    // The receiver works through a Processor4EventSourceContext wrapper rather than the raw
    // context.
    this.receiver.init(new Processor4EventSourceContext(context));
  }

  /**
   * Activation, deactivation, exception handling and recovery are synchronized on this instance,
   * so they don't interleave.
   */
  public synchronized void activate() throws ActivityException {
    receiver.activate();
  }

  public synchronized void deactivate() {
    receiver.deactivate();
  }

  public synchronized void onException(JMSException ex) {
    receiver.onException(ex);
  }

  public synchronized void onRecovery() throws Exception {
    // Recovery re-runs init with the stored context and then activates again, in that order.
    init(context);
    activate();
  }
  
  public void destroy() {
    this.receiver.destroy();
  }
  
  public boolean isActive(){
      return receiver.isActive();
  }

  public String getReplyGroup() {
    return receiver.getReplyGroup();
  }

  public String getConfirmGroup() {
    return receiver.getConfirmGroup();
  }

  public SmElement getOutputClass() {
    return receiver.getOutputClass();
  }

  public SmElement getOutputDataClass() {
    return receiver.getOutputDataClass();
  }

  public SmElement getPropClass() {
    return receiver.getPropClass();
  }

  public SmElement getUserPropClass() {
    return receiver.getUserPropClass();
  }

  @Override
  public ConfigError[] getConfigErrors() {
    // Returns null, not an empty array, when there are no errors.
    ArrayList errList = configuration.getConfigErrors();
    ConfigError[] err = null;
    if (errList != null && errList.size() > 0) {
      err = new ConfigError[errList.size()];
      for (int i = 0; i < errList.size(); i++)
        err[i] = (ConfigError) errList.get(i);
    }
    return err;
  }

  protected RepoAgent getRepoAgent() {
    return repoAgent;
  }
}
