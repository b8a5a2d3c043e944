package com.tibco.plugin.jms;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Groupable;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ActivityTimedOutException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.JMSTransactionResource;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.plugin.jms.service.DefaultJmsEventContextFactory;
import com.tibco.plugin.jms.service.JMSEventContextProcessor;
import com.tibco.plugin.share.jms.JmsEventContextFactory;
import com.tibco.plugin.share.jms.impl.BridgeExceptionListener;
import com.tibco.plugin.share.jms.impl.ConnectionKey;
import com.tibco.plugin.share.jms.impl.GetJMSXAResourceWrapper;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.impl.JMSPluginExceptionsLoader;
import com.tibco.plugin.share.jms.impl.JMSPluginImplementation;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.plugin.share.jms.impl.JMSUtils;
import com.tibco.plugin.share.jms.impl.JMSXAResourceWrapper;
import com.tibco.plugin.share.jms.impl.SharedConnection;
import com.tibco.plugin.share.jms.impl.ThreadCacheManager;
import com.tibco.plugin.share.jms.service.DynamicPropertiesUtils;
import com.tibco.plugin.share.jms.service.JMSMessageDeserializer;
import com.tibco.share.util.Trace;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.XAQueueSession;
import javax.jms.XATopicSession;
import javax.naming.InitialContext;

