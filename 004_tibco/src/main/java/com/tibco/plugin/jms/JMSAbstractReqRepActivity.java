/*
 * Abstract JMS request-reply activity. eval sends a request and returns null; the reply arrives
 * later through postEval, which converts it and then releases the session or rolls it back.
 * Subclasses supply isQueue and the factories for the sender configuration, the receiver
 * configuration and the JMSRequestReply. setConfigParms must run before init: it builds both
 * configurations, their schemas, the request-reply object, the response factory and the merged
 * error classes. init then tags queue names, builds a connection configuration and initializes the
 * request-reply object. Config errors are read only from the sender configuration.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.jms.service.JMSReceiverConfiguration;
import com.tibco.plugin.jms.service.JMSReceiverSchema;
import com.tibco.plugin.jms.service.JMSSenderConfiguration;
import com.tibco.plugin.jms.service.JMSSenderRequestMessage;
import com.tibco.plugin.jms.service.JMSSenderResponseMessage;
import com.tibco.plugin.jms.service.JMSSenderResponseMessageFactory;
import com.tibco.plugin.jms.service.JMSSenderSchema;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.plugin.share.jms.impl.JMSRequestReply;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.List;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * JMS abstract request reply activity. Subclasses provide Queue and Topic
 * support.
 * 
 * 
 */
