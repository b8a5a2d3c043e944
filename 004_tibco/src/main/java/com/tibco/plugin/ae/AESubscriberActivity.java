/*
 * Event source that receives AE messages and starts a process for each one. setConfigParms builds
 * the "ProcessStarterOutput" schema, with a "body" element holding one optional element per
 * configured AE class. For JMS transports it also adds JMS headers and user properties. init
 * creates a transport subscriber that calls back into newMessage, which wraps each event in an
 * AEEventSourceContext for the engine. activate and deactivate switch that subscriber and the
 * active flag. When isRpcServer is set, the schema build and subscriber creation are skipped.
 */
package com.tibco.plugin.ae;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.ae.exception.TransportException;
import com.tibco.plugin.ae.transport.AEDataEvent;
import com.tibco.plugin.ae.transport.AESession;
import com.tibco.plugin.ae.transport.AESubscriber;
import com.tibco.plugin.ae.transport.AETransportFactory;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.Hashtable;

public class AESubscriberActivity extends EventSource implements AEMessageKeys
{
	AESubscriber subscriber = null;
	protected boolean active = false;
	boolean isRpcServer;
	String endpointType;                                         
	SmElement sout;
	/**
	 * Ends up holding the element of the last non-null class processed in configureOutputType, and
	 * is passed into every event context.
	 */
	SmComponent topElement = null;
	/**
	 * Allocated only when more than one class is configured, with the same indexes as the class
	 * array.
	 */
	SmElement topElements[]=null;
	SmElement sReply;
	private SmNamespaceProvider schemaProvider;
	private String opName;
	private boolean foundClasses;
    
