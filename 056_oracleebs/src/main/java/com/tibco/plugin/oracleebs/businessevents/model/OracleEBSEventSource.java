/*
 * Runs an Oracle EBS business-event listener as a BusinessWorks event source, and builds the XML
 * schema that each emitted event follows. The engine calls setConfigParms first, then init, then
 * activate and deactivate any number of times, and finally destroy. The init method reads the
 * shared connection resource and this source's settings into one parameters object and opens the
 * AQ connection. The activate method attaches a listener and starts delivery, and onEvent hands
 * each received event to the process context with the parameters and connection pool. The
 * deactivate method closes the AQ connection and sets a flag so that the next activate reopens it.
 */
package com.tibco.plugin.oracleebs.businessevents.model;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelper;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSAQConnection;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.plugin.oracleebs.businessevents.datastruct.WF_EVENT_T;
import com.tibco.plugin.oracleebs.businessevents.event.OracleEBSBusinessEventListener;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginAQConnectionException;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPoolManager;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.sql.SQLException;
import java.util.Iterator;

import javax.jms.JMSException;

/**
 * This is TIBCO BusinessWorks EventSource Model Object, oracleebs plugin runtime.
 */
public class OracleEBSEventSource extends EventSource implements OracleEBSDataConstants {

    //Is plugin instances active?
    boolean active;
    // Oracle AQ Listener of this Event Source.
    private OracleEBSBusinessEventListener eventListener;
    // The XSD output class of oracleebs plugin event.
    protected SmElement outputClass;
    // EBS DataSource shared resource
    private String sharedResourceName;
    /**
     * Holds the shared connection resource as looked up in the repository; its "config" child is
     * kept separately below, with global variables resolved.
     */
    private XiNode sharedResourceXiNode;
    private XiNode sharedResourceConfigXiNode;
    /**
     * This source's own settings, such as event, agent, queue and subscriber names, captured in
     * init.
     */
    private XiNode configXiNode;
    /**
     * Oracle EBS AQ Connection instance, used to receive message from Oracle EBS
     */
    private OracleEBSAQConnection aqConnection;
    /**
     * Both this and loginTimeout are read from the shared resource during init and only passed to
     * the connection pool manager when activate runs.
     */
    private int maxConnection;
    private int loginTimeout;

    /**
     * Built in init and reused by activate to reopen the AQ connection and by each event context.
     */
    private OracleEBSConfigurationParameters parameters;

    /**
     * Fetched from the pool manager on each activate and set to null on deactivate, so events only
     * get a pool while the source is active.
     */
    private OracleEBSConnectionPool connectionPool;

    // Set when deactivate has closed the AQ connection, so activate opens it again.
    private boolean aqClosed;


    static {
        // Registers the message bundle for the plugin's error codes once per class load, before
        // any instance reports configuration errors.
        ConfigErrorsHelper.addResourceBundle("ORACLEEBSPLUGIN", "com.tibco.plugin.oracleebs.MessageCode");
    }