public class JMSAbstractGetMessageActivity
  extends Activity
  implements JMSDataConstants, javax.jms.ExceptionListener,Groupable
{
  static ThreadCacheManager threadCacheManager;
  static SmElement errorClasses[];

  protected ArrayList configErrors = new ArrayList();
  protected SmElement inputClass;
  protected SmElement outputClass;
  protected SmElement outputDataClass;
  protected SmElement propClass;
  protected SmElement userPropClass;
  protected String messageType = "Simple";
  protected JMSPluginImplementation manager = null;

  private boolean isLocalTransacted = false;
  int ackMode = Session.AUTO_ACKNOWLEDGE;
  boolean manualAck = false;
  String configSelector = null;
  String configDestinationName = null;
  boolean durable = false;
  String subName;
  boolean noLocal = false;
  SharedConnection sc = null;
  ConnectionKey connKey = null;
  javax.jms.Connection connection = null;
  private boolean connectionOpened = false;
  private String threadCacheKey;
  private HashSet pendingMsgGets = new HashSet();
  protected String resourceType;
  protected boolean queue;
  protected String activityName;
  JmsEventContextFactory eventContextFactory;
  private boolean cacheAckMode = true;
  Destination destination = null;
  private Session cachedSession = null;
  private MessageConsumer cachedConsumer = null;

  boolean overrideTx = false;
  boolean bridgeEnabled = false;
  private javax.jms.ExceptionListener bridgeExceptionListener = null;
  private ConnectionKey bridgeConnKey = null;
  private JMSConnectionConfiguration config = null;
  javax.jms.Connection bridgeConnection = null;
  Session bridgeReplySession = null;
  MessageProducer bridgeReplyProducer = null;
  private boolean createBridgeObjects =true;

 
  protected void setQueue(boolean queue){
      this.queue =queue;
  }
  public void setConfigParms(com.tibco.xml.datamodel.XiNode inputParms, RepoAgent rc)
    throws com.tibco.pe.plugin.ActivityException
  {
    configErrors.clear();
    inputClass = outputClass = null;
    super.setConfigParms(inputParms, rc);

    if ( errorClasses == null ) {
      errorClasses = new SmElement[4];
      errorClasses[0] = JMSPluginExceptionsLoader.getInstance().getInvalidInputException();
      errorClasses[1] = JMSPluginExceptionsLoader.getInstance().getSessionCreateException();
      errorClasses[2] = JMSPluginExceptionsLoader.getInstance().getReceiveException();
      errorClasses[3] = ActivityExceptionsLoader.getActivityTimedOutException();



    }
    try{
      com.tibco.xml.datamodel.XiNode sessionAttributes = com.tibco.xml.datamodel.helpers.XiChild.getChild(inputParms,JMS_SESSION_ATTRIBUTES_EN);
      overrideTx = XiChild.getBoolean(inputParms,JMS_OVERRIDE_TX_EN,false);
      if ( sessionAttributes != null) {
        isLocalTransacted = XiChild.getBoolean(sessionAttributes,JMS_ATTRIBUTE_TRANSACTED_EN,false);
        ackMode = XiChild.getInt(sessionAttributes,JMS_ATTRIBUTE_ACKNOWLEDGE_MODE_EN,Session.AUTO_ACKNOWLEDGE);
        if ( ackMode == Session.CLIENT_ACKNOWLEDGE||
             ackMode == 4 ||
             ackMode == 23 || 
             ackMode == 24 ) {
          manualAck = true;
        }
        configDestinationName = XiChild.getString(sessionAttributes,JMS_ATTRIBUTE_DESTINATION_EN);
        configSelector = XiChild.getString(sessionAttributes, JMS_ATTRIBUTE_SELECTOR_EN);
        if ( !queue){
          durable = XiChild.getBoolean(sessionAttributes,JMS_ATTRIBUTE_DURABLE_EN,false);
          subName = XiChild.getString(sessionAttributes,JMS_ATTRIBUTE_SUB_NAME_EN);
          noLocal = XiChild.getBoolean(sessionAttributes,JMS_ATTRIBUTE_NO_LOCAL_EN,false);
        }
      }

    }catch(Exception e){
      configErrors.add(
          ConfigErrorsHelperBW.createConfigError(
              2,
              TraceMessageBW.build("BW-JMS-100053", e),
              null));
    }



    MutableSchema schema = SmFactory.newInstance().createMutableSchema();
    schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/jms");
    MutableType inputTypeDef = MutableSupport.createType(schema,"JMSQueueGetMessageInputSchema");
    MutableType outputTypeDef = MutableSupport.createType(schema,"JMSQueueGetMessageOutputSchema");

    if (queue)
      MutableSupport.addOptionalLocalElement(inputTypeDef, "destinationQueue", XSDL.STRING);
    else
      MutableSupport.addOptionalLocalElement(inputTypeDef, "destinationTopic", XSDL.STRING);

    // Add timeout element
    MutableSupport.addOptionalLocalElement(inputTypeDef, "timeout", XSDL.LONG);

    MutableSupport.addOptionalLocalElement(inputTypeDef, "selector", XSDL.STRING);

    // import on JMSData Schema
    // import header and property class.
    MutableSupport.addLocalElement(outputTypeDef, "JMSHeaders",(SmType)JMSEventData.getSchema().getComponent(0,"JmsHeaders"),1,1);
    SmComponent jmsProperties = JMSEventData.getSchema().getComponent(0,"JmsProperties");
    if(jmsProperties != null)
      propClass =
      MutableSupport.addLocalElement(outputTypeDef, "JMSProperties",(SmType)jmsProperties,1,1);
    try{
      SmType customPropsClass = JMSEventData.getCustomPropsClass(inputParms,rc);
      if (customPropsClass != null){
          userPropClass =
          MutableSupport.addOptionalLocalElement(outputTypeDef, "OtherProperties",customPropsClass);
      }
    }
    catch(java.lang.Exception e){
      configErrors.add(
          ConfigErrorsHelperBW.createConfigError(
              1,
              TraceMessageBW.build("BW-JMS-100050", e),
              null));
    }

    messageType = XiChild.getString(inputParms, JMS_PERMITTED_MESSAGES_EN);


    // Combined Schema should have Header,Property,User Property + Body

    if (null == messageType) {
      return;
    }
    else if (messageType.equals("Simple")) {

    }
    else if (messageType.equals("Bytes")) {
      MutableSupport.addRequiredLocalElement(outputTypeDef, "Body", XSDL.BASE64_BINARY);
    }
    else if (messageType.equals("Map")
             || messageType.equals("XML Text")
             || messageType.equals("Stream")) {
      com.tibco.xml.datamodel.XiNode out_data_string_node = XiChild.getChild(inputParms, JMS_OUTDATA_STRING_EN);
      SmParticleTerm body_node = null;
      Exception exception = null;
      ConfigError configError = null;
      int children = 0;
      boolean hasSchemaRefAttr = false;
      if (out_data_string_node != null) {
        children = XiChild.getChildCount(out_data_string_node);
        com.tibco.xml.datamodel.nodes.Attribute attr_ref = (com.tibco.xml.datamodel.nodes.Attribute)
                                             out_data_string_node.getAttribute(SCHEMA_REF_EN);
        if (null != attr_ref) {
          String attr_value = attr_ref.getStringValue();
          if (attr_value != null && attr_value.length() > 0)
            hasSchemaRefAttr = true;
        }
      }

      if (out_data_string_node == null || (children == 0 && !hasSchemaRefAttr)) {
        //couldn't find this node in the inputParms tree
        configError = ConfigErrorsHelperBW.createConfigError(
                      2,
                      TraceMessageBW.build("BW-JMS-100056"),
                      null);
      }
      else {
         try {
           TypeReference outtype = new TypeReference(out_data_string_node);
           body_node = outtype.resolveTerm(rc,
                                           procDef.getNamespaceMapper(),
                                           procDef.getProcessScopeProvider(),
                                           procDef.getProcessScopeWsNsProvider());
         }
         catch (Exception e) {
           exception = e;
         }
         finally {
           if (body_node == null || exception != null){
             configError = ConfigErrorsHelperBW.createConfigError(
                              2,
                              TraceMessageBW.build("BW-JMS-100051",
                                                   XiSerializer.serialize(out_data_string_node),
                                                   exception),
                             null);
           }
        }
      }//end else

      if (null == configError) {
        try {
          if (body_node instanceof SmElement) {
            if (messageType.equals("XML Text")) {
              MutableType data_typedef = MutableSupport.createType(schema, "Body");
              MutableSupport.addParticleTerm(data_typedef, body_node, 1, 1);
              MutableSupport.addOptionalLocalElement(outputTypeDef, "Body", data_typedef);
              outputDataClass = (SmElement) body_node;
            }
            else {
              outputDataClass = (SmElement)MutableSupport.addOptionalLocalElement(outputTypeDef,
                                                              "Body",
                                                             ( (SmElement) body_node).getType());

            }
          }
          else if (body_node instanceof SmModelGroup) {
            MutableType data_typedef = MutableSupport.createType(schema, "Body");
            data_typedef.setContentModel( (SmModelGroup) body_node);
            outputDataClass = (SmElement)MutableSupport.addOptionalLocalElement(outputTypeDef, "Body", data_typedef);
          }
          else{
            configError = ConfigErrorsHelperBW.createConfigError(
                              2,
                              TraceMessageBW.build("BW-JMS-100051",
                                                   XiSerializer.serialize(out_data_string_node),null),
                              null);
          }
        }
        catch(Exception e){
          configError = ConfigErrorsHelperBW.createConfigError(
                              2,
                              TraceMessageBW.build("BW-JMS-100051",
                                                   XiSerializer.serialize(out_data_string_node),e),
                              null);
        }
      }
      if (configError != null) {
        configErrors.add(configError);
        String errorMessage = configError.getSummary();
        SmElement err =  (SmElement) UtilitySchema.createErrorMarkerElement(errorMessage);
         MutableSupport.addOptionalLocalElement(
            outputTypeDef, "Body", err.getType());
      }
    }
    else if (messageType.equals("Object")) {
      MutableSupport.addRequiredLocalElement(outputTypeDef, "Body", XSDL.BASE64_BINARY);
    }
    else if (messageType.equals("Object Ref")) {
      MutableSupport.addRequiredLocalElement(outputTypeDef, "Body", UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
    }
    else if (messageType.equals("Text")) {
      MutableSupport.addRequiredLocalElement(outputTypeDef, "Body", XSDL.STRING);
    }
    else {
      configErrors.add(
            ConfigErrorsHelperBW.createConfigError(
                2,
                TraceMessageBW.build("BW-JMS-100052",messageType),
                null));
    }
    DynamicPropertiesUtils.addDynamicPropertiesElement(outputTypeDef, schema);
    inputClass = MutableSupport.createElement(schema, "ActivityInput", inputTypeDef);
    outputClass = MutableSupport.createElement(schema, "ActivityOutput", outputTypeDef);

    try {
      schema.lock(new DefaultSchemaErrorHandler());
    }
    catch(SmException e){
      configErrors.add(
          ConfigErrorsHelperBW.createConfigError(
              2,
              TraceMessageBW.build("BW-JMS-100053", e),
              null));

    }


  String conRef = XiChild.getString(inputParms,JMS_CONNECTION_REFERENCE);
  if (conRef == null || conRef.length() == 0){


      ConfigError error=ConfigErrorsHelperBW.createConfigError(
              "BW-COMMON-100029",
                ResourceManager.manager.getString("ae.activities.JMSDisplayProperties."+JMS_CONNECTION_REFERENCE.getLocalName()+".property.display.name")
              );

      configErrors.add(error);
  }


  }

   public  boolean wantsOutputValidated() {
    return true;
  }

  public SmElement getInputClass(){
    return inputClass;
  }
  public SmElement getOutputClass(){
    return outputClass;
  }
  public SmElement getOutputDataClass(){
    return outputDataClass;
  }
  public SmElement[] getErrorClasses(){
    return errorClasses;
  }
  public SmElement getPropClass() {
    return propClass;
  }
  public SmElement getUserPropClass() {
    return userPropClass;
  }
  public ConfigError[] getConfigErrors(){
    if (configErrors != null && configErrors.size() > 0){
      ConfigError returnError [] = new ConfigError[configErrors.size()];
      for (int i = 0 ;i < configErrors.size(); i++){
        returnError[i] = (ConfigError)configErrors.get(i);
      }
      return returnError;
    }
    return null;
  }

  protected RepoAgent getRepoAgent() {
    return repoAgent;
  }
  public String getReplyGroup(){
    return "jms";
  }

  public String getConfirmGroup(){

    if (manualAck)
      return "jms";
    else
      return null;
  }




  /* see superclass */
    public void init(com.tibco.pe.plugin.ActivityContext ctx)
    throws com.tibco.pe.plugin.ActivityException
  {
      init(ctx,false);
  }

  public void init(com.tibco.pe.plugin.ActivityContext ctx,boolean reInit)
    throws com.tibco.pe.plugin.ActivityException
  {
    bridgeEnabled = PluginProperties.getBoolean("bw.plugin.jms.enableBridge", false);
    if(!reInit)
      super.init(ctx);
    com.tibco.xml.datamodel.XiNode sessionAttributes = null;
    manager = JMSPluginImplementation.getInstance();
    sessionAttributes = XiChild.getChild(configParms, JMS_SESSION_ATTRIBUTES_EN);
    isLocalTransacted = XiChild.getBoolean(sessionAttributes, JMS_ATTRIBUTE_TRANSACTED_EN, false);
    ackMode = XiChild.getInt(sessionAttributes, JMS_ATTRIBUTE_ACKNOWLEDGE_MODE_EN, Session.AUTO_ACKNOWLEDGE);

    ExpandedName queueEn = ExpandedName.makeName("queue");

    configParms.appendChild(XiFactoryFactory.newInstance().createElement(queueEn));
    XiChild.setBoolean(configParms, queueEn, queue);

    //convert configParms to Config object
    config = JMSConnectionConfigurationUtilities.create(configParms, repoAgent);


    try {
      connKey = manager.getConnectionKey(config, repoAgent, this);

    }
    catch(Exception e){
      JMSUtils.doRecovery(e,config,this);
      return;
    }

    connection = manager.getConnection(connKey);
    connectionOpened = true;

    if (ctx.isTracing()) {
      ctx.trace(manager.getStartupInfo(connKey));
    }

    configDestinationName = com.tibco.xml.datamodel.helpers.XiChild.getString(sessionAttributes,JMS_ATTRIBUTE_DESTINATION_EN);
    sc = manager.getSharedConnection(connKey);

    if (threadCacheManager == null)
      threadCacheManager = new ThreadCacheManager("Get");

    threadCacheKey = connKey.toString() + String.valueOf(isLocalTransacted) + String.valueOf(ackMode);

    if((ackMode == Session.CLIENT_ACKNOWLEDGE) ||
       (ackMode == 4))
      cacheAckMode = false;

    if((ackMode == Session.CLIENT_ACKNOWLEDGE) ||
       (ackMode == 4)){
      try{
        destination = manager.resolveDestination(configDestinationName,null,connKey, true);
      }
      catch(Exception e){
      }
    }
    if (!queue)
      cacheAckMode = false;
    if (cacheAckMode){
      try{
        if (cachedSession != null)
          cachedSession.close();
        cachedSession = (Session)((javax.jms.QueueConnection)connection).createQueueSession(isLocalTransacted, ackMode);
        destination = manager.resolveDestination(configDestinationName,cachedSession,connKey, true);
        cachedConsumer = ((javax.jms.QueueSession)cachedSession).createReceiver((javax.jms.Queue)destination,configSelector);
      }
      catch(Exception e){
      }

    }

    activityName = getName();

  }


  /* see superclass */
  public XiNode eval(ProcessContext pc, XiNode input)
    throws ActivityException
  {
    Session recvSession = null;
    Destination destination = null;
    boolean useXA = false;
    boolean useXAOnly = false;
    boolean destGiven = false;
    boolean closeAfterUse = false;

    try {
      if(connKey!=null){
      if (connKey.useJNDI && connKey.validateJndiSecurityContext )
        connKey.setInitialContext(context);
      }
      if (!connectionOpened || !sc.open){
        init(context, true);
      }
      ExpandedName inputNodeName = ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/jms", "ActivityInput");

      com.tibco.xml.datamodel.XiNode inputNode = XiChild.getChild(input, inputNodeName);
      String destinationArg = null;
      MessageConsumer consumer = null;

      long timeout = 0;

      String selector = null;
      boolean useCachedConsumer = false;

      if (inputNode != null) {
        if (queue)
          destinationArg = XiChild.getString(inputNode, JMS_DEST_QUEUE_EN);
        else
          destinationArg = XiChild.getString(inputNode, JMS_DEST_TOPIC_EN);

        selector = XiChild.getString(inputNode, JMS_SELECTOR_EN);
      if((destinationArg == null || destinationArg.length() == 0 ) &&
            (selector == null || selector.length() == 0 ) && cacheAckMode)
          useCachedConsumer = true;

        if(destinationArg == null || destinationArg.length() == 0){
          destinationArg = configDestinationName;
        }
        else
          destGiven = true;

        if ( selector == null || selector.length() == 0 )
          selector = configSelector;

        try {
          timeout = XiChild.getLong(inputNode, JMS_TIMEOUT_EN, 0);

          // Convert timeout to millisecs
          if (timeout > 0)
            timeout *= 1000;
        }
        catch(Throwable e) {
          e.printStackTrace();
        }
      }

      BWTransaction bwTx = null;
      //branch the connkey is registered to
      String context =pc.getTransactionId("BWTransaction");
      String txContextKey = pc.getTransactionId("BWTransaction"+connKey);

      if ( context != null ) {
        bwTx = (BWTransaction)pc.getTransactionResource(context);
        if ( bwTx != null ) {
          if ( (ackMode == 4)&&
               ((bwTx.getTransactionType() == 1) ||
                (bwTx.getTransactionType() == 3) ))
            useXA = true;
          if ( (ackMode == 4)&&
               (bwTx.getTransactionType() == 2))
            useXAOnly = true;
            }
      }
      JMSTransactionResource jmsTx = null;
      if (txContextKey!=null && (ackMode == 4)){
        TransactionTypeResource txTypeResource = (TransactionTypeResource)pc.getHeldResource(pc.getTransactionId("BWTransactionTransactionType"));
        if (txTypeResource!=null){
          if (txTypeResource.getTransactionType() == 4 && !overrideTx){
            isLocalTransacted = true;
            jmsTx = (JMSTransactionResource)pc.getTransactionResource(txContextKey);
          }
          else
            isLocalTransacted = false;
        }
       }
      else
        isLocalTransacted = false;

      if (isLocalTransacted  ){
        useCachedConsumer = false;
      }
      //
      // If the session turns out to be closed (IllegalStateException, a JBoss
      // SpyJMSException or a linked WebSphere MQ MQException), we retry
      // exactly once after re-running init on the activity.
      //
      for (int retry = 0; retry < 2; retry++) {
        try {
          if(!useCachedConsumer) {
            Object rcSession = null;
            if ( useXA ) {
              if (queue) {
                recvSession = ((javax.jms.XAQueueConnection)connection).createXAQueueSession();
                rcSession=((XAQueueSession)recvSession).getQueueSession();
              }
              else {
                recvSession = ((javax.jms.XATopicConnection)connection).createXATopicSession();
                rcSession=((XATopicSession)recvSession).getTopicSession();
              }
            }
            else if (jmsTx!=null && !overrideTx ){
              recvSession = jmsTx.getTransactedSession();
              rcSession = recvSession;

            }
            else {
              if (queue)
                recvSession = (Session)((javax.jms.QueueConnection)connection).createQueueSession(isLocalTransacted, ackMode);
              else
                recvSession = (Session)((javax.jms.TopicConnection)connection).createTopicSession(isLocalTransacted, ackMode);

              rcSession=recvSession;
              if (isLocalTransacted && jmsTx == null){
                jmsTx = new JMSTransactionResource(recvSession,null,null);
                jmsTx.setResourceKey(connKey.toString());
                pc.addTransactionResource(context+connKey.toString(),jmsTx);
              }
            }

            if( !destGiven  && this.destination != null) {
              destination = this.destination;
            }
            else
              destination = manager.resolveDestination(destinationArg, recvSession, connKey, true);

            if (queue)
              consumer = ((javax.jms.QueueSession)rcSession).createReceiver((javax.jms.Queue)destination, selector);
            else if (durable)
              consumer = ((javax.jms.TopicSession)rcSession).createDurableSubscriber((javax.jms.Topic)destination, subName, selector, noLocal);
            else
              consumer = ((javax.jms.TopicSession)rcSession).createSubscriber((javax.jms.Topic)destination, selector, noLocal);

            if (jmsTx != null){
              jmsTx.setMessageConsumer(consumer);
            }
          }
          else if (!isLocalTransacted && useCachedConsumer){
            recvSession = cachedSession;
            consumer = cachedConsumer;
            destination = this.destination;
          }

          ActivityController ctl = pc.getActivityController();
          if ( !useXAOnly ) {
            JMSMessageGetter swingey = new JMSMessageGetter(ctl, bwTx, consumer, recvSession, timeout, destination,selector, useCachedConsumer, closeAfterUse, useXA);
                  ctl.setPending(timeout);
                  pc.addToHeldResource(pc.getInvocationName(), swingey);
            swingey.start();
            return null;
          }
          else {
            JMSMessageGetter snoopy = new JMSMessageGetter(pc, bwTx, consumer, recvSession, timeout, destination,selector, useCachedConsumer, closeAfterUse, useXAOnly);
            return snoopy.getMsg();
          }
        }
        //
        // JMSPluginExceptions are never retried.
        //
        catch (JMSPluginException e) {
          if (!useCachedConsumer && recvSession != null)
            recvSession.close();
          throw e;
        }
        //
        // don't retry any exception that's *not* thrown because of a closed session
        //
        catch (Exception e){
          if (!useCachedConsumer && recvSession != null)
            recvSession.close();

          if (((e instanceof javax.jms.IllegalStateException) ||
              e.getClass().getName().equals("org.jboss.mq.SpyJMSException") ||
              ((e instanceof JMSException) &&
               ((JMSException)e).getLinkedException() != null &&
               ((JMSException)e).getLinkedException().getClass().getName().equals("com.ibm.mq.MQException"))) &&
              (retry == 0)) {

        SharedConnection sc = manager.getSharedConnection(connKey);
        // Reset the initial context before reconnecting
            connKey.setInitialContext((InitialContext)null);
            synchronized (sc) {
              if (!sc.isValidConnection()) {
                sc.destroyConnection();
          }
        }
            synchronized (this) {
              init(this.context, true);
            }
          }
          else {
            throw e;
          }
        }
      }

      // this should never be reached, but required by the compiler
      return null;
    }
    catch(JMSPluginException e){
      throw e;
    }
    catch(ActivityException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      throw new JMSPluginException(e, "BW-JMS-100031");
    }

  }


  /* see superclass */
  public XiNode postEval(ProcessContext pc, Object replyVal)
    throws ActivityException
  {

    JMSMessageGetter swingey = (JMSMessageGetter) pc.removeFromHeldResource(pc.getInvocationName());


    try {
      if (replyVal instanceof XiNode) {
        if ( swingey != null )
          swingey.release();
        return (XiNode) replyVal;
      }
      else if ( replyVal instanceof JMSEventContext ) {
        if ( swingey != null ) {
              if ( swingey.isXa ) {
            GetJMSXAResourceWrapper gjxrw = new GetJMSXAResourceWrapper(((javax.jms.XASession)swingey.session).getXAResource(), connKey, swingey.transaction, (JMSEventContext)replyVal);
            gjxrw.enlist();
            gjxrw.delist(true);
              }
          swingey.release();
        }
        return this.deserialize(pc,(JMSEventContext)replyVal);
      }
      else if ( replyVal instanceof Exception ) {
        if ( isLocalTransacted ) {
          if ( swingey != null )
            swingey.rollback();
        }
        else {
          if ( swingey != null ) {
            swingey.release();
            if ( !swingey.cached && swingey.session != null )
              swingey.session.close();
          }
        }
        throw (Exception)replyVal;
      }
      else {
        if ( isLocalTransacted ) {
          if ( swingey != null )
            swingey.rollback();
        }
        else {
          if ( swingey != null )
            swingey.release();
      }
      throw new JMSPluginException("BW-JMS-100033", replyVal);
    }

    }
    catch(Exception e) {
      if (e instanceof ActivityTimedOutException) {
        throw (ActivityTimedOutException) e;
      }
      else {
        throw new JMSReceiveException(e, "BW-JMS-100032");
      }
    }
  }
  /* see superclass */
  public boolean cancelled(ProcessContext pc)
    throws ActivityException {
    try{
      JMSMessageGetter swingey = (JMSMessageGetter) pc.removeFromHeldResource(pc.getInvocationName());
      if ( isLocalTransacted )
        swingey.rollback();
      if ( swingey != null )
        swingey.release();
      if ( !swingey.cached && swingey.session != null )
        swingey.session.close();
    }
    catch(Exception e){
      throw new JMSPluginException(e, "BW-JMS-100034");
    }

    throw new ActivityTimedOutException(TraceMessageBW.build("BWENGINE-100029"));
  }

  public void onException(JMSException jmse)
  {
    connectionOpened = false;

    if (threadCacheManager != null) {
      threadCacheManager.destroyAllCaches(false);
    }
    createBridgeObjects = true;


  }

  public synchronized void onRecovery() throws Exception
  {
    // re-initialize the Activity
    init(context);
  }

  /* see superclass */
  public void destroy()
    throws Exception
  {

    threadCacheManager.destroyAllCaches(true);
    manager.release(this);
    if ( this.bridgeExceptionListener!= null)
      manager.release(bridgeExceptionListener);


  }

  /**
   * Converts the JMS Message held by the given event context to an XiNode
   * matching the <tt>output</tt> schema of this Plugin, and stores the event
   * context on the process context.
   * @param pc The process context.
   * @param jmsEventContext The event context holding the message.
   * @return The message as XML data.
   */
  public XiNode deserialize(ProcessContext pc, JMSEventContext jmsEventContext) throws Exception
  {
    Message m = jmsEventContext.message;
    boolean allowMultipleBodies =  false;
    XiNode xi_message =
      JMSMessageDeserializer.messageToXiNode(
        m,
        getOutputClass(),
        getOutputDataClass(),
        getPropClass(),
        getUserPropClass(),
        messageType,
        repoAgent,
        allowMultipleBodies
      );
    if (m instanceof ObjectMessage) {
      java.io.Serializable java_object = ((ObjectMessage)m).getObject();
      XiNode body_node = xi_message.getFirstChild();
      if (messageType.equals("Object Ref")){
        String contextKey = pc.checkinObject(java_object);
        XiChild.setString(body_node, JMS_MESSAGE_BODY_EN, contextKey);
      }
      else if( messageType.equals("Object") ) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(java_object);
        oos.flush();
        oos.close();

        bos.flush();
        XiChild.setBytes(body_node, JMS_MESSAGE_BODY_EN, bos.toByteArray());
        bos.close();
      }
    }
    pc.setEventContext(pc.getContextKey(activityName), jmsEventContext);
    return xi_message;
  }

  public JMSAbstractGetMessageActivity() {
    eventContextFactory = new DefaultJmsEventContextFactory();
  }

  private void setBridgeReplyContext(JMSEventContext eventContext){
    eventContext.setReplySession(bridgeReplySession);
    eventContext.setReplyProducer(bridgeReplyProducer);
    eventContext.setEventSourceConnKey(bridgeConnKey);
    eventContext.setBridgeConnection(bridgeConnection);
    eventContext.setQueue(!eventContext.queue);
  }
  private boolean isReplyToOfDifferentType(Message msg) throws JMSException{
    boolean isDest = false;
    if ( (msg.getJMSReplyTo() != null) && ((queue && !(msg.getJMSReplyTo() instanceof javax.jms.Queue ))
        ||
        (!queue && !(msg.getJMSReplyTo() instanceof javax.jms.Topic ))))
      isDest = true;
    return isDest;
  }

  private synchronized void createBridgeReplyObjects() throws Exception{
    if (bridgeEnabled && this.createBridgeObjects) {
      initBridgeConnection();
      int replyAckMode = Session.AUTO_ACKNOWLEDGE;
      if ( isLocalTransacted)
        replyAckMode = ackMode;
      if (!queue) {
          if ( ackMode == 4 && !isLocalTransacted) {
            bridgeReplySession = ( (javax.jms.XAQueueConnection) bridgeConnection).
             createXAQueueSession();
          bridgeReplyProducer = ((javax.jms.XAQueueSession)bridgeReplySession).getQueueSession().createSender(null);
        }
        else {
          bridgeReplySession = ( (javax.jms.QueueConnection) bridgeConnection).
             createQueueSession(isLocalTransacted, replyAckMode);
          bridgeReplyProducer = ( (javax.jms.QueueSession) bridgeReplySession).createSender(null);
        }
      }
      else {
          if ( ackMode == 4 && !isLocalTransacted) {
            bridgeReplySession = ( (javax.jms.XATopicConnection) bridgeConnection).
             createXATopicSession();
            bridgeReplyProducer = ((javax.jms.XATopicSession)bridgeReplySession).getTopicSession().createPublisher(null);
        }
        else {
          bridgeReplySession = ( (javax.jms.TopicConnection)bridgeConnection).
             createTopicSession(isLocalTransacted, replyAckMode);
          bridgeReplyProducer = ( (javax.jms.TopicSession) bridgeReplySession).createPublisher(null);
        }
      }
      createBridgeObjects = false;
    }
  }

  private void initBridgeConnection() throws Exception{
    // Create new connection based on switched destination
    // Obtain exception listener for the new connection
    boolean configQ = config.isQueue();
    config.setQueue(!connKey.queue);
    if ( this.bridgeExceptionListener == null )
      this.bridgeExceptionListener = new BridgeExceptionListener(this);
    bridgeConnKey = manager.getConnectionKey(config, repoAgent, bridgeExceptionListener);
    config.setQueue(configQ);
    bridgeConnection = manager.getConnection(bridgeConnKey);
  }

  /*
   * class to hold general state information about the
   * pending JMSMessageGetter.
   */
  class JMSMessageGetter
    extends Thread
    implements ProcessResource
  {
    ProcessContext  contextT = null;
    Session session = null;
    boolean isXa = false;
    BWTransaction  transaction = null;
    MessageConsumer consumer = null;
    long timeout;
    boolean running = true;
    String selector;
    Destination destination = null;
    boolean cached;
    boolean charFlag = false;
    ActivityController ctl = null;
    boolean closeAfterUse = false;

    public JMSMessageGetter(ProcessContext pc, BWTransaction taction, MessageConsumer subscriber, Session session1, long time, Destination dest, String sel,
                            boolean useCachedConsumer, boolean closeConsumerAfterReceive, boolean XA) {
      session = session1;
      isXa = XA;
      transaction = taction;
      consumer = subscriber;
      timeout = time;
      contextT = pc;
      destination = dest;
      selector = sel;
      cached = useCachedConsumer;
      closeAfterUse = closeConsumerAfterReceive;
    }
    public JMSMessageGetter(ActivityController controller, BWTransaction taction, MessageConsumer subscriber, Session session1, long time, Destination dest, String sel,
                            boolean useCachedConsumer, boolean closeConsumerAfterReceive, boolean XA) {
      session = session1;
      isXa = XA;
      transaction = taction;
      consumer = subscriber;
      timeout = time;
      ctl = controller;
      destination = dest;
      selector = sel;
      cached = useCachedConsumer;
      closeAfterUse = closeConsumerAfterReceive;
    }

    public void run() {
      getEvent();
    }

    public XiNode getMsg() throws ActivityException {
      for (int retry = 0; retry < 2; retry++) {
        JMSXAResourceWrapper jxrw = null;
        try {
          Message msg = consumer.receive(timeout);
          if ( msg == null )
            throw new ActivityTimedOutException("Timeout waiting for the reply");
          boolean allowMultipleBodies =  false;
          XiNode xi_message =
            JMSMessageDeserializer.messageToXiNode(
              msg,
              getOutputClass(),
              getOutputDataClass(),
              getPropClass(),
              getUserPropClass(),
              messageType,
              repoAgent,
              allowMultipleBodies
            );
          if (msg instanceof ObjectMessage) {
          java.io.Serializable java_object = ((ObjectMessage)msg).getObject();
          XiNode body_node = XiChild.getFirstChild(xi_message);
          if (messageType.equals("Object Ref")){
            String contextKey = contextT.checkinObject(java_object);
            XiChild.setString(body_node, JMS_MESSAGE_BODY_EN, contextKey);
          }
          else if( messageType.equals("Object") ) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(java_object);
            oos.flush();
            oos.close();

            bos.flush();
            XiChild.setBytes(body_node, JMS_MESSAGE_BODY_EN, bos.toByteArray());
            bos.close();
          }
          }
          JMSEventContextProcessor processor = (JMSEventContextProcessor)eventContextFactory.createProcessor();
          JMSEventContext event = new JMSGetMessageEventContext(msg,  session, consumer, processor, cached);
          if ( bridgeEnabled && isReplyToOfDifferentType(msg) ){
            if (createBridgeObjects)
              createBridgeReplyObjects();
            setBridgeReplyContext(event);
            event.setReplyToOfDifferentType(true);
          }
          String contextKey = contextT.getContextKey(activityName);
          contextT.setEventContext(contextKey, event);
          return xi_message;
        }
        //
        // A closed-session error on the first attempt with a cached consumer
        // re-initializes the connection and retries; any other error is the
        // receive fault, as the pending get's is in postEval.
        //
        catch (Exception e) {
          if ((e instanceof javax.jms.IllegalStateException) ||
              e.getClass().getName().equals("org.jboss.mq.SpyJMSException") ||
              ((e instanceof JMSException) &&
               ((JMSException)e).getLinkedException() != null &&
               ((JMSException)e).getLinkedException().getClass().getName().equals("com.ibm.mq.MQException"))) {
            if ((retry == 0) && cached) {
            try {
              SharedConnection sc = manager.getSharedConnection(connKey);
        // Reset the initial context before reconnecting
        connKey.setInitialContext((InitialContext)null);

              synchronized (sc) {
                if (!sc.isValidConnection()) {
                  sc.destroyConnection();
                }
              }
              synchronized (JMSAbstractGetMessageActivity.this) {
                init(context,true);
                this.refresh();
              }
            }
            catch (Exception ie) {
            }
            }
            else {
              engine.logException(TraceMessageBW.build("BW-JMS-100020"), e);
              throw new JMSReceiveException(e, "BW-JMS-100032");
            }
          }
          else if (e instanceof ActivityTimedOutException) {
            throw (ActivityTimedOutException) e;
          }
          else {
            throw new JMSReceiveException(e, "BW-JMS-100032");
          }
        }
        finally {
          try {
            if (jxrw != null) {
              jxrw.delist(false);
            }
          }
          catch (Exception e) {

            engine.logException(TraceMessageBW.build("BW-JMS-100041"), e);
          }
          try{
            if (consumer != null && (!manualAck && !cached)){
              consumer.close();
            }
            if (session != null && (!manualAck && !cached) ){
            synchronized(session){
              session.close();
            }
            }
          }
          catch(Throwable th){
            th.printStackTrace();
          }
        }
      }

      return null;
    }
    public void refresh() {
      try {
        if (queue){
          if (isXa)
              session = (Session)((javax.jms.XAQueueConnection)connection).createXAQueueSession();
          else
          session = (Session)((javax.jms.QueueConnection)connection).createQueueSession(isLocalTransacted, ackMode);
          consumer = ((javax.jms.QueueSession)session).createReceiver((javax.jms.Queue)destination, selector);

        }
        if (cached) {
          cachedSession = session;
          cachedConsumer= consumer;
        }
      }
      catch (Exception e) {

      }
    }

    public void getEvent() {
      for (int retry = 0; retry < 2; retry++) {
        Message message = null;
        JMSXAResourceWrapper jxrw = null ;
        try {

          synchronized ( consumer ) {
            message = consumer.receive(timeout);
          }
          if ( message != null ) {
            JMSEventContextProcessor processor = (JMSEventContextProcessor)eventContextFactory.createProcessor();
            JMSEventContext event = new JMSGetMessageEventContext(message, session, consumer, processor, cached);
            if ( bridgeEnabled && isReplyToOfDifferentType(message) ){
              if (createBridgeObjects)
                createBridgeReplyObjects();
              setBridgeReplyContext(event);
              event.setReplyToOfDifferentType(true);
            }
            ctl.setReady(event);
          }
          else if (this.isRunning() == true) {
            ctl.setReady(new ActivityTimedOutException(TraceMessageBW.build("BWENGINE-100029")));

          }
          return;

        }
        //
        // A closed-session error on the first attempt with a cached consumer
        // re-initializes the connection and retries; other closed-session
        // errors are reported to the controller.
        //
        catch (Exception e) {
          if ((e instanceof javax.jms.IllegalStateException) ||
              e.getClass().getName().equals("org.jboss.mq.SpyJMSException") ||
              ((e instanceof JMSException) &&
               ((JMSException)e).getLinkedException() != null &&
               ((JMSException)e).getLinkedException().getClass().getName().equals("com.ibm.mq.MQException"))) {
            if ((retry == 0) && cached) {
            try {
              SharedConnection sc = manager.getSharedConnection(connKey);
                    // Reset the initial context before reconnecting
                    connKey.setInitialContext((InitialContext)null);
              synchronized (sc) {
                if (!sc.isValidConnection()) {
                  sc.destroyConnection();
                }
              }
              synchronized (JMSAbstractGetMessageActivity.this) {
                init(context, true);
                this.refresh();
              }
            }
            catch (Exception ie) {
            }
            }
            else {
            engine.logException(TraceMessageBW.build("BW-JMS-100020"), e);
            try{
              ctl.setReady(new JMSPluginException(e, "BW-JMS-100002"));
            }
            catch(Exception ee) {
            }

            }
          }
          else {
            try{
              ctl.setReady(new JMSPluginException(e, "BW-JMS-100002"));
            }
            catch(Exception ee) {
            }
            return;
          }
        }
        finally {
          try {
            if (jxrw != null) {
              jxrw.delist(false);
            }
          }
          catch (Exception e) {

          engine.logException(TraceMessageBW.build("BW-JMS-100041"), e);
          }

          try{
            if (consumer != null &&
               ((!manualAck && (!cached || !this.isRunning())) || message==null) &&
               !cached){
              consumer.close();
            }
            if(closeAfterUse){
              consumer.close();
            }
            if (session != null &&
               ((!manualAck && (!cached || !this.isRunning()))
                || message==null)
                && !session.getTransacted() &&
               !cached ) {
            synchronized(session){
              session.close();
            }
            }
          }
          catch(Throwable th){
            if (th.getMessage().indexOf("Session is closed") >= 0){
                      //ignore
                      Trace spTrace = com.tibco.pe.core.WorkflowUtils.getStartupTracer();
                      if (com.tibco.pe.core.WorkflowUtils.isEngineDebugTracing()) {
                        spTrace.out.println(message);
                      }
                    }
                    else th.printStackTrace();
          }

        }
      }
    }



    public void rollback()
      throws Exception{
      this.setRunning(false);
      session.rollback();
      if (!cached){
        consumer.close();
      }
    }

    public void release()
      throws Exception{
      this.setRunning(false);
      if (isXa)
        consumer.close();

    }

    /*
     * Set the running value for this Thread to v
     */
    void setRunning(boolean v) {
      synchronized (this) {
        running = v;
      }
    }

    /*
     * @return Whether this Thread is running
     */
    boolean isRunning() {
      synchronized (this) {
        return running;
      }
    }
  }

  /*
   * class to hold general state information about the
   * pending JMSEvent.
   */
  class JMSGetMessageEventContext
    extends JMSEventContext

  {
    Session recvSession =  null;
    MessageConsumer consumer = null;

    boolean useCache ;

    public JMSGetMessageEventContext(Message msg, Session sess, MessageConsumer cons, JMSEventContextProcessor processor, boolean useCache) throws Exception{
      super(msg, null, null, null, processor);
      recvSession = sess;
      consumer = cons;
      this.eventSourceConnKey =JMSAbstractGetMessageActivity.this.connKey;
      this.useCache = useCache;
    }
    public synchronized void init() throws Exception {
      super.init();
      try {
        if ( replySession == null ) {
          replySession = (Session)((javax.jms.QueueConnection)JMSAbstractGetMessageActivity.this.connection).createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
          replyProducer = (( javax.jms.QueueSession)replySession).createSender(null);
        }
      }
      catch(Exception e) {

      }
    }

    public synchronized void reply(Message msg, int deliveryMode, int priority, long timeToLive) throws Exception{
      ((javax.jms.QueueSender)replyProducer).send((javax.jms.Queue)replyToDest, msg, deliveryMode, priority, timeToLive);
    }
    public void confirm()
    throws ActivityException{

    if ( message != null ) {
      try {
          message.acknowledge();
      }
      catch (Exception e) {
        throw new JMSPluginException(e, "BW-JMS-100024");

      }
      finally {
        try{
          
            if ( consumer != null && !this.useCache )
              consumer.close();
          if ( recvSession != null && !this.useCache )
          {
            synchronized(recvSession){
              recvSession.close();
        }
          }
        }
        catch(Exception e){
          throw new JMSPluginException(e, "BW-JMS-100024");
        }

      }
     }
   }


    public void releaseController(boolean cancel) throws Exception {
      if ( consumer != null && !this.useCache )
        consumer.close();
      if ( recvSession != null && !this.useCache ) {
        synchronized(recvSession){

          if (!JMSAbstractGetMessageActivity.this.isLocalTransacted)
            recvSession.close();
        }

      }

    }
    public void release() throws com.tibco.pe.plugin.ActivityException{
      super.release();
      try{
        if ( consumer != null && !this.useCache )
          consumer.close();
        if ( recvSession != null && !this.useCache ) {
          synchronized(recvSession){
            if (!JMSAbstractGetMessageActivity.this.isLocalTransacted)
              recvSession.close();
          }
        }
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }



  }
}
