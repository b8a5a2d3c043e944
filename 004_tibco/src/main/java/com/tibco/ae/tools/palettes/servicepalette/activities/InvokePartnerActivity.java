/*
 * Lets a process call one operation of a configured service partner, and return the partner's
 * reply, fault or error as the activity's result. setConfigParms looks up the WSDL operation named
 * in the activity configuration and builds the input, output and fault schema elements from it,
 * recording problems as config errors. On the first eval, ensureSenders creates and registers a
 * ServicePartner. Each eval then picks the partner for the current service, marks the activity
 * pending and passes the request to executeRequest. That method either calls the operation at once
 * or schedules a RequestExecutor on the thread pool. Results return through ReplyMessageHandler,
 * which suspends any held transaction before completing the activity through its
 * ActivityController.
 */
package com.tibco.ae.tools.palettes.servicepalette.activities;

import com.tibco.ae.tools.palettes.servicepalette.MessageCode;
import com.tibco.ae.tools.palettes.servicepalette.SetContextActivity;
import com.tibco.bw.platform.PluginsLoader;
import com.tibco.bw.service.ErrorHandler;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.OperationInvoker;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.binding.soap.client.RemoteOperation;
import com.tibco.bw.service.client.PartnerContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.client.ServicePartnerFactory;
import com.tibco.bw.service.config.PartnerBindingConfiguration;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.bw.service.config.impl.DefaultPartnerBindingConfiguration;
import com.tibco.bw.service.config.impltype.bwpd.errors.BwImplTypeErrors;
import com.tibco.bw.service.config.impltype.bwpd.impl.BwInterfaceImplConfigFactory;
import com.tibco.bw.service.config.pc.Partner;
import com.tibco.bw.service.config.pc.PartnerBindingTypePlugin;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.factory.PartnerConfigurationsFactory;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerBindingTypePlugin;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.service.serviceAgent.BwAgentEventContextWrapper;
import com.tibco.bw.service.serviceAgent.GlobalResources;
import com.tibco.bw.service.serviceAgent.ServiceServiceAgent;
import com.tibco.bw.soap.share.reqrep.SoapEndpointConfiguration;
import com.tibco.bw.soap.share.reqrep.SoapRequestor;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bw.util.QNameLoadSaveUtils;
import com.tibco.bwpd.configuration.impl.DefaultBWPartner;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.MustReply;
import com.tibco.pe.core.ServiceEngineUtilities;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.ProcessReport;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.AgentEventContext;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.DataModelValidator;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.util.ThreadPool;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.plugin.share.soap.util.SchemaUtils;
import com.tibco.xml.WsdlToSchemaUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.helpers.mep.MessageExchangePattern;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * The activity's shared mutable state is the senders map, the operation field and faultNames.
 * faultNames is also handed to the binding layer through ExchangeContextFactoryCallbackImpl.
 */
public class InvokePartnerActivity extends Activity implements OperationInvoker, DataModelValidator {
	
	/**
	 * Holds the element built from the operation's first input message; null until setConfigParms
	 * finds that message.
	 */
	public SmElement getInputClass() {
		return inputType;
	}

	/**
	 * Null for an operation without an output message, or when no input schema was built.
	 */
	public SmParticleTerm getOutputTerm() {
		return outputType;
	}

	/**
	 * After setConfigParms reaches fault creation, this holds the declared fault wrappers followed
	 * by the timed-out and default-fault elements. If setConfigParms returned early, it keeps its
	 * previous value.
	 */
	public SmElement[] getErrorClasses() {
		return errorTypes;
	}