    /**
     * Initialize event source plugin
     */
    @SuppressWarnings("deprecation")
    @Override
    public void init(EventSourceContext eventSourceContext)
            throws ActivityException {
        // The base init must run first because it sets repoAgent and configParms, which the
        // following lines read.
        super.init(eventSourceContext);
        System.out.println(this + "=====================");
        ObjectProvider objectProvider = repoAgent.getObjectProvider();
        // The shared connection resource is referenced by its name in this source's configuration;
        // trim removes stray whitespace before the repository lookup.
        sharedResourceName = XiChild.getString(configParms, ExpandedName.makeName("SharedConnection")).trim();
        try {
            // Registers a factory so the repository can return the shared resource as an XiNode;
            // if registration is refused, the lookup below still proceeds.
            objectProvider.registerFactory("sharedoracleebs", XiNode.class.getName(), new SharedResourceObjectFactory(), false);
        } catch (NotAllowedException e) {
        }

        try {
            // Any lookup failure, including an unknown resource name, is rethrown as a plugin
            // exception, which stops init.
            sharedResourceXiNode = (XiNode) objectProvider.getObject(this.repoAgent.getRepoURI(sharedResourceName), XiNode.class, false);
        } catch (Exception e) {
            throw new OracleEBSPluginException(e.getMessage());
        }

        sharedResourceConfigXiNode = XiChild.getChild(sharedResourceXiNode, ExpandedName.makeName("config"));

        String projectId = objectProvider.getProjectId(this.repoAgent.getVFileFactory());
        // Global variable references in the resource configuration are replaced with their project
        // values before any field is read from it.
        sharedResourceConfigXiNode = GlobalVariablesUtils.resolveGlobalVariables(sharedResourceConfigXiNode, objectProvider, projectId);
        this.configXiNode = getConfigParms();
        try {
            // This reads all settings and opens the AQ connection. Any failure, including a
            // non-numeric count in the resource, is wrapped with the database URL and queue name
            // for the error message.
            setDataSourceParameterandInitalize();
        } catch (Exception e) {
            throw new OracleEBSPluginAQConnectionException(e, parameters.getUrl(),
                    parameters.getAqName(), e.getMessage());
        }

        // The listener is created here so the first activate can attach it; deactivate clears it
        // and activate creates a new one.
        eventListener = new OracleEBSBusinessEventListener(this);
        OracleEBSLogUtil.trace("BW-ORACLEEBS-200001");
    }

    /**
     * Copies credentials and connection settings from the shared resource, and queue settings from
     * this source's configuration, into a new parameters object, then opens the AQ connection.
     */
    private void setDataSourceParameterandInitalize() throws SQLException, JMSException {
        // Setup connection information
        parameters = new OracleEBSConfigurationParameters();

        String dataUrl = XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("DatabaseURL"));
        parameters.setUrl(dataUrl);