    static
    {
        ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
                "com.tibco.plugin.ae.MessageCode");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
    }

	protected Hashtable configErrors = new Hashtable();
	boolean isMultiSchema = false;
	public String transportType = null;
	SmElement userPropClass = null;
	
	public static final String AECLASSPATH = "/tibco/public/class/" ;
	public static final String DESIGNERCLASSPATH = "Classes/";

	@Override
	public void setConfigParms(XiNode parms, RepoAgent ra) throws ActivityException {
		super.setConfigParms(parms, ra);
		transportType = XiChild.getString(parms, AESession.TransportType);
		// transportType is read before this return, so it is set even for an RPC server.
		if (isRpcServer) return;
		foundClasses = false;
		schemaProvider = ra.getSmNamespaceProvider();
		configureOutputType(AEPubSubMetaUtils.getClasses(parms));      
		AEUtils.validate(configErrors, parms);
	}
	
	/**
	 * The loop returns on its first pass, so only the first class is used. Null comes back when
	 * there are no classes. The element is resolved through the engine's RepoAgent into a new
	 * mutable schema.
	 */
	public static SmElement getOutputClass(XiNode parms)
	{
		SmNamespaceProvider ra = Engine.getRepoAgent().getSmNamespaceProvider();
		String classes[] = AEPubSubMetaUtils.getClasses(parms);
		for (int i = 0; i < classes.length; i++) 
		{
			return AEUtils.getSmElementForAEClass(ra, AEUtils
					.convertToAEFormat(classes[i]), SmFactory.newInstance()
					.createMutableSchema());
		}
		return null;
	}
	
	public static SmElement getUserPropClass(XiNode configParms, RepoAgent ra)
	{
		return AEUtils.getUserPropClass(configParms, ra, null);
	}
	
	public SmElement[] getTopElements()
	{
		return topElements;
	}
	
	private void configureOutputType(String[] classes)
	throws ActivityException
	{
		MutableType sout = AEUtils.getEventSourceOutputType(transportType, configParms, repoAgent);
		//add jmsHeaders to the output schema
		if(transportType != null && transportType.startsWith("jms"))
		{
			MutableSupport.addOptionalLocalElement(sout, "JMSHeaders", (SmType) JMSEventData
					.getSchema().getComponent(0, "JmsHeaders"));
			AEUtils.getUserPropClass(configParms,repoAgent,sout);
		}
		if (classes != null && !classes.equals(""))
		{
		MutableType classElements = MutableSupport.createType(
                (MutableSchema) sout.getSchema(), "body", 1);
		MutableSupport.addOptionalLocalElement(sout,
					"body", classElements);
		if(classes.length > 1)
		{
			isMultiSchema = true;
			topElements = new SmElement[classes.length];
		}
		// For classes ["A","B"], isMultiSchema is true, topElements has length 2, and topElement
		// ends as B's element. A null entry is skipped and leaves its topElements slot null.
		for(int i= 0; i< classes.length; i++)
		{
			String aeClassName = classes[i];
			if(aeClassName!=null)
			{ 
			aeClassName = AEUtils.convertToAEFormat(aeClassName);
			SmElement rootElement = AEUtils
					.getSmElementForAEClass(schemaProvider, aeClassName,
							(MutableSchema) sout.getSchema());
			topElement = rootElement;
			if(isMultiSchema && topElements != null)
			{
				topElements[i] = rootElement;
			}
			// An unresolved class adds BW-AE-100027 and returns before foundClasses and sout are
			// set, so getOutputClass stays null.
			if (rootElement == null)
			{
		        configErrors.put("BW-AE-100027",
		                ConfigErrorsHelperBW
		                        .createConfigError(
		                                "BW-AE-100027"));
				return;
			}
			
			MutableSupport.addOptionalElement(classElements, rootElement);
			}
		}
		}
		foundClasses = true;
		this.sout = MutableSupport.createElement(
                (MutableSchema) sout.getSchema(), "ProcessStarterOutput",
                sout);

        (((MutableSchema) this.sout.getSchema())).lock();
	}

	@Override
	public void init(EventSourceContext context) throws ActivityException {
		super.init(context);
		try {
            if (this.isRpcServer)
            {
                return;
            }
			// The engine name is added to configParms before the subscriber is created, because
			// the subscriber is built from those parameters.
			XiChild.appendString(this.configParms, AEProperties.EXP_Enginename, context.getEngineContext().getEngineName());
			subscriber = AETransportFactory.createAESubscriber(configParms,procDef.getName()+"-"+getName());
			subscriber.init(context);
			subscriber.setAEEventSource(this);
			subscriber.addListener(context.getEngineContext());
		} 
		catch (Exception e) { 
			// Every failure leaves as a TransportException; others are rewrapped with only their
			// message.
			if (e instanceof TransportException) 
				throw (TransportException) e;
			else 
				throw new TransportException(e.getMessage());
		}
	}
	/**
	 * Builds a new context for each event, passing the output class, top element and multi-schema
	 * flag so the message can be mapped to the output schema.
	 */
	public void newMessage(AEDataEvent evt) 
	{ 
			AEEventSourceContext essc = new AEEventSourceContext(evt, getOutputClass(), configParms, isRpcServer, opName, this, schemaProvider, topElement, isMultiSchema);
			context.newEvent(null, essc);
	}
	
	public void newMessage(AEEventSourceContext essc) 
	{
		context.newEvent(null, essc);
	}

	public void destroy()
	{
		try {
			// If destroy throws, the exception is swallowed and active keeps its old value.
			subscriber.destroy();
			active = false;
		}catch (Exception e) { }
	}


	public void activate() throws ActivityException {
		active = true;
		subscriber.activate();
	}

	public EventSourceContext getEventSourceContext() {
		return context;
	}

	public void deactivate() 
	{
		try 
		{
			// active is cleared before the subscriber call, so it stays false even when
			// deactivation fails; the failure goes to the engine's exception handler.
			active = false;
			subscriber.deactivate();
		} 
		catch (AEException e) 
		{
			context.getEngineContext().handleException(e.getMessage(), e);
		}
	}
	
    @Override
    public ConfigError[] getConfigErrors() {
        return AEUtils.getConfigErrors(configErrors);
    }
        
	public SmElement getReplyClass() {
		return sReply;
	}
	public String getReplyGroup() {
		return "ae";
	}
	public String getConfirmGroup() {
		return "ae";
	}
	public SmElement getOutputClass() {
		return sout;
	}
	public SmElement getTopElement() {
		return (SmElement) topElement;
	}
	public SmElement getConfigClass() {
		return null;
	}

	@Override
	public XiNode getConfigParms() { return configParms; }

	public boolean isActive() { return active; }

	public boolean isMultiSchema()
	{
		return isMultiSchema;
	}
	
	/**
	 * The engine is told not to validate this event source's output.
	 */
	public boolean wantsOutputValidated() {
		return false;
	}
}