	/* Process Model Support */
	@Override
	public void setConfigParms(XiNode anode0, RepoAgent arepoagent0) throws ActivityException {

		// procDef, used below, is an inherited field; the superclass call runs before anything
		// here reads it.
		super.setConfigParms(anode0, arepoagent0);
		// Clears earlier results so that a re-configuration does not report stale errors or types.
		configErrors.clear();
		inputType = null;
		outputType = null;
    
		partnerName = XiChild.getString(anode0, DefaultServiceConstants.PARTNER_QN);
		String operationQName = XiChild.getString(anode0, DefaultServiceConstants.OPERATION_QN);

		// A blank name is only recorded as an error; processing goes on and may add further
		// errors.
		if (partnerName == null || partnerName.trim().equals(""))
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
					TraceMessageBW.build("BW-COMMON-100301"), null));
		if (operationQName == null || operationQName.trim().equals(""))
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
					TraceMessageBW.build("BW-COMMON-100302"), null));

		// Without a process definition or an operation name there is nothing to look up. A blank
		// partner name alone does not stop the lookup.
		if (procDef == null || operationQName == null || operationQName.trim().length() == 0)
			return;

		WsOperation wsOperation = (WsOperation) this.procDef.getPartnerOperation(partnerName, operationQName);
    
		// An unknown operation ends configuration here, leaving the input and output types null.
		if (wsOperation == null)
		{
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
					TraceMessageBW.build("BW-COMMON-100317", 
							partnerName, operationQName), 
							null));
			return;
		}    
		else if (MessageExchangePattern.NOTIFICATION.matchesPattern(wsOperation.getPattern()))
		{
			// A notification operation is reported but not returned from, so its messages are
			// still turned into schema elements below. A solicit-response operation instead stops
			// configuration.
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
					TraceMessageBW.build("BW-COMMON-100314"), 
							null));
		}
		else if (MessageExchangePattern.SOLICIT_RESPONSE.matchesPattern(wsOperation.getPattern()))
		{
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
					TraceMessageBW.build("BW-COMMON-100315"), 
							null));
			return;
		}

		// Qualifies the configured operation name with the namespace of the owning port type. For
		// example, a port type in namespace urn:q and the name "getQuote" give {urn:q}getQuote.
		// Only the local part is used later to fetch the runtime operation.
		operationQn = ExpandedName.makeName(((WsPortType) wsOperation.getParent()).getName().getNamespaceURI(), operationQName);        
    
    // The input element's schema becomes the shared target for the output and fault elements. When
    // no input element is built, it stays null, and neither output nor declared faults are
    // created.
    MutableSchema targetSchema = null;
    
		// Only the first input message is used; any further input messages are ignored.
		WsOperationMessage[] opMsgs = wsOperation.getMessages(WsMessageKind.INPUT);
		if (opMsgs != null && opMsgs.length > 0) {
			WsMessage msg = opMsgs[0].getMessage();
			if (msg != null) {
				this.inputType = WsdlToSchemaUtil.createElement(msg);
				targetSchema = (MutableSchema)inputType.getSchema();
			}
		} else {
			// Possible Operation configuration error detected.
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
					TraceMessageBW.build("BW-COMMON-100321"), 
							null));
		}

		// requestResponse is set whenever an output message exists and an input schema was built,
		// even if that output message is null. It later decides whether eval waits with the
		// partner's timeout.
		opMsgs = wsOperation.getMessages(WsMessageKind.OUTPUT);
		if (opMsgs != null && opMsgs.length > 0 && targetSchema != null) {
			requestResponse = true;
			WsMessage msg = opMsgs[0].getMessage();
			if (msg != null) {
				this.outputType = WsdlToSchemaUtil.createElement(msg, targetSchema);
			}
		}		
		// Runs even when targetSchema is null; in that case only the two default fault elements
		// are returned.
		errorTypes = createFaultElements(wsOperation, targetSchema);
		try {
			if (targetSchema != null) {
				// The schema is locked only after every element has been added to it. A lock
				// failure becomes a config error carrying the exception message.
				targetSchema.lock(new DefaultSchemaErrorHandler());
			}
		} catch (SmException e) {
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
					TraceMessageBW.build("BW-COMMON-100047"), e.getMessage()));
		}
		return;

	}
	
	/*
	 * identify all the possible faults that this operation may throw.
	 */
	private SmElement[] createFaultElements(WsOperation wsOperation, MutableSchema targetSchema) {
		// The array gets one slot per fault message. Slots for null messages, or for faults whose
		// name is already recorded, remain null.
		SmElement[] faultElements = null;
		SmElement faultType;
		WsMessage msg;
		final String FAULT_TYPE_NAME = "InvokeFaults";

		WsOperationMessage[] opMsgs = wsOperation.getMessages(WsMessageKind.FAULT);
		if (opMsgs != null && opMsgs.length > 0 && targetSchema != null) {
			faultElements = new SmElement[opMsgs.length];
			// faultNames maps each fault message name to the fault's operation-message name. It is
			// rebuilt on every configuration and later used by handleFault and the
			// exchange-context callback.
			faultNames.clear();
			for (int i = 0; i < opMsgs.length; i++) {
				msg = opMsgs[i].getMessage();
				if (msg != null) {
					String leafName = opMsgs[i].getName().getLocalName();
					ExpandedName compositeName = opMsgs[i].getName();
					// A fault whose name is already a value in the map is skipped, and its slot in
					// the array stays null.
					if (!faultNames.containsValue(compositeName)) {
						MutableType complexType;
						// When the fault message shares the target schema's namespace, the wrapper
						// type and inner element are built in the target schema. Otherwise they
						// are built in a fresh schema carrying the message's namespace. The outer
						// element is always added to the target schema.
						if (targetSchema.getNamespaceURI().equals(msg.getName().getNamespaceURI())) {
							complexType = MutableSupport.createType(targetSchema, FAULT_TYPE_NAME);
							faultType = WsdlToSchemaUtil.createElement(msg, targetSchema);
						} else {
							MutableSchema newSchema = SmFactory.newInstance().createMutableSchema();
							newSchema.setNamespace(msg.getName().getNamespaceURI());
							complexType = MutableSupport.createType(newSchema, FAULT_TYPE_NAME);
							faultType = WsdlToSchemaUtil.createElement(msg, newSchema);
						}
						// The wrapper type holds exactly one occurrence of the fault message
						// element (minimum 1, maximum 1).
						MutableSupport.addParticleTerm(complexType, faultType, 1, 1);
						faultElements[i] = MutableSupport.createElement(targetSchema, leafName,
								complexType);
						faultNames.put(msg.getName(), compositeName);
					}
				}
			}
		}

		/*
		 * Besides the declared faults, a default run time fault element and the
		 * activity timed out exception are appended.
		 */
		SmElement[] allDefaults = (faultElements == null) ? new SmElement[0] : faultElements;
		// Two extra slots are added. For example, two declared faults give length 4: indices 0 and
		// 1 are the declared faults, 2 is the timed-out exception and 3 is the default fault.
		SmElement[] extraFaults = new SmElement[allDefaults.length + 2];
		System.arraycopy(allDefaults, 0, extraFaults, 0, allDefaults.length);
		// The default fault is built in its own new schema, using the SOAP version read from the
		// operation's WSDL.
		extraFaults[extraFaults.length - 1] = (SmElement) Wsdl2SchemaHelper.INSTANCE
				.buildDefaultFaultElement(SchemaUtils.createSchema(null), getSoapVersion(wsOperation), true);

		// timed out exception
		extraFaults[extraFaults.length - 2] = ActivityExceptionsLoader.getActivityTimedOutException();

		return extraFaults;
	}


	/**
	 * Determines the SOAP version from the namespace bound to the "soap" prefix of the operation's WSDL.
	 */
	private String getSoapVersion(WsOperation wsOp) {
		// Only the namespace bound to the "soap" prefix is examined. The SOAP 1.1 WSDL binding
		// namespace, or no binding, gives "SOAP 1.1". Any other namespace gives "SOAP 1.2", and a
		// lookup exception falls back to "SOAP 1.1".
		String soapVersion = "SOAP 1.1";
		try {
			String soapPrefixURI = wsOp.getWsdl().getNamespaceURIForPrefix("soap");
			if (soapPrefixURI != null) {
				if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(soapPrefixURI)) {
					soapVersion = "SOAP 1.1";
				} else {
					soapVersion = "SOAP 1.2";
				}
			}
		} catch (Exception exception) {
			// defaults to SOAP 1.1
			soapVersion = "SOAP 1.1";
		}
		return soapVersion;
	}


	/**
	 * Returns null rather than an empty array when there are no errors.
	 */
	public ConfigError[] getConfigErrors() {
		if (configErrors == null || configErrors.isEmpty()) {
			return null;
		}
		return (ConfigError[]) configErrors.toArray(new ConfigError[0]);
	}

	@Override
	public void init(ActivityContext activitycontext0) throws ActivityException {
		// Obtains the named engine thread pool on which executeRequest schedules non-asynchronous
		// requests.
		threadPool = Engine.getThreadPool("InvokePartnerServiceActivityThreadPool", 10);
		super.init(activitycontext0);
		// Runs after the superclass init; destroy later clears the same GlobalResources.
		GlobalResources.init(repoAgent);
	}

	public XiNode eval(ProcessContext processcontext0, XiNode anode1) throws ActivityException {
		try {
			// The senders map is checked without a lock here. ensureSenders is synchronized and
			// checks again, so only one caller builds the partner.
			if (senders.isEmpty()) {
				ensureSenders(processcontext0);
				// The component implementation service name is read only when the partners are
				// first populated, and is then reused.
				componentImplementationServiceName = ServiceServiceAgent.getComponentImplementationServiceName();
			}
		} catch (ServiceConfigException e) {
			throw new ActivityException(e.getMessage(), anode1, e);
		} catch (InstantiationException e) {
			throw new ActivityException(e.getMessage(), anode1, e);
		} catch (IllegalAccessException e) {
			throw new ActivityException(e.getMessage(), anode1, e);
		}
		// The map is still empty when the partner configuration location is blank, because
		// createServicePartner then returns null.
		if (senders.isEmpty()) {
			throw new ActivityException(
					"No Service Partners are registered. Possible configuration error.");
		}

		String contextServiceName = processcontext0.getService();

		ServicePartnerReference partnerReference = null;
		// The default entry is the one stored under the process name, which is the key
		// ensureSenders registers under. A registered context service name takes precedence;
		// otherwise a registered component implementation service name does.
		partnerReference = (ServicePartnerReference) senders.get(procDef.getName());
		if (contextServiceName != null && senders.containsKey(contextServiceName)) {
			partnerReference = (ServicePartnerReference) senders.get(contextServiceName);
		} else if (componentImplementationServiceName != null && senders.containsKey(componentImplementationServiceName)) {
			partnerReference = (ServicePartnerReference) senders.get(componentImplementationServiceName);
		}

		if (partnerReference != null) {
			ServicePartner partner = partnerReference.getServicePartner();
			// The operation field is overwritten on every eval. postEval, cancelled and destroy
			// act on whichever operation the latest eval set.
			this.operation = partner.getOperation(operationQn.getLocalName());
			if (this.operation == null) {
				throw new ActivityException("Service Partner operation is not registered for operation: "
						+ " " + operationQn);
			}
			ActivityController ac = processcontext0.getActivityController();
			// For request-response, the activity waits with the partner's configured timeout. A
			// one-way operation over JMS has no reply to wait for, so it is left non-pending.
			// Every other case is marked pending with 0.
			if (requestResponse && partner.getConfiguration() != null) {
				ac.setPending(partner.getConfiguration().getTimeout());
			} else if (partner.getConfiguration() != null && isOverJms(partner) && isOneWayOperation()) {
				/*
				 * if the operation is over JMS and it is a one way request then there is no
				 * reply to join up with, therefore leave the activity as non pending
				 */
				;
			} else {
				ac.setPending(0);
			}
			// The result arrives later through ReplyMessageHandler calling setReady, so eval
			// itself returns null.
			executeRequest(partner, anode1, processcontext0);
		} else {
			// The error message names the process when the context has no service, and names the
			// service otherwise.
			if (contextServiceName == null) {
				throw new ActivityException(
						"Service Partner not registered for current process: " + procDef.getName());
			} else {
				throw new ActivityException("Service Partner not registered for current service: "
						+ contextServiceName);
			}
		}
		return null;

	}

	public XiNode postEval(ProcessContext processcontext0, Object obj) throws ActivityException {
		// Releases the remote operation's resources held for this process context before the
		// normal post-evaluation.
		if (operation instanceof RemoteOperation) {
			((RemoteOperation) operation).release(processcontext0);
		}
		return super.postEval(processcontext0, obj);
	}

	/**
	 * A non-remote operation reports the cancellation as accepted by returning true.
	 */
	public boolean cancelled(final ProcessContext processcontext0) throws ActivityException {
		if (operation instanceof RemoteOperation)
			return ((RemoteOperation) operation).cancel(processcontext0);
		return true;
	}

	/**
	 * Registers this activity as the operation invoker for the process namespace and partner name
	 * before creating the partner. The partner is then stored under the process definition name,
	 * which eval uses as its default lookup key.
	 */
	protected synchronized void ensureSenders(ProcessContext processcontext0) throws ServiceConfigException,
			InstantiationException, IllegalAccessException {
		if (!senders.isEmpty())
			return;

		// Register it as OperationInvoker.
		ServiceServiceAgent.checkAndRegisterOperationInvoker(procDef.getNamespace(), partnerName, this);

		// Create the Partner
		ServicePartner partner = createServicePartner();
		if (partner != null) {
			// Register the partner.
			registerServicePartner(procDef.getName(), partner);
		}

	}

	private ServicePartner createServicePartner() throws ServiceConfigException,
			InstantiationException, IllegalAccessException {

		// The partner is read from the process model by the configured partnerName and cast to
		// DefaultBWPartner.
		DefaultBWPartner partner = 
				(DefaultBWPartner) ((ProcessReport) this.procDef).getProcessModel().getPartner(partnerName);
		
		ServicePartner servicePartner = null;

		String partnerConfigLoc = partner.getConfigurationLocation();
		// A missing or blank configuration location yields null, which eval reports as no
		// registered partners.
		if (partnerConfigLoc != null && partnerConfigLoc.trim().length() >= 1) {
			// The location is split at its first "#". For example, "cfg/p.xml#main" gives
			// "cfg/p.xml" and "main" as the second and third arguments. A location with no "#" is
			// rejected.
			int index = partnerConfigLoc.indexOf("#");
			if (index == -1) {
				throw new ServiceConfigException(20,
						BwImplTypeErrors.RSC, "SC-BW-100009", new Object[] { procDef.getName() });
			}
			PartnerConfiguration pc = BwInterfaceImplConfigFactory.getPartnerConfiguration(null,
					partnerConfigLoc.substring(0, index),
					partnerConfigLoc.substring(index + 1), 
					repoAgent);
			
			PartnerBindingConfiguration bindingConfiguration = 
					new DefaultPartnerBindingConfiguration(partner, pc);

			// The binding type selects the factory class, which is instantiated by reflection. Its
			// InstantiationException or IllegalAccessException propagates up to eval.
			String bindingType = bindingConfiguration.getBindingType();
			Object factory = 
					PluginsLoader.getInstance().getBindingTypes().
						getServicePartnerFactoryClass(bindingType).newInstance();
			
			// loadNamespaceMapper replaces the process-supplied mapper with one read from the
			// partner configuration resource. It must run before the factory receives the context.
			PartnerContext partnerContext = 
				new PartnerContextImpl(pc, 
						procDef.getProcessScopeWsNsProvider(), 
						procDef.getNamespaceMapper(), 
						procDef.getProcessScopeProvider());
			
			((PartnerContextImpl)partnerContext).loadNamespaceMapper();			
			
			servicePartner = ((ServicePartnerFactory) factory).createServicePartner(partnerContext);
			// The new partner is initialized with the binding configuration before it is returned.
			servicePartner.init(bindingConfiguration.getConfiguration());

		}
		return servicePartner;
	}
    
    
  protected void executeRequest(ServicePartner partner, XiNode anode1, ProcessContext processcontext0) throws ActivityException {
      // The input node is serialized only when debug tracing is on.
      if (Engine.isDebugTracing()) Engine.DEBUG_TRACER.debug("Invoking partner [Operation = "+operationQn +"] \n" + XiSerializer.serialize(anode1));
      // A new handler is created for each request, bound to the caller's process context.
      ReplyMessageHandler handler = createReplyMessageHandler(processcontext0);
      String bindingType = partner.getType();
      // Only plugins of the DefaultPartnerBindingTypePlugin class build an exchange context and
      // send. For any other plugin type, the method returns without sending.
      PartnerBindingTypePlugin bindingPlugin = PartnerConfigurationsFactory.getTransportPlugin(bindingType);
      if (bindingPlugin == null)
        throw new ActivityException("Unknown transport type [" + bindingType + "]");
      if (bindingPlugin instanceof DefaultPartnerBindingTypePlugin) {
        ExchangeContext exchangeContext =
            ((DefaultPartnerBindingTypePlugin) bindingPlugin)
                .getMessageExchangeContext(partner,
                    new ExchangeContextFactoryCallbackImpl(handler, processcontext0, partner));
        // The handler keeps the exchange context so that it can read the output or fault context
        // document when the reply arrives.
        handler.setExchangeContext(exchangeContext);
        // The input context comes from the output context document of the triggering event, and
        // may be null.
        exchangeContext.setInputContextDocument(getEventOutputDocument(processcontext0));
        // An asynchronous partner is called on the current thread. Otherwise, the request runs on
        // the thread pool through a RequestExecutor.
        if (partner.isAsynchronous()) {
          this.operation.onMessage(exchangeContext, anode1);
        } else {
					// When the current transaction passes the type and held-resource checks below,
					// the handler is given it to suspend on completion, and the activity is marked
					// pending with 0. The executor waits on the same transaction before sending.
					BWTransaction transactionToBeResumed = null;
					String currentTransactionId = processcontext0
							.getTransactionId("BWTransaction");
					if (currentTransactionId != null) {
						transactionToBeResumed = (BWTransaction) processcontext0
								.getTransactionResource(currentTransactionId);
						if (transactionToBeResumed != null
								&& transactionToBeResumed.getTransactionType() == 3
								&& processcontext0.getHeldResource(5) != null) {
							handler.setTransactionToBeSuspended(transactionToBeResumed);
							processcontext0.getActivityController().setPending(0);
						}
					}
          RequestExecutor rx = new RequestExecutor(this.operation, anode1, exchangeContext, handler);
						rx.setTransactionToBeResumed(transactionToBeResumed);
          this.threadPool.schedule(rx);
        }
      }
    }
  
  
  protected IRepoAgent getProvider() {
    // Built once from the repository agent and the process-scope namespace providers, then cached
    // in the provider field.
    if (provider == null) {
      WsNamespaceProvider wsNsprovider = procDef.getProcessScopeWsNsProvider();
      SmNamespaceProvider smNsprovider = procDef.getProcessScopeProvider();
      NamespaceImporter NsImporter = procDef.getNamespaceMapper();
      provider = SoapRequestor.createProvider(repoAgent,NsImporter,wsNsprovider,smNsprovider);
    }
    return provider;
  }
	/**
	 * Returns 1 when the operation has no output messages and 0 when it has at least one.
	 */
	private static int getOneWayFlag(WsOperation wsOp) {
		int oneWay = 1;
    WsOperationMessage[] outMsgs = wsOp.getMessages(WsMessageKind.OUTPUT);
		if (outMsgs != null && outMsgs.length > 0) {
			oneWay = 0;
    }
		return oneWay;
	}
	
	/**
	 * Looks the operation up again through the process definition, using the partner name and the
	 * local part of operationQn.
	 */
	private boolean isOneWayOperation() {
		WsOperation wsOp = procDef
				.getPartnerOperation(getPartnerName(), getOperationQn().getLocalName());
		return (getOneWayFlag(wsOp) == 1);
	}
	
	/**
	 * Only the "soap" binding type is inspected. The result is true only when its SOAP endpoint
	 * extension reports a JMS transport.
	 */
	private boolean isOverJms(ServicePartner partner) {
		boolean isOverJMSTransport = false;
		DefaultPartnerConfiguration pc = (DefaultPartnerConfiguration) partner.getConfiguration();
		String bindingType = pc.getBindingType();
		if ("soap".equals(bindingType)) {
			SoapEndpointConfiguration spc = (SoapEndpointConfiguration) pc.getConfigurationExt();
			if (spc != null)
				isOverJMSTransport = spc.isOverJms();
		}
		return isOverJMSTransport;
	}

  /**
   * returns the output context document that was part of the event.
   */
  private XiNode getEventOutputDocument(ProcessContext processContext) {
    // Scans the event contexts in order, and the first agent wrapper, internal exchange context or
    // must-reply exchange context supplies the document. Returns null when none match.
    XiNode node = null;
    Vector eventContext = processContext.getEventContext();
    if (eventContext == null)
      return null;
    for (EventContext context : (Vector<EventContext>) eventContext) {
      if (context instanceof BwAgentEventContextWrapper) {
        node = ((BwAgentEventContextWrapper) context).getOutputContextDocument();
        break;
      } else if (context instanceof SetContextActivity.InternalEventExchangeContext) {
        node = ((SetContextActivity.InternalEventExchangeContext) context).getOutputContextDocument();
        break;
      } else if (context instanceof MustReply && context instanceof ExchangeContext) {
        node = ((ExchangeContext) context).getOutputContextDocument();
        break;
      }
    }
    return node;
  }
  
	/**
	 * Only the first event context is examined; any later contexts are not considered.
	 */
	protected ExchangeContext getAgentExchangeContext(ProcessContext processcontext0) {
		Vector eventContexts = processcontext0.getEventContext();
		if (eventContexts != null) {
			Object eventContext = eventContexts.get(0);
			if (eventContext instanceof AgentEventContext) {
				return ((AgentEventContext) eventContext).getExchangeContext();
			}
		}
		return null;
	}
	
	/**
	 * Destroys the operation from the most recent eval, then clears the GlobalResources that init
	 * set up.
	 */
	public void destroy() {
		// Destroy operation
		if (this.operation != null) {
			this.operation.destroy();
		}
		GlobalResources.clear();
	}

	public void validate(ActivityReport activityreport) {
	}
	
	/**
	 * Adds a new entry, or replaces an existing entry registered under the same service name.
	 */
	public void registerServicePartner(String serviceName, ServicePartner servicePartner) {
		senders.put(serviceName, new ServicePartnerReference(serviceName, servicePartner));
	}
	
	public String getPartnerName()
	{
		return partnerName;
	}
	
	/**
	 * Null until setConfigParms resolves the operation.
	 */
	public ExpandedName getOperationQn()
	{
		return operationQn;
	}
	
	public Operation getOperation()
	{
		return operation;
	}
	
	/**
	 * Context handed to the service partner factory. It exposes the partner configuration and
	 * namespace providers, plus the outer activity's repository agent and process-model partner.
	 */
	protected class PartnerContextImpl implements PartnerContext {

		private PartnerConfiguration partnerConfiguration;
		private WsNamespaceProvider wsNamespaceProvider = null;
		private NamespaceImporter namespaceMapper = null;
		private SmNamespaceProvider smNamespaceProvider = null;

		public PartnerContextImpl(PartnerConfiguration partnerConfig,
				WsNamespaceProvider wsNsProvider,
				NamespaceImporter nsImporter,
				SmNamespaceProvider smProvider) {
			this.partnerConfiguration = partnerConfig;
			this.wsNamespaceProvider = wsNsProvider;
			this.namespaceMapper = nsImporter;
			this.smNamespaceProvider = smProvider;

		}

		/**
		 * Parses the configuration's resource file and builds a namespace mapper from the
		 * document's first child, replacing the mapper given to the constructor.
		 */
		private void loadNamespaceMapper() throws ServiceConfigException {
			namespaceMapper = QNameLoadSaveUtils
					.getNamespaceMapper(getResourceXiNode(
							partnerConfiguration.getResourcePath()).getFirstChild());
		}

		/**
		 * Loads and parses a repository resource. A missing file, a parse failure or a repository
		 * error each surface as a ServiceConfigException.
		 */
		public XiNode getResourceXiNode(String resourcePath)
		throws ServiceConfigException {
			XiNode xiNode = null;
			VFileFactory vFileFactory = getRepoAgent()
					.getVFileFactory();
			VFile resource = null;
			InputStream back;
			try {
				resource = vFileFactory.get(resourcePath);
				if (resource == null) {
					throw new ServiceConfigException(20,
							"com.tibco.bw.service.config.errors.ServiceConfigErrors",
							"SC-100013", new Object[] { resourcePath });
				}
				// The resource is cast to VFileStream to obtain its input stream.
				back = ((VFileStream) resource).getInputStream();
				InputSource inputsource = new InputSource(back);
				// Setting the system ID to the resource's absolute URI gives the parser a base for
				// resolving relative references.
				inputsource.setSystemId(getRepoAgent()
						.getAbsoluteURIFromProjectRelativeURI(resourcePath));

				// An InputSource built from a byte stream has no character stream, so this branch
				// runs here. The bytes are read through an XMLStreamReader, and the byte stream is
				// cleared so that the parser uses only the reader.
				if (inputsource.getCharacterStream() == null) {
					// read the byte stream through a character reader
					inputsource.setCharacterStream(new XMLStreamReader(
							inputsource.getByteStream()));
					inputsource.setByteStream(null);
				}
				XiParser xiparser = XiParserFactory.newInstance();
				try {
					xiNode = xiparser.parse(inputsource);
				} catch (Exception exception1) {
					throw new ServiceConfigException(
							20,
							"com.tibco.bw.service.config.errors.ServiceConfigErrors",
							"SC-100010",
							new Object[] { inputsource.getSystemId() }, exception1);
				}
			} catch (ObjectRepoException exception2) {
				throw new ServiceConfigException(20,
						"com.tibco.bw.service.config.errors.ServiceConfigErrors", "SC-100011",
						new Object[] { resourcePath }, exception2);
			}

			return xiNode;
		}

		public RepoAgent getRepoAgent() {
			return repoAgent;
		}

		public Partner getPartner() {
			Partner partner = null;
			// Reads the partner from the process model on every call, using the outer activity's
			// partnerName.
			partner = ((ProcessReport) procDef).getProcessModel().getPartner(partnerName);
			return partner;
		}

		public PartnerConfiguration getPartnerConfiguration() {
			return partnerConfiguration;
		}

		public SmNamespaceProvider getSmNamespaceProvider() {
			return this.smNamespaceProvider;
		}

		public WsNamespaceProvider getWsNamespaceProvider() {
			return this.wsNamespaceProvider;
		}

		public NamespaceImporter getNamespaceImporter() {
			return this.namespaceMapper;
		}
	}

	/**
	 * Value type stored in senders; it pairs the service or process name with the partner created
	 * for it.
	 */
	protected class ServicePartnerReference {
		private String service;
		private ServicePartner servicePartner;
		
		public ServicePartnerReference(String service, ServicePartner servicePartner) {
			this.service = service;
			this.servicePartner = servicePartner;
		}
		
		public String getService() {
			return service;
		}
		
		public ServicePartner getServicePartner() {
			return servicePartner;
		}
	}	
	
 /**
   * Factory class for handling reply messages. If you need to use a different reply handler, override this factory method.
   * 
   * @param processContext the process context.
   * 
   * @return the reply handler.
   */
  protected ReplyMessageHandler createReplyMessageHandler(ProcessContext processContext) {
    return new ReplyMessageHandler(processContext);
  }
  
	/**
	 * Receives the partner's reply, fault, no-reply or error. Each path first suspends any
	 * transaction set by executeRequest, then completes the activity through the captured
	 * controller.
	 */
	protected class ReplyMessageHandler implements ReplyHandler, ErrorHandler {
		protected ActivityController activityController;

		protected ProcessContext processContext;

		protected ExchangeContext exchangeContext;

		protected BWTransaction transaction;

		public ReplyMessageHandler(ProcessContext processContext) {
			this.activityController = processContext.getActivityController();
			this.processContext = processContext;
		}

		protected void setTransactionToBeSuspended(BWTransaction transaction) {
			this.transaction = transaction;
		}

		/**
		 * A suspend failure is passed to onError, and handleNoReply is still called afterwards.
		 */
		public void noReply() {
			try {
				suspendTransaction();
			} catch (ActivityException e1) {
				onError(null, e1);
			}
			handleNoReply(activityController);
		}

		/**
		 * The output context document is read before the transaction is suspended; it stays null
		 * when no exchange context has been set.
		 */
		public void reply(XiNode replyNode) {
			XiNode outputNode = null;
			if (exchangeContext != null)
				outputNode = exchangeContext.getOutputContextDocument();
			try {
				suspendTransaction();
			} catch (ActivityException e) {
				onError(null, e);
			}
			handleReply(replyNode, outputNode, activityController, processContext);
		}

		/**
		 * The fault context document, rather than the output document, is passed on together with
		 * the fault.
		 */
		public void fault(XiNode faultNode, String replyName, SmElement replyType) {
			XiNode faultNode2 = null;
			if (exchangeContext != null)
				faultNode2 = exchangeContext.getFaultContextDocument();
			try {
				suspendTransaction();
			} catch (ActivityException e) {
				onError(null, e);
			}
			handleFault(faultNode, faultNode2, activityController, processContext);
		}

		/**
		 * If suspending fails, the suspend exception is reported instead of the original error,
		 * and the original is dropped.
		 */
		public void onError(ExchangeContext ctx, Exception e) {
			try {
				suspendTransaction();
			} catch (ActivityException e1) {
				handleReplyError(e1, activityController);
				return;
			}
			handleReplyError(e, activityController);
		}

		public void setExchangeContext(ExchangeContext exchangeContext) {
			this.exchangeContext = exchangeContext;

		}

		/**
		 * Does nothing unless executeRequest assigned a transaction. A failed suspend is logged
		 * and rethrown to the caller.
		 */
		private void suspendTransaction() throws ActivityException {
			if (transaction != null) {
				try {
					transaction.suspend();
				} catch (ActivityException e) {
					engine.logException(TraceMessageBW.build("SERVICE-BW-100002"), e);
					throw e;
				}
			}
		}
	}
  
  /**
   * Gives the binding plugin what it needs to build an exchange context. The same handler serves
   * as both reply and error handler, and the outer activity supplies its partner name, operation,
   * fault names and process definition.
   */
  protected class ExchangeContextFactoryCallbackImpl implements
	DefaultPartnerBindingTypePlugin.ExchangeContextFactoryCallback {

		ReplyMessageHandler replyMessageHandler = null;

		ProcessContext processContext = null;

		ServicePartner servicePartner = null;

		public ExchangeContextFactoryCallbackImpl(ReplyMessageHandler replyMessageHandler,
				ProcessContext processContext, ServicePartner partner) {
			this.replyMessageHandler = replyMessageHandler;
			this.processContext = processContext;
			this.servicePartner = partner;
		}

		public ServicePartner getServicePartner() {
			return servicePartner;

    }

		public String getPartnerName() {
			return InvokePartnerActivity.this.getPartnerName();
    }

		public String getOperationName() {
			return InvokePartnerActivity.this.getOperationQn().getLocalName();
    }

		public ErrorHandler getErrorHandler() {
			return replyMessageHandler;
    }

		public ReplyHandler getReplyHandler() {
			return replyMessageHandler;
    }

		public ProcessContext getProcessContext() {
			return processContext;
    }

		public ProcessDefinitionContext getProcessDefinitionContext() {
			return InvokePartnerActivity.this.procDef;
    }

		public ActivityContext getActivityContext() {
			return InvokePartnerActivity.this.context;
    }

		public RepoAgent getRepoAgent() {
			return InvokePartnerActivity.this.repoAgent;
    }

		public IRepoAgent getProvider() {
			return InvokePartnerActivity.this.getProvider();
    }

		public EngineContext getEngineContext() {
			return Engine.getEngineContext();
		}

    public HashMap getFaultNames() {
			return InvokePartnerActivity.this.faultNames;
    }
    
		public ExchangeContext getAgentExchangeContext() {
			return InvokePartnerActivity.this.getAgentExchangeContext(getProcessContext());
	}
	}

  /**
   * Runs a non-asynchronous request on a pool thread. It waits for any transaction first and
   * reports a wait failure through the handler instead of sending.
   */
  protected class RequestExecutor implements Runnable {
    private Operation operation;

    private XiNode node;

    private ExchangeContext exchangeContext;

			private BWTransaction transaction;

    private ReplyMessageHandler replyHandler;

    public RequestExecutor(Operation operation0, XiNode node, ExchangeContext exchangeContext, ReplyMessageHandler replyHandler0) {
      super();
			this.operation = operation0;
			this.node = node;
			this.exchangeContext = exchangeContext;
			this.replyHandler = replyHandler0;
    }

		protected void setTransactionToBeResumed(BWTransaction transaction2) {
			transaction = transaction2;

    }

		public void run() {

			try {
				waitForTransaction();
			} catch (ActivityException e) {
				replyHandler.onError(null, e);
				return;
			}
			this.operation.onMessage(exchangeContext, node);
    }

	/**
	 * Waits only when a transaction was set. A failure is logged and rethrown so that run can
	 * report it and skip the send.
	 */
	private void waitForTransaction() throws ActivityException {
		if (transaction != null) {
			try {
				transaction.waitForSuspendAndResume();
			} catch (ActivityException e) {
				engine.logException(TraceMessageBW.build("SERVICE-BW-100002"), e);
				throw e;
			}
		}
	}

		}

	/**
	 * Copies the output context into the process's exchange context, then completes the activity
	 * with the reply node. A failure is only printed to standard error.
	 */
	protected void handleReply(XiNode replyNode, XiNode outputNode, ActivityController activityController,
			ProcessContext processContext) {
		try {
			if (activityController != null) {
				setExchangeContext(processContext, outputNode);
				activityController.setReady(replyNode);
			}
		} catch (ActivityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completes the activity with no output; a failure is logged rather than thrown.
	 */
	protected void handleNoReply(ActivityController activityController) {
		try {
			if (activityController != null)
				activityController.setReady(null);
		} catch (ActivityException e) {
			engine.logException(TraceMessageBW.build("SERVICE-BW-100001"), e);
		}
	}

	/**
	 * Turns the fault node into the activity's fault result, using the faultNames map built during
	 * configuration.
	 */
	protected void handleFault(XiNode faultNode, XiNode outputNode, ActivityController activityController,
			ProcessContext processContext) {
		try {
			if (activityController != null) {
				setExchangeContext(processContext, outputNode);
				ServiceEngineUtilities.handleFault(activityController, faultNode, faultNames);
			}
		} catch (ActivityException e) {
			engine.logException(TraceMessageBW.build("SERVICE-BW-100001"), e);
		}
	}

	/**
	 * Passes the error object itself to setReady. Any Throwable raised while doing so is logged
	 * and not thrown.
	 */
	protected void handleReplyError(Object error, ActivityController activityController) {
		try {
			if (activityController != null) {
				activityController.setReady(error);
			}
		} catch (Throwable e) {
			engine.logException(TraceMessageBW.build("SERVICE-BW-100001"), e);
		}
	}
	
  /**
   * sets the given document as input and fault context document of the process's exchange
   * context, creating an internal exchange context when none exists.
   * 
   * @param processContext
   * @param xiNode
   */
  protected void setExchangeContext(ProcessContext processContext, XiNode xiNode) {
    // A null document leaves the event contexts untouched. A context that is found but is not an
    // ExchangeContext is also left unchanged.
    if (xiNode == null)
      return;
    EventContext ec = findInternalEventContext(processContext);
    if (ec == null) {
      ec = new SetContextActivity.InternalEventExchangeContext();
      // Add the exchange context as eventcontext
      processContext.setEventContext("InternalExchangeContext", ec);
		}
    if (ec instanceof ExchangeContext) {
      ((ExchangeContext) ec).setInputContextDocument(xiNode);
      ((ExchangeContext) ec).setFaultContextDocument(xiNode);
		}
  }

  /**
   * finds the agent or internal exchange context among the event contexts of the current process.
   * 
   * @param processContext
   * @return the found event context, or null
   */
  private EventContext findInternalEventContext(ProcessContext processContext) {
    // The first event context that is either an agent wrapper or an internal exchange context
    // wins, whichever comes first in order.
    Vector eventContexts;
    Object[] contexts;
    EventContext ec = null;
    eventContexts = processContext.getEventContext();
    if (eventContexts == null)
      return null;
    contexts = eventContexts.toArray();
    for (int i = 0; i < contexts.length; i++) {
      if (contexts[i] instanceof BwAgentEventContextWrapper) {
        ec = (EventContext) contexts[i];
        break;
			}
      if (contexts[i] instanceof SetContextActivity.InternalEventExchangeContext) {
        ec = (EventContext) contexts[i];
        break;
      }
    }
    return ec;
  }

	/**
	 * Read from the configuration in setConfigParms; it also keys the operation-invoker
	 * registration and the process-model partner lookup.
	 */
	protected String partnerName;

	protected ExpandedName operationQn;

	private IRepoAgent provider;
	
	/**
	 * The runtime operation set by each eval and shared by postEval, cancelled, executeRequest and
	 * destroy.
	 */
	private Operation operation;

	protected boolean requestResponse = false;

	protected String componentImplementationServiceName;
	
	/**
	 * Maps fault message names to fault operation-message names, and is rebuilt by
	 * createFaultElements.
	 */
	protected HashMap faultNames = new HashMap();

	/**
	 * Maps a service or process name to its ServicePartnerReference. It is filled once by
	 * ensureSenders, or by registerServicePartner.
	 */
	protected HashMap senders = new HashMap();

	/**
	 * Collects errors during setConfigParms; getConfigErrors returns null when it is empty.
	 */
	protected ArrayList configErrors = new ArrayList();
	
	/*
	 * the below variables store the request and output type elements for an invoke
	 * activity call.
	 */
	protected SmElement inputType = null;

	protected SmElement outputType = null;

	/*
	 * the below variable stores the fault type elements for an invoke activity
	 * call.
	 */
	protected SmElement[] errorTypes = null;

	// Thread Pool
	protected ThreadPool threadPool;
	
	static {
		// Registers the message bundles that config errors and trace messages are resolved from. A
		// failure is printed and not rethrown, so class loading still succeeds.
		try {
			ConfigErrorsHelperBW.addResourceBundle("COMMON",
					CommonCode.COMMON_MESSAGE_PACKAGE);
			ConfigErrorsHelperBW.addResourceBundle(MessageCode.SERVICE_BW_MSG_CODE,
					MessageCode.SERVICE_BW_MSG_BUNDLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
  
}
