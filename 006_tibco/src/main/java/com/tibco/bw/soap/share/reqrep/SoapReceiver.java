/*
 * Bridges a SOAP driver's response or reply exception back into the process engine, in one of two
 * modes fixed by the constructor used. With an ActivityController and no exchange context, the
 * parsed input, a fault message or a caught error is handed to setReady. With a
 * SoapMessageExchangeContext, the message is converted to XiNode trees, optionally mapped into
 * output or fault context documents, and passed to the context's reply or error handler.
 * setOperationContext must be called before any message arrives, because the handling code reads
 * the operation name from it. The "op_context" field-map entry stored on a fault message is later
 * read and removed by convertToXiNode.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.binding.soap.http.ThinSoapMessage;
import com.tibco.bw.service.binding.soap.impl.SoapMessageUtil;
import com.tibco.bw.service.binding.soap.impl.XDataSoapHelper;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.share.ContextSchemaReader;
import com.tibco.spin.share.FaultContextSchemaReader;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.domModels.ExtendedDomXmlElement;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.util.Pair;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.impl.fault.IncomingFaultException;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.xdata.InputData;
import com.tibco.xml.xdata.bind.BindingRunner;
import com.tibco.xml.xdata.xpath.Variable;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.VariableList;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.commons.httpclient.StatusLine;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every mode check tests whether context is null; the context-based path never touches
 * activityController, which is null in that mode.
 */