public abstract class JMSAbstractReqRepActivity extends Activity implements
    JMSDataConstants, ExceptionListener {
  /**
   * Stays null when there is no output class, and is passed to sendRequest either way.
   */
  JMSSenderResponseMessageFactory responseFactory;

  JMSSenderSchema input;

  JMSReceiverSchema output;

  JMSRequestReply requestReply;

  JMSSenderConfiguration senderConfiguration;

  JMSReceiverConfiguration receiverConfiguration;

  protected String resourceType;

  /**
   * Sender error classes followed by receiver error classes, filled in setConfigParms.
   */
  SmElement[] expClasses = null;

  abstract protected boolean isQueue();

  protected abstract JMSRequestReply createRequestReply(
      SenderConfiguration sc, ReceiverConfiguration rc);

  protected abstract JMSSenderConfiguration createSenderConfiguration(
      XiNode parm, RepoAgent repoAgent);

  protected abstract JMSReceiverConfiguration createReceiverConfiguration(
      XiNode parm, RepoAgent repoAgent);

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.pe.plugin.Activity#setConfigParms(com.tibco.xml.datamodel.XiNode,
   *      com.tibco.bw.store.RepoAgent)
   */
  public void setConfigParms(XiNode parm, RepoAgent repoAgent)
      throws ActivityException {
    // The configurations are built first because the schemas and the request-reply object below
    // consume them. procDef is read here before the superclass setConfigParms runs, so it must
    // already be set when this method is called.
    senderConfiguration = this.createSenderConfiguration(parm, repoAgent);
    receiverConfiguration = this.createReceiverConfiguration(parm, repoAgent);
    input = new JMSSenderSchema(senderConfiguration, repoAgent, procDef
        .getNamespaceMapper(), procDef.getProcessScopeProvider(), procDef
        .getProcessScopeWsNsProvider(), false);
    output = new JMSReceiverSchema(receiverConfiguration, repoAgent,
        procDef.getNamespaceMapper(), procDef.getProcessScopeProvider(),
        procDef.getProcessScopeWsNsProvider());
    requestReply = this.createRequestReply(senderConfiguration,
        receiverConfiguration);
    String connectionName = senderConfiguration.getConnectionReference();
    // The missing-connection error goes into the sender configuration, the only source
    // getConfigErrors reads.
    if ((connectionName == null) || (connectionName.length() == 0)){
       ConfigError ce = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100029",  ResourceManager.manager
       .getString("ae.activities.JMSDisplayProperties." +JMSDataConstants.JMS_CONNECTION_REFERENCE.getLocalName()+".property.display.name"));
       senderConfiguration.getConfigErrors().add(ce);
    }
    super.setConfigParms(parm, repoAgent);
    // The response factory is created only when the output schema defines an output class.
    if (this.getOutputClass() != null)
      this.responseFactory = new JMSSenderResponseMessageFactory(this
          .getOutputClass().getExpandedName());

    SmElement[] sElem = this.input.getErrorClasses();
    SmElement[] rElem = this.output.getErrorClasses();
    // With 2 sender error classes and 3 receiver ones, the array has length 5 and the receiver
    // classes sit at indexes 2 to 4.
    expClasses = new SmElement[sElem.length + rElem.length];
    for (int nIndx = 0; nIndx < sElem.length; nIndx++)
      expClasses[nIndx] = sElem[nIndx];
    for (int nIndx = 0; nIndx < rElem.length; nIndx++)
      expClasses[sElem.length + nIndx] = rElem[nIndx];
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.pe.plugin.Activity#getConfigErrors()
   */
  public ConfigError[] getConfigErrors() {
    // Receiver configuration errors are not reported here. An empty or null list yields null, not
    // an empty array.
    List errList = this.senderConfiguration.getConfigErrors();
    ConfigError[] err = null;
    if (errList != null && errList.size() > 0) {
      err = new ConfigError[errList.size()];
      for (int i = 0; i < errList.size(); i++)
        err[i] = (ConfigError) errList.get(i);
    }
    return err;
  }

  public SmElement getInputClass() {
    return input.getInputClass();
  }

  public SmElement getOutputClass() {
    return output.getOutputClass();
  }

  public SmElement[] getErrorClasses() {
    return expClasses;
  }

  public SmElement getOutputDataClass() {
    return output.getOutputDataClass();
  }

  public SmElement getPropClass() {
    return output.getPropClass();
  }

  public SmElement getUserPropClass() {
    return output.getUserPropClass();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.pe.plugin.Activity#init(com.tibco.pe.plugin.ActivityContext)
   */
  public void init(ActivityContext ac) throws ActivityException {
    super.init(ac);

    // tag queue names
    this.senderConfiguration.tagQueue();
    this.receiverConfiguration.tagQueue();
    //create connection Configuration
    JMSConnectionConfiguration connConf  = JMSConnectionConfigurationUtilities.create(this.configParms, repoAgent);
    // init request reply
    requestReply.init(ac, connConf);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.pe.plugin.Activity#eval(com.tibco.pe.plugin.ProcessContext,
   *      com.tibco.xml.datamodel.XiNode)
   */
  public XiNode eval(final ProcessContext pc, XiNode input)
      throws ActivityException {
    // The request is only sent here, using the activity context and response factory; the result
    // is produced later in postEval, so this returns null.
    JMSSenderRequestMessage request = new JMSSenderRequestMessage(
        senderConfiguration, input);
    requestReply.sendRequest(pc, request, context, responseFactory);
    return null;
  }

  /**
   * Called by sender when response messages arrives or exception occured.
   * 
   * @param pc
   * @param response
   * 
   * @throws ActivityException
   */
  public XiNode postEval(ProcessContext pc, Object response)
      throws ActivityException {
    try {
      // A response message is converted using the output, data, property and user-property classes
      // and the receiver's message type. On success the session is released; on failure it is
      // rolled back if transacted, otherwise released, and the error is rethrown.
      if (response instanceof JMSSenderResponseMessage) {
        JMSSenderResponseMessage message = (JMSSenderResponseMessage) response;
        XiNode result;
        try {
          result = message
              .getResponse(pc, getOutputClass(), getOutputDataClass(),
                  getPropClass(), getUserPropClass(), receiverConfiguration
                      .getMessageType(), repoAgent);
        } catch (Exception ge) {
          if (senderConfiguration.isTransacted())
            requestReply.rollback(pc);
          else
            requestReply.release(pc);
          throw ge;
        }
        requestReply.release(pc);
        return result;
      } else if (response instanceof Exception) {
        if (senderConfiguration.isTransacted())
          requestReply.rollback(pc);
        else
          requestReply.release(pc);
        throw (Exception) response;
      } else {
        // Any other response object is unexpected: after cleanup it becomes a JMSPluginException
        // carrying that object.
        if (senderConfiguration.isTransacted())
          requestReply.rollback(pc);
        else
          requestReply.release(pc);
        throw new JMSPluginException("BW-JMS-100033", response);
      }
    } catch (Exception e) {
      // Every exception from the branches above, including those thrown on purpose, reaches the
      // caller wrapped in a JMSReceiveException.
      throw new JMSReceiveException(e, "BW-JMS-100032");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.pe.plugin.Activity#cancelled(com.tibco.pe.plugin.ProcessContext)
   */
  public boolean cancelled(ProcessContext pc) throws ActivityException {
    // Returns true once the request-reply object accepts the cancellation; any failure is wrapped
    // with its own message code.
    try {
      requestReply.cancelled(pc);
      return true;
    } catch (Exception ex) {
      throw new JMSPluginException(ex, "BW-JMS-100034");
    }
  }

  public void onException(JMSException ex) {
    // As the JMS exception listener, this passes connection errors straight to the request-reply
    // object.
    requestReply.onException(ex);
  }

  public void destroy() throws Exception{
     requestReply.destroy();
  }
}