        String appsUser = XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("APPSUser")).trim();
        String appsPassword = XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("APPSPassword"));
        String appsPwd = "";
        try{
        	// A password with the encryption prefix is decrypted; any other password is used as
        	// written. If decryption fails, a trace is logged and setup continues with the empty
        	// default.
        	if(ObfuscationEngine.hasEncryptionPrefix(appsPassword)){
                appsPwd = new String(ObfuscationEngine.decrypt(appsPassword));
            }else{
            	appsPwd = appsPassword;
            }
        }catch(AXSecurityException e){
        	OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
        }

        String pluginUser = XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("PluginUser")).trim();
        String pluginPassword = XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("PluginPassword"));
        String pluginPwd = "";
        try{
            // Handles the plugin user's password the same way as the APPS password above.
            if(ObfuscationEngine.hasEncryptionPrefix(pluginPassword)){
                pluginPwd = new String(ObfuscationEngine.decrypt(pluginPassword));
            }else{
            	pluginPwd = pluginPassword;
            }
        }catch(AXSecurityException e){
        	OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
        }

        parameters.setAppsUserName(appsUser);
        parameters.setAppsUserPassword(appsPwd);
        parameters.setAqUserName(pluginUser);
        parameters.setAqUserPassword(pluginPwd);

        String eventName = XiChild.getString(this.configXiNode, ExpandedName.makeName("EventName")).trim();
        String agentName = XiChild.getString(this.configXiNode, ExpandedName.makeName("AgentName")).trim();
        String aqName = XiChild.getString(this.configXiNode, ExpandedName.makeName("QueueName")).trim();
        String aqTableName = XiChild.getString(this.configXiNode, ExpandedName.makeName("QueueTable")).trim();
        String multiConsumerName = XiChild.getString(this.configXiNode, ExpandedName.makeName("MultiConsumer")).trim();
        // Any text other than "true" (ignoring case) counts as false, so a missing or misspelled
        // value turns off multi-consumer mode.
        boolean multiConsumer = Boolean.parseBoolean(multiConsumerName);
        // The subscriber name may be absent, so it is trimmed only when present, and null is
        // passed through to the parameters.
        String subscriberName = XiChild.getString(this.configXiNode, ExpandedName.makeName("SubscriberName"));
        if (subscriberName != null) {
            subscriberName = subscriberName.trim();
        }

        // These four values must be integers; for example "3" parses to 3, but an empty or
        // non-numeric value throws NumberFormatException, which init wraps.
        int reTryCount = Integer.valueOf(XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("ReTryCount")));
        int timeInterval = Integer.valueOf(XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("TimeInterval")));
        maxConnection =  Integer.valueOf(XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("MaxConnection")));
        loginTimeout =  Integer.valueOf(XiChild.getString(sharedResourceConfigXiNode, ExpandedName.makeName("LoginTimeout")));


        parameters.setEventName(eventName);
        parameters.setAgentName(agentName);
        parameters.setAqName(aqName);
        parameters.setAqTableName(aqTableName);
        parameters.setMultiConsumer(multiConsumer);
        parameters.setSubscriberName(subscriberName);
        parameters.setReTryCount(reTryCount);
        parameters.setTimeInterval(timeInterval);
        // The AQ connection is opened during init, so activate only needs to attach the listener
        // unless a deactivate closed it.
        aqConnection = parameters.getAQConnection();
        aqConnection.initialize(true);

    }

    /**
     * Activate the oracle ebs plugin listener instance
     * This instance start to running.
     */
    @Override
    public void activate() throws ActivityException {
        // Repeated activation does nothing, so a listener is never attached twice by this
        // instance.
        if (this.active) {
            return;
        }
        // The pool is requested with the AQ user's credentials and the retry, interval, size and
        // timeout settings, and is stored for the event contexts.
        connectionPool = OracleEBSConnectionPoolManager.getInstance().getConnectionPool(parameters.getUrl(),
        		parameters.getAqUserName(), parameters.getAqUserPassword(),
        		parameters.getReTryCount(), parameters.getTimeInterval(),
                maxConnection, loginTimeout);
        try {
            // After deactivate has closed the connection, a fresh one is built from the same
            // parameters before the listener is attached.
            if (aqClosed) {
                aqConnection = parameters.getAQConnection();
                aqConnection.initialize(true);
                aqClosed = false;
            }
            // Without multi-consumer mode, a consumer that already has a listener is rejected
            // rather than given a second one.
            if (!parameters.isMultiConsumer() //not supports multi-consumer
                    && aqConnection.getMessageConsumer().getMessageListener() != null) {
                throw new OracleEBSPluginAQConnectionException(parameters.getUrl(), parameters.getAqName(),
                        "One AQ can only be listened by one listener!");
            }
            // The listener is null after a deactivate, so a new one is created here.
            if (eventListener == null) {
                eventListener = new OracleEBSBusinessEventListener(this);
            }
            // The listener receives both the queue messages and connection-level errors; messages
            // only start to flow once the connection is started below.
            aqConnection.getMessageConsumer().setMessageListener(eventListener);
            aqConnection.getConnection().setExceptionListener(eventListener);
            aqConnection.getConnection().start();
        } catch (JMSException e) {
            throw new OracleEBSPluginAQConnectionException(e, parameters.getUrl(), parameters.getAqName(),
                    e.getMessage());
        }
        // The active flag is set only after every step succeeds, so a failed activation leaves the
        // source inactive and can be tried again.
        this.active = true;
        OracleEBSLogUtil.trace("BW-ORACLEEBS-200016");
    }


    /**
     * When an oracle event arrives, this method is called with the
     * oracle event data to process it and send the event out.
     * @param wfEvent - event data.
     */
    public synchronized boolean onEvent(WF_EVENT_T wfEvent) {
        // Each event starts as an empty OutputClass element in the plugin namespace, and the event
        // context carries the schema, event data, parameters and pool.
        XiNode outputNode = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/oracleebs", "outputClass"));
        OracleEBSEventContext eventContext = new OracleEBSEventContext(outputClass, wfEvent, parameters, connectionPool);
        // Because this method is synchronized, events that arrive on several threads are handed to
        // the process context one at a time; it always reports success.
        this.context.newEvent(outputNode, eventContext);
        return true;
    }

    /**
     * Stop the listening of EBS Event.
     */
    public void deactivate() {
        // Does nothing when already inactive, so repeated calls and calls from destroy are
        // harmless.
        if (!this.active) {
            return;
        }
        try {
            // A JMS error while closing is ignored, and the source is still marked closed and
            // inactive.
            aqConnection.closeResource();
        } catch (JMSException e) {

        }
        // These resets make the next activate reopen the connection, create a new listener and
        // fetch the pool again.
        this.aqClosed = true;
        this.eventListener = null;
        this.active = false;
        this.connectionPool = null;
        OracleEBSLogUtil.trace("BW-ORACLEEBS-200017");
    }

    /**
     * Check the plugin active status
     * @return the plugin active status.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * destroy the plugin and release the plugin resource
     */
    public void destroy() {
        // Any error from deactivate is printed, and the source is still marked inactive.
        try {
            deactivate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.active = false;
    }

    /**
     * @param configNode - the config node contains the config parameters of this event source plugin instance.
     * @param repoAgent - the Repository Agent instance.
     * @param processDefinitionContext - Process definition context.
     */
    public void setConfigParms(XiNode configNode, RepoAgent repoAgent, ProcessDefinitionContext processDefinitionContext) throws ActivityException {
        // The output element is cleared first, so it stays null if schema building fails before it
        // is assigned again.
        this.outputClass = null;
        super.setConfigParms(configNode, repoAgent);
        MutableSchema mutableSchema = SmFactory.newInstance().createMutableSchema();
        mutableSchema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/oracleebs");

        //Root Node: <OutputClass>
        MutableType outputClassType = MutableSupport.createType(mutableSchema, "OutputClass");
        // The OutputClass element mirrors the EBS event fields listed below; every child is
        // optional, so events that lack a field still match the schema.
        this.outputClass = MutableSupport.createElement(mutableSchema, "OutputClass", outputClassType);

        //Level Two Node: <PRIORITY>, <SEND_DATE>, <RECEIVE_DATE>, <CORRELATION_ID>, <PARAMETER_LIST>,
        //<EVENT_NAME>, <EVENT_KEY>, <EVENT_DATA>, <FROM_AGENT>, <TO_AGENT>, <ERROR_MESSAGE>, <ERROR_STACK>
        MutableSupport.addOptionalLocalElement(outputClassType, "PRIORITY", XSDL.LONG);
        MutableSupport.addOptionalLocalElement(outputClassType, "SEND_DATE", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(outputClassType, "RECEIVE_DATE", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(outputClassType, "CORRELATION_ID", XSDL.STRING);
        MutableType parameterListType = MutableSupport.createType(mutableSchema, "PARAMETER_LIST");
        MutableSupport.addOptionalLocalElement(outputClassType, "PARAMETER_LIST", parameterListType);
        MutableType parameterType = MutableSupport.createType(mutableSchema, "WF_PARAMETER");
        // PARAMETER_LIST holds any number of WF_PARAMETER entries, each with an optional NAME and
        // VALUE string.
        MutableSupport.addRepeatingLocalElement(parameterListType, "WF_PARAMETER", parameterType);
        MutableSupport.addOptionalLocalElement(parameterType, "NAME", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(parameterType, "VALUE", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(outputClassType, "EVENT_NAME", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(outputClassType, "EVENT_KEY", XSDL.STRING);
        // A configured EventData sample makes EVENT_DATA structured; without one, EVENT_DATA is a
        // plain string.
        XiNode eventData = XiChild.getChild(configNode, ExpandedName.makeName("EventData"));
        if(eventData != null && eventData.hasChildNodes()){
            MutableType eventDataType = MutableSupport.createType(mutableSchema, "EVENT_DATA");
            MutableSupport.addOptionalLocalElement(outputClassType, "EVENT_DATA", eventDataType);
            //now parse second level element, only the first child is used
            Iterator secondLevelChild = (Iterator)eventData.getChildren();
            while(secondLevelChild.hasNext()){
                XiNode childData = (XiNode) secondLevelChild.next();
                MutableType childDataType = MutableSupport.createType(mutableSchema, childData.getName().localName);
                MutableSupport.addOptionalLocalElement(eventDataType, childData.getName().localName, childDataType);
                //now parse data
                parseEventDate(mutableSchema, childDataType, childData);
                // Stops after the first child, so any other sample roots are ignored.
                break;
            }
        }else{
            MutableSupport.addOptionalLocalElement(outputClassType, "EVENT_DATA", XSDL.STRING);
        }

        // FROM_AGENT and TO_AGENT share the same shape: an optional NAME and SYSTEM string.
        MutableType fromAgentType = MutableSupport.createType(mutableSchema, "FROM_AGENT");
        MutableSupport.addOptionalLocalElement(outputClassType, "FROM_AGENT", fromAgentType);
        MutableSupport.addOptionalLocalElement(fromAgentType, "NAME", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(fromAgentType, "SYSTEM", XSDL.STRING);
        MutableType toAgentType = MutableSupport.createType(mutableSchema, "TO_AGENT");
        MutableSupport.addOptionalLocalElement(outputClassType, "TO_AGENT", toAgentType);
        MutableSupport.addOptionalLocalElement(toAgentType, "NAME", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(toAgentType, "SYSTEM", XSDL.STRING);

        MutableSupport.addOptionalLocalElement(outputClassType, "ERROR_MESSAGE", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(outputClassType, "ERROR_STACK", XSDL.STRING);

        try {
            // Locking completes the schema. If locking fails, a trace is logged and outputClass is
            // kept as built.
            mutableSchema.lock(new DefaultSchemaErrorHandler());
        } catch (SmException e) {
        	OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
        }
    }

    /**
     * parse event data format.
     * @param mutableSchema -  Schema Mutable object
     * @param parentMutableType - Schema Mutable type
     * @param node - the EventData node of the plugin configuration.
     */
    private void parseEventDate(MutableSchema mutableSchema ,MutableType parentMutableType, XiNode node){
        // Walks the sample tree depth-first. A node with children becomes an optional element of a
        // new complex type named after its local name, and a node without children becomes an
        // optional string element.
        if(node.hasChildNodes()){
            Iterator attrItr = (Iterator)node.getChildren();
            while(attrItr.hasNext()){
                XiNode xiNode = (XiNode)attrItr.next();
                if(xiNode.hasChildNodes()) {
                    MutableType childDataType = MutableSupport.createType(mutableSchema, xiNode.getName().localName);
                    MutableSupport.addOptionalLocalElement(parentMutableType, xiNode.getName().localName, childDataType);
                    // The recursion goes as deep as the sample tree, so nesting in the
                    // configuration is reproduced level by level.
                    parseEventDate(mutableSchema, childDataType, xiNode);
                }else{
                    MutableSupport.addOptionalLocalElement(parentMutableType, xiNode.getName().localName, XSDL.STRING);
                }
            }
        }
    }

    /**
     * Get plugin Output Class schema.
     * @return - output class.
     */
    public SmElement getOutputClass() {
        // This is null until setConfigParms has run.
        return this.outputClass;
    }

    public RepoAgent getRepoAgent() {
        return this.repoAgent;
    }

    public String getEventSourceURI() {
        // Exposes the base class URI under a name the other plugin classes use.
        return super.getURI();
    }

    public String getSharedResourceName() {
        return sharedResourceName;
    }

    public OracleEBSAQConnection getAqConnection() {
        // This can refer to a closed connection between deactivate and the next activate.
        return aqConnection;
    }

    public OracleEBSConfigurationParameters getParameters() {
        return parameters;
    }


}
