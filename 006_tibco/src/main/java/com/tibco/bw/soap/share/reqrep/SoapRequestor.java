/*
 * Sends a SOAP request over a transport chosen by a subclass and, for request-response operations,
 * hands a SoapReceiver to the driver to take the reply. initializeSOAPRegistry must run before
 * execute or destroy, because it sets the service, operation name, repository agent and engine
 * configuration that later steps read. Each execute variant reads the endpoint from the input's
 * first child and asks the subclass for a driver. prepareMessage then builds the transport
 * context, envelope, SOAP action, body and content type. A one-way operation is sent directly;
 * otherwise a receiver is correlated with the request and sent with a millisecond timeout.
 * Subclasses supply the endpoint, driver, transport context, timeout, transport name and how an
 * action joins the content type.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.binding.soap.impl.XDataSoapHelper;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.util.ThreadPool;
import com.tibco.plugin.share.attachments.mime.MimeHeadersHelper;
import com.tibco.plugin.share.http.TransportDriverWrapper;
import com.tibco.plugin.share.http.URLException;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.spin.SpinRepoAgent;
import com.tibco.security.AXSecurityException;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.SoapServiceConfigurationException;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.util.Pair;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.xdata.bind.BindingRunner;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

public abstract class SoapRequestor
{
  public static final String PROTOCOL_DELIMITER = "://";
  public static final String HTTP = "http";
  public static final String HTTPS = "https";
  public static final String HTTPS_PROTOCOL = "https://";
  public static final String HTTP_PROTOCOL = "http://";
  public static final String PARAM_ENDPOINT_URL = "endpointURL";
  public static final String EMPTY_STRING = "";
  private static final String CONTENT_TYPE_FIELD = "content-type";
  private static final String MULTIPART_XOP_CONTENT_TYPE = 
    "multipart/related; type=\"application/xop+xml\"";
  private static final String TIMEOUT_TYPE_MILLISECONDS = "MilliSeconds";
  /**
   * Unit of the configured timeout; getTimeout(XiNode) returns the value unchanged only for
   * "MilliSeconds" (case-insensitive) and multiplies any other unit by 1000.
   */
  protected String timeoutType = "Seconds";
  /**
   * Fallback action used when the input configuration carries none; an empty string is accepted,
   * and only null makes prepareMessage raise a configuration error.
   */
  protected String soapAction = "";
  protected ThreadPool threadPool;
  protected ISoapServiceConfig service;
  protected SoapEngineConfig engineConfig;
  protected String operationName;
  protected IRepoAgent provider;
  protected String name;
  protected SoapLogger logger;
  /**
   * Forwarded to XDataSoapHelper.initRequestMessage each time a request message is prepared.
   */
  protected boolean canSeparateContext;
  public static final String PARAM_SOAP_ACTION = "soapAction";
  
  public static final String USE_HOST_HEADER_FROM_CONFIG_PROPERTY = "com.tibco.plugin.soap.httpHeader.host.useFromConfig";

  /**
   * The name given here is registered as the implementation name of the operation in
   * initializeSOAPRegistry.
   */
  public SoapRequestor(String string, SoapLogger logger)
  {
    this.name = string;
    this.logger = logger;
  }

  public SoapEngineConfig getSoapEngineConfig()
  {
    return this.engineConfig;
  }

  public IRepoAgent getProvider()
  {
    return this.provider;
  }

  public void initialize(IRepoAgent provider, ISoapServiceConfig service, String partnerName, String implementationName, String serviceName, String serviceType, String partnerLinkConfigPath, String operationName)
    throws Throwable
  {
    initializeSOAPRegistry(provider, service, partnerName, implementationName, serviceName, serviceType, partnerLinkConfigPath, operationName);
  }

  /**
   * Same registration as the other overload, with no partner link configuration path (null is
   * passed).
   */
  public void initialize(IRepoAgent provider, ISoapServiceConfig service, String partnerName, String implementationName, String serviceName, String serviceType, String operationName)
    throws Throwable
  {
    initializeSOAPRegistry(provider, service, partnerName, implementationName, serviceName, serviceType, null, operationName);
  }

  /**
   * The engine configuration is fetched first because the implementation config is built on it;
   * the operation is then registered under this requestor's name and the service added to the
   * engine. The fields set here are read by isOneWay, createMessage, prepareMessage and destroy.
   */
  public void initializeSOAPRegistry(IRepoAgent provider, ISoapServiceConfig service, String partnerName, String implementationName, String serviceName, String serviceType, String partnerLinkConfigPath, String operationName)
    throws SoapServiceConfigurationException
  {
    this.service = service;
    this.operationName = operationName;
    this.provider = provider;

    this.engineConfig = SoapEngineConfig.getDefaultPartnerInstance(partnerName, provider); 

    ServiceImplementationConfig impConfig = new ServiceImplementationConfig(implementationName, 
      this.engineConfig, provider);

    impConfig.setService(serviceType, serviceName, 100);
    impConfig.setPartnerLinkConfigPath(partnerLinkConfigPath);
    impConfig.addOperation(operationName, this.name, serviceName, 1);
    this.engineConfig.addService(service, impConfig);
    service.getSoapEngineConfig();
  }

  /**
   * Wraps the repository agent and namespace providers in a SpinRepoAgent, the IRepoAgent later
   * passed to initialize.
   */
  public static IRepoAgent createProvider(RepoAgent rAgent, NamespaceImporter nsImporter, WsNamespaceProvider wsProvider, SmNamespaceProvider smProvider)
  {
    IRepoAgent provider = null;

    provider = new SpinRepoAgent(rAgent,wsProvider, smProvider, nsImporter);
    return provider;
  }

  /**
   * Variant driven by a message exchange context. The endpoint comes from the first child of
   * input, and the tracing flag from the activity context. A null driver is reported to the logger
   * as a client error before the message is prepared.
   */
  public SoapReceiver execute(SoapMessageExchangeContext sendContext, 
    XiNode input, boolean useDefault, BindingRunner inRunner, 
    SmParticleTerm inParticle, BindingRunner outRunner, SmParticleTerm outParticle)
    throws SoapPluginException
  {
    SoapReceiver receiver = null;
    try
    {
      XiNode config = input.getFirstChild();
      TransportUri endPoint = createTransportUri(config);

      SoapDriver driver = createSoapDriver(endPoint, sendContext.getActivityContext().isTracing());

      if (driver == null)
      {
        this.logger.throwClientError("SOAPPLUGIN-100035");
      }

      Pair messagePair = prepareMessage(sendContext.getProcessContext(), 
        sendContext.getActivityContext(), input, 
        sendContext.getInputContextDocument(), driver, endPoint, useDefault);

      SoapMessage msg = (SoapMessage)messagePair.getFirst();
      if (isOneWay())
      {
        sendOnewayMessage(driver, msg, sendContext, 
          sendContext.getProcessContext(), useDefault, config, messagePair);
      }
      else
      {
        // Singleton initialisation is the inverse of useDefault, matching the SoapMessage4DOM
        // envelope that createMessage picks when useDefault is false.
        boolean isUseSingletonInitialisation = 
          !useDefault;

        receiver = new SoapReceiver(sendContext, this.service, 
          isUseSingletonInitialisation, inRunner, inParticle, outRunner, outParticle);

        // The receiver gets the request's OperationContext before sendMessage hands it to the
        // driver, so any reply delivered to it can be matched to this request.
        setCorrelation(messagePair, receiver);

        holdOperationContext(sendContext, receiver);
        // The timeout is already in milliseconds; it is 0 when neither the input nor the subclass
        // gives a positive value.
        driver.sendMessage(msg, receiver, getTimeout(config));
      }
    }
    catch (URLException e)
    {
      this.logger.throwClientError("BW-COMMON-100007", 
        CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "endpointURL") + 
        e.toString(), e);
    }
    catch (IOException e) 
    {
      this.logger.throwClientError("SOAPPLUGIN-100021", e.toString(), e);
    }
    catch (AXSecurityException e)
    {
      this.logger.throwClientError("BW-COMMON-100039", e.toString(), e);
    }

    return receiver;
  }

  /**
   * Activity-context variant. Unlike the other execute, it takes the tracing flag from the caller
   * and builds the receiver with the activity controller. For the http transport it also holds the
   * message's transport driver as a process resource. It does not call holdOperationContext.
   */
  public SoapReceiver execute(ProcessContext pContext, ActivityContext context, 
    XiNode input, boolean useDefault, boolean isCallerActivityTracing)
    throws SoapPluginException
  {
    SoapReceiver receiver = null;
    XiNode config = input.getFirstChild();
    try
    {
      TransportUri endPoint = createTransportUri(config);

      SoapDriver driver = createSoapDriver(endPoint, isCallerActivityTracing);

      if (driver == null)
      {
        this.logger.throwClientError("SOAPPLUGIN-100035");
      }

      Pair messagePair = prepareMessage(pContext, context, input, driver, endPoint, useDefault);

      SoapMessage msg = (SoapMessage)messagePair.getFirst();

      // The held resource key is the invocation name plus the HTTP driver suffix, so each
      // invocation keeps its own entry; getTransport must not return null here.
      if (getTransport().equals("http"))
      {
        pContext.addToHeldResource(
          pContext.getInvocationName() + TransportDriverWrapper.TRANSPORT_HTTP_DRIVER, 
          new TransportDriverWrapper(msg.getTransportContext()
          .getDriver()));
      }

      if (isOneWay())
        sendOnewayMessage(driver, msg, context, pContext, useDefault, config, messagePair);
      else
      {
        receiver = new SoapReceiver(context, pContext.getActivityController(), this.service, !useDefault);

        setCorrelation(messagePair, receiver);

        driver.sendMessage(msg, receiver, getTimeout(config));
      }
    }
    catch (URLException e)
    {
      this.logger.throwClientError("BW-COMMON-100007", 
        CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "endpointURL") + 
        e.toString(), e);
    }
    catch (IOException e) 
    {
      this.logger.throwClientError("SOAPPLUGIN-100021", e.toString(), e);
    }
    catch (AXSecurityException e)
    {
      this.logger.throwClientError("BW-COMMON-100039", e.toString(), e);
    }
    return receiver;
  }

  /**
   * Default one-way send uses only the driver and message; the other arguments exist for
   * overriding subclasses.
   */
  protected void sendOnewayMessage(SoapDriver driver, SoapMessage msg, SoapMessageExchangeContext sendContext, ProcessContext pContext, boolean useDefault, XiNode config, Pair messagePair) throws IOException
  {
    driver.sendMessage(msg);
  }

  protected void sendOnewayMessage(SoapDriver driver, SoapMessage msg, ActivityContext context, ProcessContext pContext, boolean useDefault, XiNode config, Pair messagePair)
    throws IOException
  {
    driver.sendMessage(msg);
  }

  /**
   * Hook for subclasses, called before a request-response send; does nothing here.
   */
  protected void holdOperationContext(SoapMessageExchangeContext sendContext, SoapReceiver receiver)
  {
  }

  /**
   * The second element of the pair built by initRequestMessage is cast to the OperationContext
   * that links the receiver to the request.
   */
  protected void setCorrelation(Pair messagePair, SoapReceiver receiver)
  {
    receiver.setOperationContext((OperationContext)messagePair.getSecond());
  }

  /**
   * An operation is treated as one-way when SoapBindingHelper reports type 0 for the abstract
   * operation of operationName.
   */
  protected boolean isOneWay()
  {
    return 0 == SoapBindingHelper.getOperationType(
      this.service.getOperation(this.operationName).getAbstractOperation());
  }

  /**
   * A binding SOAP version of 11 gives a SOAP 1.1 envelope; any other value uses the SOAP 1.2
   * envelope namespace. useDefault selects DefaultSoapMessage, otherwise SoapMessage4DOM.
   */
  protected SoapMessage createMessage(boolean useDefault)
  {
    SoapMessage msg = null;
    if (this.service.getBindingConfig().getSoapVersion() == 11)
      msg = useDefault ? new DefaultSoapMessage() : new SoapMessage4DOM();
    else
    {
      msg = useDefault ? new DefaultSoapMessage("http://www.w3.org/2003/05/soap-envelope") : new SoapMessage4DOM("http://www.w3.org/2003/05/soap-envelope");
    }
    return msg;
  }

  /**
   * Only the SOAP 1.2 branch adds the action, since SOAP 1.2 carries the action as a content-type
   * parameter instead of a separate header.
   */
  protected String getContentType(String soapAction)
  {
    String contentType = null;
    if (this.service.getBindingConfig().getSoapVersion() == 11)
    {
      contentType = 
        MimeHeadersHelper.getContentType("http", "soap11", false);
    }
    else
    {
      contentType = MimeHeadersHelper.getContentType("http", "soap12", 
        false);
      contentType = addActionToContentType(contentType, soapAction);
    }
    return contentType;
  }

  protected abstract String addActionToContentType(String paramString1, String paramString2);

  /**
   * Recomputes the content-type header after the body is built. XOP is detected only when the
   * existing header equals the multipart XOP value exactly; the result then replaces that header.
   */
  protected void addAttachment(SoapMessage message, boolean attachments)
  {
    String transport = getTransport();

    boolean usesXOP = false;

    if (message.getTransportContext() != null)
    {
      Map transportHeader = message.getTransportContext().getFieldMap();
      if (transportHeader != null)
      {
        Object contentType = transportHeader
          .get("content-type");

        if ((contentType != null) && 
          (contentType.equals("multipart/related; type=\"application/xop+xml\"")))
        {
          usesXOP = true;
        }
      }
    }

    String contentType = buildContentType(attachments, usesXOP);

    // Unlike buildContentType, which treats every version other than 11 as SOAP 1.2, this check
    // requires exactly 12 before adding the action for http.
    if (this.service.getBindingConfig().getSoapVersion() == 12)
    {
      if ("http".equals(transport))
      {
        String soapAction = message.getTransportContext().getSoapAction();

        contentType = addActionToContentType(contentType, soapAction);
      }
      else if ("jms".equals(transport));
    }

    message.getTransportContext().getFieldMap().put("content-type", contentType);
  }

  /**
   * The transport name and SOAP version select the MIME type. With attachments, the multipart form
   * is built and passes the XOP flag through; without them, the plain SOAP type is used.
   */
  private String buildContentType(boolean withAttachment, boolean usesXOP)
  {
    String transport = getTransport();

    String soapVer = "soap12";

    if (this.service.getBindingConfig().getSoapVersion() == 11)
    {
      soapVer = "soap11";
    }
    String contentType;
    if (withAttachment)
    {
      contentType = MimeHeadersHelper.getContentType(transport, 
        soapVer, true, true, true, usesXOP);
    }
    else
      contentType = MimeHeadersHelper.getContentType(transport, 
        soapVer, false);
    return contentType;
  }

  protected abstract TransportUri createTransportUri(XiNode paramXiNode)
    throws MalformedURLException, SoapPluginException;

  protected abstract SoapDriver createSoapDriver(TransportUri paramTransportUri, boolean paramBoolean)
    throws URLException, IOException, AXSecurityException;

  protected Pair prepareMessage(ProcessContext pContext, ActivityContext context, XiNode input, SoapDriver driver, TransportUri endPoint, boolean useDefault)
    throws SoapPluginException
  {
    // Delegates with no original input document.
    return prepareMessage(pContext, context, input, null, driver, endPoint, 
      useDefault);
  }

  /**
   * Steps run in a fixed order: transport context, envelope, SOAP action, body via
   * initRequestMessage, then content type. initRequestMessage may return a different message from
   * msg, so the version and transport context (holding the action) are copied onto it. Attachments
   * are checked only afterwards, once the body exists.
   */
  protected Pair prepareMessage(ProcessContext pContext, ActivityContext context, XiNode input, XiNode originalInput, SoapDriver driver, TransportUri endPoint, boolean useDefault)
    throws SoapPluginException
  {
    XiNode config = input.getFirstChild();
    TransportContext tContext = createTransportContext(pContext, context, 
      config, driver, endPoint);

    SoapMessage msg = createMessage(useDefault);
    msg.setTransportContext(tContext);

    String soapAction = getSoapAction(config);

    // A null action, from both the input and the fallback field, is a configuration error naming
    // the soapAction field.
    if (soapAction == null) {
      this.logger.throwConfigurationError("BW-COMMON-100004", 
        CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI", "soapAction"));
    }
    msg.getTransportContext().setSoapAction(soapAction);

    Pair messagePair = XDataSoapHelper.initRequestMessage(msg, 
      this.service, this.operationName, input, originalInput, this.engineConfig, 
      this.provider, !useDefault, this.canSeparateContext);

    SoapMessage tempMsg = (SoapMessage)messagePair.getFirst();
    tempMsg.setVersion(msg.getVersion());
    tempMsg.setTransportContext(msg.getTransportContext());

    boolean hasAttachment = tempMsg.getAttachments().hasNext();

    addAttachment(tempMsg, hasAttachment);

    return messagePair;
  }

  /**
   * An action in the input configuration takes precedence over the one set through setSoapAction.
   */
  protected String getSoapAction(XiNode config)
  {
    String soapAction = SoapConfigurationUtil.getSoapActionFromInput(config);
    if (soapAction == null)
    {
      soapAction = getSoapAction();
    }
    return soapAction;
  }

  public String getTimeoutType()
  {
    return this.timeoutType;
  }

  public void setTimeoutType(String timeoutType)
  {
    this.timeoutType = timeoutType;
  }

  protected String getSoapAction()
  {
    return this.soapAction;
  }

  /**
   * A value of -1 from the input means none was given, so the subclass timeout is used, and a
   * non-positive fallback returns 0 at once without unit conversion. For example, input 30 with
   * unit "Seconds" gives 30000. With input absent, fallback 5 and unit "MilliSeconds", the result
   * is 5. Only the fallback is clamped; other input values pass through conversion unchanged.
   */
  public int getTimeout(XiNode config)
  {
    int timeout = SoapConfigurationUtil.getTimeoutFromInput(config);
    if (timeout == -1)
    {
      timeout = getTimeout();

      if (timeout <= 0) {
        return 0;
      }
    }

    if (getTimeoutType().equalsIgnoreCase(
      "MilliSeconds")) {
      return timeout;
    }

    return timeout * 1000;
  }

  protected abstract int getTimeout();

  public abstract String getTransport();

  /**
   * Requires initializeSOAPRegistry to have run, since engineConfig is dereferenced. The thread
   * pool is optional, the service is removed from this engine configuration, and then the static
   * SoapEngineConfig.destroyAll is called.
   */
  public void destroy()
    throws Exception
  {
    if (this.threadPool != null)
    {
      this.threadPool.destroy();
    }
    this.engineConfig.removeService(this.service);
    
    SoapEngineConfig.destroyAll();
  }

  protected abstract TransportContext createTransportContext(ProcessContext paramProcessContext, ActivityContext paramActivityContext, XiNode paramXiNode, SoapDriver paramSoapDriver, TransportUri paramTransportUri)
    throws SoapPluginException;

  /**
   * Hook for releasing per-process resources; does nothing here.
   */
  public void release(ProcessContext pContext)
    throws ActivityException
  {
  }

  public void setSoapAction(String soapAction)
  {
    this.soapAction = soapAction;
  }

  /**
   * Read on every later prepareMessage call, not just at initialization.
   */
  public void setSeparateContext(boolean separateContext)
  {
    this.canSeparateContext = separateContext;
  }
}