public class SoapReceiver
  implements SoapApplication
{
  protected ISoapServiceConfig serviceConfig;
  protected ActivityContext activityContext;
  protected ActivityController activityController;
  protected boolean isDomRequired;
  protected OperationContext operationContext;
  protected int timeout;
  protected ProcessContext pc;
  /**
   * Non-null only when built by a context constructor; reportError dereferences it, so it may only
   * be reached from the context-mode paths.
   */
  protected SoapMessageExchangeContext context;
  /**
   * Set only by the seven-argument constructor; elsewhere it stays null, so runMapper returns null
   * and a null context document is stored.
   */
  private BindingRunner outputMapper;
  private SmParticleTerm outputTerm;
  private BindingRunner faultMapper;
  private SmParticleTerm faultTerm;
  private XiFactory xiFactory = XiFactoryFactory.newInstance();
  /**
   * Built lazily by getFaultNameMap and kept for the receiver's lifetime, so it reflects the
   * operation set when it was first read.
   */
  private HashMap faultNameMap = null;
  static final String OP_CONTEXT_KEY = "op_context";
  private static final String CONTEXT_NAME = "Context";
  private static final String FAULT_CODE_NAME = "faultcode";
  private static final String FAULT_ACTOR_NAME = "faultactor";
  private static final String FAULT_STRING_NAME = "faultstring";

  /**
   * Used for both incoming requests and replies; the route taken depends on the operation type and
   * on which constructor was used.
   */
  public void processMessage(SoapDriver driver, SoapMessage message)
  {
    int operationType = SoapBindingHelper.getOperationType(this.serviceConfig.getOperation(this.operationContext.getOperationName()).getAbstractOperation());
    // For operation type 0 the message body is ignored and the activity is only marked ready with
    // no result; a failure to do so is silently dropped.
    if (operationType == 0)
    {
      try
      {
        if (this.context != null)
          this.context.getProcessContext().getActivityController().setReady(null);
        else {
          this.activityController.setReady(null);
        }
        return;
      }
      catch (ActivityException e)
      {
        return;
      }
    }

    // Exchange-context mode replies through handlers; activity mode hands the converted input to
    // the activity controller.
    if (this.context != null)
      replyWithMessage(message);
    else
      processInputMessage(message);
  }

  /**
   * Context mode turns the exception into a fault reply or an error; activity mode hands the
   * exception itself to setReady, so the waiting activity sees it as its result.
   */
  public void processReplyException(TransportContext transportContext, Exception exception)
  {
    if (this.context != null)
    {
      replyWithException(exception);
    }
    else
      try
      {
        this.activityController.setReady(exception);
      }
      catch (ActivityException e)
      {
        DebugUtils.report(e);
        throw new RuntimeException("Error setting activity to ready state: " + e.getMessage());
      }
  }

  /**
   * Activity-controller mode: context stays null, so every message goes through
   * processInputMessage.
   */
  public SoapReceiver(ActivityContext activityContext, ActivityController activityController, ISoapServiceConfig serviceConfig, boolean isDomRequired)
  {
    this.activityContext = activityContext;
    this.activityController = activityController;
    this.isDomRequired = isDomRequired;
    this.serviceConfig = serviceConfig;
  }

  /**
   * Exchange-context mode without mappers: output and fault context documents end up null.
   */
  public SoapReceiver(SoapMessageExchangeContext context, ISoapServiceConfig serviceConfig, boolean isDomRequired)
  {
    this.context = context;
    this.serviceConfig = serviceConfig;
    this.isDomRequired = isDomRequired;
  }

  /**
   * Exchange-context mode with mappers that reshape the output and fault context documents before
   * they are stored on the context.
   */
  public SoapReceiver(SoapMessageExchangeContext context, ISoapServiceConfig serviceConfig, boolean isDomRequired, BindingRunner outputMapper, SmParticleTerm outputTerm, BindingRunner faultMapper, SmParticleTerm faultTerm) {
    this.context = context;
    this.serviceConfig = serviceConfig;
    this.isDomRequired = isDomRequired;
    this.outputMapper = outputMapper;
    this.outputTerm = outputTerm;
    this.faultMapper = faultMapper;
    this.faultTerm = faultTerm;
  }

  public void setOperationContext(OperationContext operationContext)
  {
    this.operationContext = operationContext;
  }

  public OperationContext getOperationContext()
  {
    return this.operationContext;
  }

  public boolean isDomRequired()
  {
    return this.isDomRequired;
  }

  /**
   * The incoming message must be a ThinSoapMessage, otherwise the cast throws and callers treat it
   * as a processing error.
   */
  private SoapMessage toSoapMessage(SoapMessage message)
    throws IOException, SAXException
  {
    String envelopeNamespace = "http://www.w3.org/2003/05/soap-envelope";

    // Version 11 selects the SOAP 1.1 envelope namespace; any other value keeps the SOAP 1.2 one.
    if (this.serviceConfig.getBindingConfig().getSoapVersion() == 11) {
      envelopeNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    }
    SoapMessage soapMessage;

    // The DOM-based builder ignores the envelope namespace; only the default builder is given it.
    if (this.isDomRequired)
    {
      soapMessage = SoapMessageUtil.createSoapMessage4DOM(((ThinSoapMessage)message).getTransportMessage());
    }
    else
    {
      soapMessage = SoapMessageUtil.perf_createDefaultSoapMessage(((ThinSoapMessage)message).getTransportMessage(), envelopeNamespace);
    }
    return soapMessage;
  }

  /**
   * Whatever happens, exactly one setReady call is made, carrying an exception, a fault
   * SoapMessage or the converted input node.
   */
  private void processInputMessage(SoapMessage message)
  {
    SoapMessage soapMessage = null;

    // holds either the converted input or the error that occurred
    Object result = null;
    try
    {
      soapMessage = toSoapMessage(message);
    }
    catch (IOException e)
    {
      result = e;
    }
    catch (SAXException e)
    {
      result = e;
    }
    catch (Throwable e)
    {
      result = e;
    }
    if (soapMessage != null)
      try
      {
        // A fault is recognised either from the envelope or from the HTTP status alone, as decided
        // by isFaultStatus.
        if ((soapMessage.isFault()) || (isFaultStatus(soapMessage.getTransportContext(), soapMessage)))
        {
          // Stores the operation context on the fault message so convertToXiNode can recover it
          // later, when the fault comes back as an IncomingFaultException.
          soapMessage.getTransportContext().getFieldMap().put("op_context", this.operationContext);

          result = soapMessage;
        }
        else
        {
          // Only the first element of the pair, the message data, is kept here; the context
          // document in the second element is dropped.
          result = convertToXiNodeForInput(soapMessage, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.operationContext, this.isDomRequired).getFirst();
        }
      }
      catch (Throwable e)
      {
        result = e;
      }
    try
    {
      // A failure to set ready is rethrown unchecked, since processMessage cannot declare checked
      // exceptions.
      this.activityController.setReady(result);
    }
    catch (ActivityException e)
    {
      throw new RuntimeException("Error setting activity to ready state: " + e.getMessage());
    }
  }

  // SOAP 1.1 signals faults only with HTTP 500; other versions also with 400, 401 and 403
  private static boolean isFaultStatus(TransportContext transportContext, SoapMessage message)
  {
    boolean isFault;
    try
    {
      // Reads the HTTP status line that the transport put in the field map; a missing status line
      // means no fault.
      StatusLine statusLine = (StatusLine)transportContext.getFieldMap().get("http:statusLine");

      if (statusLine == null) {
        return false;
      }
      if ("http://schemas.xmlsoap.org/soap/envelope/".equals(message.getVersion())) {
        return statusLine.getStatusCode() == 500;
      }
      // For example a 400 reply is a fault under SOAP 1.2 but not under SOAP 1.1, where only 500
      // counts.
      return (statusLine.getStatusCode() == 500) || (statusLine.getStatusCode() == 400) || (statusLine.getStatusCode() == 401) || (statusLine.getStatusCode() == 403);
    }
    catch (Exception e)
    {
      // Any error while reading the status, such as a value of another type in the field map, is
      // treated as no fault.
      isFault = false;
    }
    return isFault;
  }

  /**
   * Context mode only; any failure, including mapping errors, is routed through reportError
   * instead of propagating to the driver.
   */
  private void replyWithMessage(SoapMessage message)
  {
    try
    {
      SoapMessage soapMessage = toSoapMessage(message);

      if ((soapMessage.isFault()) || (isFaultStatus(soapMessage.getTransportContext(), soapMessage)))
      {
        // The pair carries the fault data first and its context document second; it is not null
        // here because the same fault test was just passed.
        Pair faultPair = convertToXiNodeForFault(soapMessage, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.operationContext, this.isDomRequired);

        XiNode faultContext = (XiNode)faultPair.getSecond();
        XiNode faultNode = (XiNode)faultPair.getFirst();

        // With both fault mapper and term configured, the raw fault context is replaced by a
        // document that also holds faultcode, faultstring and faultactor.
        if ((this.faultTerm != null) && (this.faultMapper != null)) {
          faultContext = buildFaultDocument(this.xiFactory, soapMessage, faultContext);
        }
        if (faultContext != null)
        {
          // With no fault mapper, runMapper returns null, so a null fault context document is
          // stored.
          faultContext = runMapper(this.faultMapper, this.faultTerm, faultContext);
          this.context.setFaultContextDocument(faultContext);
        }

        // The fault reply is sent whether or not a fault context document was built.
        this.context.getReplyHandler().fault(faultNode, null, null);
      }
      else
      {
        // For a normal reply the pair's second element is the output context, mapped the same way
        // as the fault context.
        Pair inputPair = convertToXiNodeForInput(soapMessage, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.operationContext, this.isDomRequired);

        XiNode outputContext = (XiNode)inputPair.getSecond();

        if (outputContext != null)
        {
          outputContext = runMapper(this.outputMapper, this.outputTerm, outputContext);
          this.context.setOutputContextDocument(outputContext);
        }

        this.context.getReplyHandler().reply((XiNode)inputPair.getFirst());
      }
    }
    catch (Throwable e)
    {
      reportError(e);
    }
  }

  /**
   * Builds a document of the form operationFaults, then a named fault element wrapping the fault
   * body, then any Context found in that body, then a canonical Context with the SOAP 1.1 fault
   * fields.
   */
  private XiNode buildFaultDocument(XiFactory factory, SoapMessage message, XiNode faultNode)
  {
    XiNode document = factory.createDocument();
    String operationName = this.operationContext.getOperationName();
    // The wrapper element has no namespace; for operation getQuote it is named getQuoteFaults.
    XiNode faultsElement = factory.createElement(ExpandedName.makeName(operationName + "Faults"));
    document.appendChild(faultsElement);

    if (faultNode != null)
    {
      ExpandedName faultName = null;
      // Assumes faultNode has a first child; a document without one fails here and the caller
      // reports it through reportError.
      ExpandedName childName = faultNode.getFirstChild().getName();

      // The two default fault names are kept as they are, since they do not appear in the
      // operation's fault messages.
      if ((childName.equals(ExpandedName.makeName("defaultFaultElement"))) || (childName.equals(ExpandedName.makeName("defaultFaultType"))))
      {
        faultName = childName;
      }
      else {
        // Maps the fault element name to the operation's fault name through the message-name
        // table.
        faultName = getFaultName(getFaultNameMap(), childName);
      }

      XiNode faultNameElement = factory.createElement(faultName);
      faultsElement.appendChild(faultNameElement);

      XiNode faultBody = faultNode.getFirstChild().copy();

      // the context element is moved out of the fault body to the top level
      XiNode contextNode = null;
      // Iterates over the copy, not faultNode, so the removal below never changes the input
      // node; only the last Context child found is kept.
      Iterator children = faultBody.getChildren();
      while (children.hasNext()) {
        XiNode child = (XiNode)children.next();

        if (ContextSchemaReader.QN_CONTEXT.equals(child.getName())) {
          contextNode = faultBody.removeChild(child);
        }

      }

      faultNameElement.appendChild(faultBody);
      if (contextNode != null) {
        faultsElement.appendChild(contextNode);
      }
    }
    // Each field defaults to an empty string, so the Context always gets all three children even
    // when the body lacks them.
    String faultCode = "";
    String faultString = "";
    String faultActor = "";

    List bodyBlocks = message.getSoapBodyBlocks();

    if (bodyBlocks.size() > 0)
    {
      ExtendedDomXmlElement bodyBlock = (ExtendedDomXmlElement)bodyBlocks.get(0);

      // Scans the direct children of the first body block; getNodeName returns the qualified name,
      // so only unprefixed faultcode, faultstring and faultactor elements match.
      NodeList childNodes = bodyBlock.getDomElement().getChildNodes();
      for (int i = 0; i < childNodes.getLength(); i++) {
        Node node = childNodes.item(i);
        if (node.getNodeName().equals("faultcode")) {
          faultCode = node.getTextContent();
        }
        else if (node.getNodeName().equals("faultstring")) {
          faultString = node.getTextContent();
        }
        else if (node.getNodeName().equals("faultactor")) {
          faultActor = node.getTextContent();
        }
      }
    }
    // The Context element and its children use the namespace of the canonical fault context schema
    // element.
    SmElement contextElement = FaultContextSchemaReader.getInstance().getCanonicalContextElement();

    XiNode faultContext = factory.createElement(ExpandedName.makeName(contextElement.getNamespace(), "Context"), contextElement, contextElement.getType());

    XiChild.appendString(faultContext, ExpandedName.makeName(contextElement.getNamespace(), "faultcode"), faultCode);

    XiChild.appendString(faultContext, ExpandedName.makeName(contextElement.getNamespace(), "faultstring"), faultString);

    XiChild.appendString(faultContext, ExpandedName.makeName(contextElement.getNamespace(), "faultactor"), faultActor);

    faultsElement.appendChild(faultContext);

    return document;
  }

  /**
   * Keys are the WSDL fault message names and values are the fault names, as read from the current
   * operation.
   */
  private HashMap getFaultNameMap()
  {
    if (this.faultNameMap == null)
    {
      this.faultNameMap = new HashMap();
      // Requires operationContext to name an operation known to serviceConfig; otherwise
      // getOperation's result is dereferenced here.
      WsOperationMessage[] faultMessages = this.serviceConfig.getOperation(this.operationContext.getOperationName()).getAbstractOperation().getMessages(WsMessageKind.FAULT);

      for (int i = 0; i < faultMessages.length; i++)
      {
        WsOperationMessage faultMessage = faultMessages[i];

        // Duplicate message names keep the last fault name read.
        this.faultNameMap.put(faultMessage.getMessageName(), faultMessage.getName());
      }
    }
    return this.faultNameMap;
  }

  /**
   * Only IncomingFaultException is turned into a fault reply; every other exception becomes an
   * error on the exchange.
   */
  private void replyWithException(Exception exception)
  {
    try
    {
      if ((exception instanceof IncomingFaultException))
      {
        XiNode faultNode = convertToXiNode((IncomingFaultException)exception, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.isDomRequired);

        this.context.getReplyHandler().fault(faultNode, null, null);
      }
      else
      {
        this.context.getErrorHandler().onError(null, exception);
      }
    }
    catch (Throwable e)
    {
      reportError(e);
    }
  }

  /**
   * Logs the failure and then reports it to the error handler as an ActivityException; if the
   * error handler itself throws, that is only logged, so nothing escapes.
   */
  private void reportError(Throwable throwable)
  {
    // For a SoapPluginException with a cause, the cause's message is appended, giving text like
    // "message : cause".
    String message = SoapConfigException.getMessage("com.tibco.bw.soap.share.reqrep.SoapConfigErrors", "SSI_100006");

    if ((throwable instanceof SoapPluginException)) {
      SoapPluginException pluginException = (SoapPluginException)throwable;
      Throwable cause = pluginException.getExceptionCause();
      if (cause != null) {
        message = message + " : " + cause.getLocalizedMessage();
      }
    }
    this.context.getEngineContext().logException(new TraceMessageBW("SSI_100006", message), throwable);
    try
    {
      this.context.getErrorHandler().onError(null, new ActivityException(new TraceMessageBW("SSI_100006", message)));
    }
    catch (Throwable e)
    {
      this.context.getEngineContext().logException(new TraceMessageBW("SSI_100006", message), e);
    }
  }

  /**
   * Recovers the operation context that processInputMessage stored on the fault message before
   * converting it.
   */
  public static XiNode convertToXiNode(IncomingFaultException faultException, ISoapServiceConfig serviceConfig, IRepoAgent repoAgent, boolean isDomRequired)
    throws SoapPluginException
  {
    OperationContext operationContext = (OperationContext)faultException.getParentMessage().getTransportContext().getFieldMap().get("op_context");

    Pair pair = new Pair(faultException, operationContext);

    // The entry is removed once read, so a second conversion of the same fault message passes a
    // null operation context.
    faultException.getParentMessage().getTransportContext().getFieldMap().remove("op_context");

    pair = XDataSoapHelper.new_extractXData(serviceConfig, pair, null, serviceConfig.getSoapEngineConfig(), repoAgent, isDomRequired);

    return (XiNode)pair.getFirst();
  }

  /**
   * Returns the extracted message data first and its context document second; replyWithMessage
   * uses both.
   */
  public static Pair convertToXiNodeForInput(SoapMessage message, ISoapServiceConfig serviceConfig, IRepoAgent repoAgent, OperationContext operationContext, boolean isDomRequired)
    throws SoapPluginException
  {
    Pair pair = new Pair(message, operationContext);
    return XDataSoapHelper.extractXData(pair, serviceConfig.getSoapEngineConfig(), repoAgent, isDomRequired);
  }

  public static Pair convertToXiNodeForFault(SoapMessage message, ISoapServiceConfig serviceConfig, IRepoAgent repoAgent, OperationContext operationContext, boolean isDomRequired)
    throws SoapPluginException
  {
    Pair result = null;
    // Returns null when the message is neither an envelope fault nor a fault HTTP status.
    if ((message.isFault()) || (isFaultStatus(message.getTransportContext(), message)))
    {
      Pair pair = new Pair(message, operationContext);
      result = XDataSoapHelper.new_extractXData(serviceConfig, pair, null, serviceConfig.getSoapEngineConfig(), repoAgent, isDomRequired);
    }

    return result;
  }

  /**
   * Returns null when mapper is null; otherwise term must be non-null, as its name and type define
   * the input variable.
   */
  public static XiNode runMapper(BindingRunner mapper, SmParticleTerm term, XiNode node)
    throws TransformerConfigurationException, SAXException
  {
    XiNode result = null;
    if (mapper != null) {
      VariableDefinitionList definitions = new VariableDefinitionList();

      // Declares a single variable named after the term, typed as a document of that term, and
      // binds the given node to it.
      definitions.add(new VariableDefinition(term.getName(), XTypeFactory.createDocument(XTypeFactory.create(term))));

      VariableList variables = new VariableList(definitions);
      Variable variable = new Variable(node);
      variables.setVariable(term.getName(), variable);
      // Errors are checked both after building the binding and after reading its result, so
      // mapping failures are thrown as exceptions instead of yielding a partial node.
      InputData inputData = mapper.getOnceOnlyBinding(variables);
      inputData.assertNoErrors();
      result = inputData.getXiNode();
      inputData.assertNoErrors();
    }
    return result;
  }

  /**
   * Returns null for a null map or when no key matches either exactly or by local name.
   */
  public static ExpandedName getFaultName(Map nameMap, ExpandedName name)
  {
    ExpandedName faultName = null;

    if (nameMap == null) {
      return faultName;
    }
    // Exact match on the full name, namespace included, is tried first.
    faultName = (ExpandedName)nameMap.get(name);
    if (faultName != null) {
      return faultName;
    }

    // fall back to matching on the local name only
    Iterator entries = nameMap.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry entry = (Map.Entry)entries.next();
      // For example {urn:a}BadInput falls back to a key {urn:b}BadInput; with several keys of the
      // same local name, HashMap iteration order decides which wins.
      if (((ExpandedName)entry.getKey()).getLocalName().equals(name.getLocalName()))
      {
        faultName = (ExpandedName)entry.getValue();
        break;
      }
    }
    return faultName;
  }
}
