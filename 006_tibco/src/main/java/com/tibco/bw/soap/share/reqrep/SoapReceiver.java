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
  protected SoapMessageExchangeContext context;
  private BindingRunner outputMapper;
  private SmParticleTerm outputTerm;
  private BindingRunner faultMapper;
  private SmParticleTerm faultTerm;
  private XiFactory xiFactory = XiFactoryFactory.newInstance();
  private HashMap faultNameMap = null;
  static final String OP_CONTEXT_KEY = "op_context";
  private static final String CONTEXT_NAME = "Context";
  private static final String FAULT_CODE_NAME = "faultcode";
  private static final String FAULT_ACTOR_NAME = "faultactor";
  private static final String FAULT_STRING_NAME = "faultstring";

  public void processMessage(SoapDriver paramSoapDriver, SoapMessage paramSoapMessage)
  {
    // Operation type 0 is handled without reading the message: the activity is only made ready
    // with a null result.
    int i = SoapBindingHelper.getOperationType(this.serviceConfig.getOperation(this.operationContext.getOperationName()).getAbstractOperation());
    if (i == 0)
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
      catch (ActivityException localActivityException)
      {
        return;
      }
    }

    // A non-null context means the receiver was built for a request-reply exchange and answers
    // through its reply handler; otherwise the result goes to the activity controller.
    if (this.context != null)
      replyWithMessage(paramSoapMessage);
    else
      processInputMessage(paramSoapMessage);
  }

  public void processReplyException(TransportContext paramTransportContext, Exception paramException)
  {
    if (this.context != null)
    {
      replyWithException(paramException);
    }
    else
      try
      {
        this.activityController.setReady(paramException);
      }
      catch (ActivityException localActivityException1)
      {
        DebugUtils.report(localActivityException1);
        throw new RuntimeException("Error setting activity to ready state: " + localActivityException1.getMessage());
      }
  }

  public SoapReceiver(ActivityContext paramActivityContext, ActivityController paramActivityController, ISoapServiceConfig paramISoapServiceConfig, boolean paramBoolean)
  {
    this.activityContext = paramActivityContext;
    this.activityController = paramActivityController;
    this.isDomRequired = paramBoolean;
    this.serviceConfig = paramISoapServiceConfig;
  }

  public SoapReceiver(SoapMessageExchangeContext paramSoapMessageExchangeContext, ISoapServiceConfig paramISoapServiceConfig, boolean paramBoolean)
  {
    this.context = paramSoapMessageExchangeContext;
    this.serviceConfig = paramISoapServiceConfig;
    this.isDomRequired = paramBoolean;
  }

  public SoapReceiver(SoapMessageExchangeContext paramSoapMessageExchangeContext, ISoapServiceConfig paramISoapServiceConfig, boolean paramBoolean, BindingRunner paramBindingRunner1, SmParticleTerm paramSmParticleTerm1, BindingRunner paramBindingRunner2, SmParticleTerm paramSmParticleTerm2) {
    this.context = paramSoapMessageExchangeContext;
    this.serviceConfig = paramISoapServiceConfig;
    this.isDomRequired = paramBoolean;
    this.outputMapper = paramBindingRunner1;
    this.outputTerm = paramSmParticleTerm1;
    this.faultMapper = paramBindingRunner2;
    this.faultTerm = paramSmParticleTerm2;
  }

  public void setOperationContext(OperationContext paramOperationContext)
  {
    this.operationContext = paramOperationContext;
  }

  public OperationContext getOperationContext()
  {
    return this.operationContext;
  }

  public boolean isDomRequired()
  {
    return this.isDomRequired;
  }

  private SoapMessage toSoapMessage(SoapMessage paramSoapMessage)
    throws IOException, SAXException
  {
    // Defaults to the SOAP 1.2 envelope namespace; only a binding version of 11 switches to the
    // 1.1 namespace.
    String str = "http://www.w3.org/2003/05/soap-envelope";

    if (this.serviceConfig.getBindingConfig().getSoapVersion() == 11) {
      str = "http://schemas.xmlsoap.org/soap/envelope/";
    }
    SoapMessage localSoapMessage;

    if (this.isDomRequired)
    {
      // Both branches cast to ThinSoapMessage, so the incoming message must be of that type or a
      // ClassCastException results.
      localSoapMessage = SoapMessageUtil.createSoapMessage4DOM(((ThinSoapMessage)paramSoapMessage).getTransportMessage());
    }
    else
    {
      localSoapMessage = SoapMessageUtil.perf_createDefaultSoapMessage(((ThinSoapMessage)paramSoapMessage).getTransportMessage(), str);
    }
    return localSoapMessage;
  }

  private void processInputMessage(SoapMessage paramSoapMessage)
  {
    SoapMessage localSoapMessage = null;

    // holds either the converted input or the error that occurred
    Object localObject1 = null;
    try
    {
      localSoapMessage = toSoapMessage(paramSoapMessage);
    }
    catch (IOException localIOException)
    {
      localObject1 = localIOException;
    }
    catch (SAXException localSAXException)
    {
      localObject1 = localSAXException;
    }
    catch (Throwable localThrowable1)
    {
      localObject1 = localThrowable1;
    }
    if (localSoapMessage != null)
      try
      {
        if ((localSoapMessage.isFault()) || (isFaultStatus(localSoapMessage.getTransportContext(), localSoapMessage)))
        {
          // The operation context travels with the fault message so convertToXiNode can recover it
          // later from the same field map.
          localSoapMessage.getTransportContext().getFieldMap().put("op_context", this.operationContext);

          // A fault is handed to the activity as the converted SoapMessage itself, not as an
          // XiNode; a conversion error is handed over as the Throwable.
          localObject1 = localSoapMessage;
        }
        else
        {
          localObject1 = convertToXiNodeForInput(localSoapMessage, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.operationContext, this.isDomRequired).getFirst();
        }
      }
      catch (Throwable localThrowable2)
      {
        localObject1 = localThrowable2;
      }
    try
    {
      // Always called exactly once, with the input node, the fault message or the error, so the
      // activity is never left waiting.
      this.activityController.setReady(localObject1);
    }
    catch (ActivityException localActivityException)
    {
      throw new RuntimeException("Error setting activity to ready state: " + localActivityException.getMessage());
    }
  }

  // SOAP 1.1 signals faults only with HTTP 500; other versions also with 400, 401 and 403
  private static boolean isFaultStatus(TransportContext paramTransportContext, SoapMessage paramSoapMessage)
  {
    boolean bool;
    try
    {
      // The status line is only present when the transport put it under this key; without it the
      // message is judged by its own fault flag alone.
      StatusLine localStatusLine = (StatusLine)paramTransportContext.getFieldMap().get("http:statusLine");

      if (localStatusLine == null) {
        return false;
      }
      if ("http://schemas.xmlsoap.org/soap/envelope/".equals(paramSoapMessage.getVersion())) {
        return localStatusLine.getStatusCode() == 500;
      }
      return (localStatusLine.getStatusCode() == 500) || (localStatusLine.getStatusCode() == 400) || (localStatusLine.getStatusCode() == 401) || (localStatusLine.getStatusCode() == 403);
    }
    catch (Exception localException)
    {
      bool = false;
    }
    return bool;
  }

  private void replyWithMessage(SoapMessage paramSoapMessage)
  {
    try
    {
      SoapMessage localSoapMessage = toSoapMessage(paramSoapMessage);

      if ((localSoapMessage.isFault()) || (isFaultStatus(localSoapMessage.getTransportContext(), localSoapMessage)))
      {
        Pair localPair2 = convertToXiNodeForFault(localSoapMessage, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.operationContext, this.isDomRequired);

        XiNode localXiNode2 = (XiNode)localPair2.getSecond();
        XiNode localXiNode3 = (XiNode)localPair2.getFirst();

        // The fault document is rebuilt only when both the fault term and mapper are set;
        // otherwise the extracted fault node is mapped as is.
        if ((this.faultTerm != null) && (this.faultMapper != null)) {
          localXiNode2 = buildFaultDocument(this.xiFactory, localSoapMessage, localXiNode2);
        }
        if (localXiNode2 != null)
        {
          // runMapper returns null when faultMapper is null, so the fault context document may be
          // set to null.
          localXiNode2 = runMapper(this.faultMapper, this.faultTerm, localXiNode2);
          this.context.setFaultContextDocument(localXiNode2);
        }

        // The reply handler gets the first part of the pair, while the second part only feeds the
        // context document.
        this.context.getReplyHandler().fault(localXiNode3, null, null);
      }
      else
      {
        Pair localPair1 = convertToXiNodeForInput(localSoapMessage, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.operationContext, this.isDomRequired);

        XiNode localXiNode1 = (XiNode)localPair1.getSecond();

        // The output context is mapped and stored before reply is called so it is available when
        // the reply is handled.
        if (localXiNode1 != null)
        {
          localXiNode1 = runMapper(this.outputMapper, this.outputTerm, localXiNode1);
          this.context.setOutputContextDocument(localXiNode1);
        }

        this.context.getReplyHandler().reply((XiNode)localPair1.getFirst());
      }
    }
    catch (Throwable localThrowable)
    {
      reportError(localThrowable);
    }
  }

  private XiNode buildFaultDocument(XiFactory paramXiFactory, SoapMessage paramSoapMessage, XiNode paramXiNode)
  {
    XiNode localXiNode1 = paramXiFactory.createDocument();
    String str = this.operationContext.getOperationName();
    XiNode localXiNode2 = paramXiFactory.createElement(ExpandedName.makeName(str + "Faults"));
    localXiNode1.appendChild(localXiNode2);

    if (paramXiNode != null)
    {
      ExpandedName localExpandedName1 = null;
      // Assumes paramXiNode has a first child; a document without one fails here and the caller
      // reports it through reportError.
      ExpandedName localExpandedName2 = paramXiNode.getFirstChild().getName();

      // The two default fault names are used as they stand; any other name is looked up from the
      // WSDL fault messages of the operation.
      if ((localExpandedName2.equals(ExpandedName.makeName("defaultFaultElement"))) || (localExpandedName2.equals(ExpandedName.makeName("defaultFaultType"))))
      {
        localExpandedName1 = localExpandedName2;
      }
      else {
        // getFaultName can return null when no message name or local name matches, and that null
        // is passed on to createElement.
        localExpandedName1 = getFaultName(getFaultNameMap(), localExpandedName2);
      }

      XiNode localXiNode3 = paramXiFactory.createElement(localExpandedName1);
      localXiNode2.appendChild(localXiNode3);

      // The copied fault body is nested under the fault-name element created above, e.g.
      // <opFaults><faultName>body</faultName><Context/></opFaults>.
      XiNode localXiNode4 = paramXiNode.getFirstChild().copy();

      // the context element is moved out of the fault body to the top level
      XiNode localXiNode5 = null;
      // Iterates over the copy, not paramXiNode, so the removal below never changes the input
      // node; only the last Context child found is kept.
      Iterator localIterator = localXiNode4.getChildren();
      while (localIterator.hasNext()) {
        XiNode localXiNode6 = (XiNode)localIterator.next();

        if (ContextSchemaReader.QN_CONTEXT.equals(localXiNode6.getName())) {
          localXiNode5 = localXiNode4.removeChild(localXiNode6);
        }

      }

      localXiNode3.appendChild(localXiNode4);
      if (localXiNode5 != null) {
        localXiNode2.appendChild(localXiNode5);
      }
    }
    String str1 = "";
    String str2 = "";
    String str3 = "";

    // Only the first body block is scanned, and only its direct children; faultcode, faultstring
    // and faultactor stay empty strings when absent.
    List localList = paramSoapMessage.getSoapBodyBlocks();

    if (localList.size() > 0)
    {
      ExtendedDomXmlElement localElement = (ExtendedDomXmlElement)localList.get(0);

      NodeList localNodeList = localElement.getDomElement().getChildNodes();
      for (int i = 0; i < localNodeList.getLength(); i++) {
        Node localNode = localNodeList.item(i);
        if (localNode.getNodeName().equals("faultcode")) {
          str1 = localNode.getTextContent();
        }
        else if (localNode.getNodeName().equals("faultstring")) {
          str2 = localNode.getTextContent();
        }
        else if (localNode.getNodeName().equals("faultactor")) {
          str3 = localNode.getTextContent();
        }
      }
    }
    SmElement localSmElement = FaultContextSchemaReader.getInstance().getCanonicalContextElement();

    // This Context element is appended after any moved context, so the faults element can end up
    // with two Context children.
    XiNode localXiNode7 = paramXiFactory.createElement(ExpandedName.makeName(localSmElement.getNamespace(), "Context"), localSmElement, localSmElement.getType());

    XiChild.appendString(localXiNode7, ExpandedName.makeName(localSmElement.getNamespace(), "faultcode"), str1);

    XiChild.appendString(localXiNode7, ExpandedName.makeName(localSmElement.getNamespace(), "faultstring"), str2);

    XiChild.appendString(localXiNode7, ExpandedName.makeName(localSmElement.getNamespace(), "faultactor"), str3);

    localXiNode2.appendChild(localXiNode7);

    return localXiNode1;
  }

  /**
   * Built once per receiver and then reused; maps fault message names to fault names, and a
   * repeated message name keeps the later entry.
   */
  private HashMap getFaultNameMap()
  {
    if (this.faultNameMap == null)
    {
      this.faultNameMap = new HashMap();
      WsOperationMessage[] arrayOfWsOperationMessage = this.serviceConfig.getOperation(this.operationContext.getOperationName()).getAbstractOperation().getMessages(WsMessageKind.FAULT);

      for (int i = 0; i < arrayOfWsOperationMessage.length; i++)
      {
        WsOperationMessage localWsOperationMessage = arrayOfWsOperationMessage[i];

        this.faultNameMap.put(localWsOperationMessage.getMessageName(), localWsOperationMessage.getName());
      }
    }
    return this.faultNameMap;
  }

  private void replyWithException(Exception paramException)
  {
    try
    {
      if ((paramException instanceof IncomingFaultException))
      {
        XiNode localXiNode = convertToXiNode((IncomingFaultException)paramException, this.serviceConfig, this.serviceConfig.getSoapEngineConfig().getResourceProvider(), this.isDomRequired);

        this.context.getReplyHandler().fault(localXiNode, null, null);
      }
      else
      {
        this.context.getErrorHandler().onError(null, paramException);
      }
    }
    catch (Throwable localThrowable)
    {
      reportError(localThrowable);
    }
  }

  private void reportError(Throwable paramThrowable)
  {
    // The cause message is appended only for SoapPluginException, e.g. base text " : " cause text.
    String str = SoapConfigException.getMessage("com.tibco.bw.soap.share.reqrep.SoapConfigErrors", "SSI_100006");

    if ((paramThrowable instanceof SoapPluginException)) {
      SoapPluginException localSoapPluginException = (SoapPluginException)paramThrowable;
      Throwable localThrowable = localSoapPluginException.getExceptionCause();
      if (localThrowable != null) {
        str = str + " : " + localThrowable.getLocalizedMessage();
      }
    }
    this.context.getEngineContext().logException(new TraceMessageBW("SSI_100006", str), paramThrowable);
    try
    {
      // Errors raised by the error handler itself are only logged so reportError never throws.
      this.context.getErrorHandler().onError(null, new ActivityException(new TraceMessageBW("SSI_100006", str)));
    }
    catch (Throwable localThrowable1)
    {
      this.context.getEngineContext().logException(new TraceMessageBW("SSI_100006", str), localThrowable1);
    }
  }

  public static XiNode convertToXiNode(IncomingFaultException paramIncomingFaultException, ISoapServiceConfig paramISoapServiceConfig, IRepoAgent paramIRepoAgent, boolean paramBoolean)
    throws SoapPluginException
  {
    // Reads and then removes the operation context put there by processInputMessage, so each fault
    // message is converted with it only once.
    OperationContext localOperationContext = (OperationContext)paramIncomingFaultException.getParentMessage().getTransportContext().getFieldMap().get("op_context");

    Pair localPair = new Pair(paramIncomingFaultException, localOperationContext);

    paramIncomingFaultException.getParentMessage().getTransportContext().getFieldMap().remove("op_context");

    localPair = XDataSoapHelper.new_extractXData(paramISoapServiceConfig, localPair, null, paramISoapServiceConfig.getSoapEngineConfig(), paramIRepoAgent, paramBoolean);

    return (XiNode)localPair.getFirst();
  }

  public static Pair convertToXiNodeForInput(SoapMessage paramSoapMessage, ISoapServiceConfig paramISoapServiceConfig, IRepoAgent paramIRepoAgent, OperationContext paramOperationContext, boolean paramBoolean)
    throws SoapPluginException
  {
    Pair localPair = new Pair(paramSoapMessage, paramOperationContext);
    return XDataSoapHelper.extractXData(localPair, paramISoapServiceConfig.getSoapEngineConfig(), paramIRepoAgent, paramBoolean);
  }

  public static Pair convertToXiNodeForFault(SoapMessage paramSoapMessage, ISoapServiceConfig paramISoapServiceConfig, IRepoAgent paramIRepoAgent, OperationContext paramOperationContext, boolean paramBoolean)
    throws SoapPluginException
  {
    Pair localPair1 = null;
    // Returns null for a message that is neither a fault nor carries a fault status; callers then
    // fail on getSecond.
    if ((paramSoapMessage.isFault()) || (isFaultStatus(paramSoapMessage.getTransportContext(), paramSoapMessage)))
    {
      Pair localPair2 = new Pair(paramSoapMessage, paramOperationContext);
      localPair1 = XDataSoapHelper.new_extractXData(paramISoapServiceConfig, localPair2, null, paramISoapServiceConfig.getSoapEngineConfig(), paramIRepoAgent, paramBoolean);
    }

    return localPair1;
  }

  /**
   * Binds the node as a document variable named after the term and runs the mapping once; returns
   * null when no mapper is given.
   */
  public static XiNode runMapper(BindingRunner paramBindingRunner, SmParticleTerm paramSmParticleTerm, XiNode paramXiNode)
    throws TransformerConfigurationException, SAXException
  {
    XiNode localXiNode = null;
    if (paramBindingRunner != null) {
      VariableDefinitionList localVariableDefinitionList = new VariableDefinitionList();

      localVariableDefinitionList.add(new VariableDefinition(paramSmParticleTerm.getName(), XTypeFactory.createDocument(XTypeFactory.create(paramSmParticleTerm))));

      VariableList localVariableList = new VariableList(localVariableDefinitionList);
      Variable localVariable = new Variable(paramXiNode);
      localVariableList.setVariable(paramSmParticleTerm.getName(), localVariable);
      InputData localInputData = paramBindingRunner.getOnceOnlyBinding(localVariableList);
      // Errors are checked both before and after reading the node so problems found while
      // producing it are also raised.
      localInputData.assertNoErrors();
      localXiNode = localInputData.getXiNode();
      localInputData.assertNoErrors();
    }
    return localXiNode;
  }

  /**
   * Returns null for a null map or when neither the full name nor the local name matches.
   */
  public static ExpandedName getFaultName(Map paramMap, ExpandedName paramExpandedName)
  {
    ExpandedName localObject = null;

    if (paramMap == null) {
      return localObject;
    }
    localObject = (ExpandedName)paramMap.get(paramExpandedName);
    if (localObject != null) {
      return localObject;
    }
    Object localObject1 = null;
    Object localObject2 = null;

    // fall back to matching on the local name only
    Iterator localIterator = paramMap.entrySet().iterator();
    while (localIterator.hasNext()) {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      // The first entry with an equal local name wins; with several matches the choice depends on
      // HashMap order.
      if (((ExpandedName)localEntry.getKey()).getLocalName().equals(paramExpandedName.getLocalName()))
      {
        localObject = (ExpandedName)localEntry.getValue();
        break;
      }
    }
    return localObject;
  }
}
