/*
 * Receives SharePoint notifications from a JMS queue or topic and hands each message to an
 * SPNotificationListener. setConfigParms builds the output schema for the configured
 * NotificationType: the visible fields of a list for EventHandler, or a fixed set of string
 * children for RefreshData. init opens the JMS connection and chooses the event names, and
 * activate needs that connection to subscribe with a message selector and start delivery.
 * deactivate stops delivery and closes the session but keeps the connection, which destroy closes.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.activities.notification.SPNotificationListener;
import com.tibco.plugin.sharepoint.activities.notification.SharePointNotificationListenerSchemaGenerator;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginExceptionLoader;
import com.tibco.plugin.sharepoint.jms.JMSConnectionManager;
import com.tibco.plugin.sharepoint.jms.JMSConnectionParameter;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public class SharePointNotificationListener extends AbstractSPEventSourceActivity{

	private static final long serialVersionUID = 8227961587423097735L;
	
	/**
	 * Stays null when the notification type is neither EventHandler nor RefreshData, or when
	 * setConfigParms returns early after a connection failure.
	 */
	protected transient SmElement outputClass;

	protected transient SmElement[] errorClasses;
	
	/**
	 * Opened by init. activate refuses to run without it, and destroy closes it.
	 */
	Connection conn = null;

	/**
	 * Cache filled lazily by getListId with the normalized list ID.
	 */
	String listId = null;
	
	/**
	 * Set by init only for EventHandler notifications and passed to each listener that activate
	 * creates.
	 */
	String[] operationNames = null;
	
	/**
	 * The session that activate created. deactivate closes it and sets this back to null.
	 */
	Session activeSession = null;
	
	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent,
	 		ProcessDefinitionContext pdc) throws ActivityException {
		// If the SharePoint connection cannot be obtained, the method returns quietly, leaving
		// outputClass unset and global variables unresolved.
		super.setConfigParms(configNode,repoAgent);
		try {
			getSPConnection();
		} catch (Throwable e) {
			return;
		}
		ObjectProvider objectProvider = repoAgent.getObjectProvider();
		// Global variables are resolved before any form field is read below, so the lookups see
		// resolved values.
		configParms = GlobalVariablesUtils.resolveGlobalVariables(configParms, objectProvider, objectProvider.getProjectId(repoAgent.getVFileFactory()));
		
		String notificationType = super.getFormFieldValueAsString("NotificationType");
		
		if("EventHandler".equalsIgnoreCase(notificationType)){

	        // Queries SharePoint at design/config time, so this branch needs a reachable site and
	        // a valid list setting.
	        List<SPField> fields = getSPFieldList();
	        
	        SharePointNotificationListenerSchemaGenerator schemaGenerator = new SharePointNotificationListenerSchemaGenerator(super.getFormFieldValueAsString("Config.PublishOn"), fields);
	        this.outputClass = schemaGenerator.generateSmElement();
		}else 
		if("RefreshData".equalsIgnoreCase(notificationType)){
			MutableSchema schema = SmFactory.newInstance().createMutableSchema();
			// Builds a RefreshedListInfo element with one required string child for each name in
			// SP_RPCC_OUTPUT_SCHEMA_CHILD_NODE_NAMES.
			MutableType refreshedListInfo = MutableSupport.createType(schema, "RefreshedListInfo");
			SmElement resultSmElement = MutableSupport.createElement(schema, "RefreshedListInfo", refreshedListInfo);
			int length = SP_RPCC_OUTPUT_SCHEMA_CHILD_NODE_NAMES.length;
			for (int i = 0; i < length; i++) {
				MutableSupport.addRequiredLocalElement(refreshedListInfo, SP_RPCC_OUTPUT_SCHEMA_CHILD_NODE_NAMES[i], XSDL.STRING);
			}
			this.outputClass = resultSmElement;
		}
	}
	
	@Override
	public SmParticleTerm[] getErrorTerms() {
		SmElement[] errorClasses = {SharePointPluginExceptionLoader.getInstance().getSharePointPluginException()};
		return (SmParticleTerm[])errorClasses;
	}
	
	
    /**
     * The Pub_List_Name_Property form value is passed to getList as the list identifier. This
     * returns an empty list when the list or its fields are missing, and lookup exceptions
     * propagate. The local listId shadows the field, so the cache is left untouched.
     */
    private List<SPField> getSPFieldList() throws ActivityException {
        SharePointMetaDataRepo metaDataRepo = getMetaDataRepo(repoAgent);
        String  listId = super.getFormFieldValueAsString("Pub_List_Name_Property");
        List<SPField> fields = new ArrayList<SPField>();
        SPList spList = metaDataRepo.getList(super.getSPConnection(), listId);
        if(spList != null && spList.getFields() != null){
            fields = spList.getFields().getVisibleFields();
        }
        return fields;
	}

	@Override
	public void init(EventSourceContext eventsourcecontext)
			throws ActivityException {
		// Any failure in the JMS setup below, including the empty factory-type check, is rethrown
		// as an ActivityException that keeps only the message.
		super.init(eventsourcecontext);
		try {
			JMSConnectionParameter par = getJMSConnectionParameter();
			String connectionFactoryType = super.getFormFieldValueAsString( "jmsConnectionFactoryType" );
			if( isNullOrEmptyString( connectionFactoryType ))
				throw new ActivityException("The Connection Factory Type can't be empty,please select one of them.");
			// The match is case-insensitive here, whereas activate compares with exact case.
			if( "Topic".equalsIgnoreCase( connectionFactoryType) )par.setIsUsedTopic( new Boolean( true ) );
			LogUtil.infoTrace("The current JMS Connection Factory Type is " + connectionFactoryType );
			LogUtil.trace("BW-SharePoint-131010", par.toString());
			JMSConnectionManager cm = new JMSConnectionManager(par);
			conn =  cm.getConnection();
			LogUtil.infoTrace(cm.getConnectionMetaDataStr(conn)+" "+ conn.getClientID());
		} catch( Throwable e ){
			throw new ActivityException( e.getMessage() );
		}
		
		String notificationType = super.getFormFieldValueAsString("NotificationType");
		
		if("EventHandler".equalsIgnoreCase(notificationType)){

			// pick the event types to listen for; none selected means all of them
	        String selectedOperationName = XiChild.getString( configParms, ExpandedName.makeName( "Config.PublishOn" ) );
	        
	        if ( selectedOperationName == null
	                || "AllEventType".equalsIgnoreCase(selectedOperationName) ){
	            operationNames = new String[]{ 
	            		"ItemAdded", "ItemUpdated",
						"ItemDeleting", "ItemDeleted" };
	        }else 
	        	operationNames = new String[]{selectedOperationName};
	        // The array is checked again after the branch above to guard against an empty event
	        // list.
	        if ( null == operationNames || operationNames.length == 0 )
	            throw new ActivityException( "NotificationType value is null" );
		}
	}
	
	/**
	 * Requires init to have set conn first. The topic test here is case-sensitive, so only exactly
	 * "Topic" subscribes to a topic, and any other value subscribes to a queue.
	 */
	public void activate() throws ActivityException {
		LogUtil.trace("BW-SharePoint-131011");
		
		if( this.conn == null )
			throw new ActivityException("Haven't connected to JMS");

		try {
			LogUtil.trace("BW-SharePoint-131012", "");
			
			String connectionFactoryType = super.getFormFieldValueAsString( "jmsConnectionFactoryType" );
			if( isNullOrEmptyString( connectionFactoryType ))
				throw new ActivityException("The Connection Factory Type can't be empty,please select one of them.");
			String messageSelector = getMessageSelector();
			
			LogUtil.debugTrace("current message selector:"+messageSelector);
			// Non-transacted with AUTO_ACKNOWLEDGE, so the session acknowledges each message once
			// the listener's onMessage returns.
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			this.activeSession = session;
			
			if( "Topic".equals(connectionFactoryType) ){
				
				String isUsedDurable = super.getFormFieldValueAsString( "isUsedDurableTopic" );
				String topicName = super.getFormFieldValueAsString( "jmsTopicNameUI" );
				String druableTopicSubscriptionName = super.getFormFieldValueAsString( "druableTopicSubscriptionName" );
				
				if( "true".equalsIgnoreCase( isUsedDurable ) ){
					// A durable subscription needs a name so the broker can keep messages for it
					// while the process is offline. noLocal is false below.
					if( isNullOrEmptyString( druableTopicSubscriptionName ) )
						throw new ActivityException("Please provide one durable name");
					
					Topic destination = session.createTopic(topicName);
					// create duranble subscriber
					TopicSubscriber topicSubscriber = session.createDurableSubscriber(destination, druableTopicSubscriptionName,messageSelector, false);
					// Each listener receives fields fetched from SharePoint at activation and the
					// list ID from getListId's cache.
					topicSubscriber.setMessageListener(new SPNotificationListener(this.context, getSPFieldList(), this.configParms, getListId(), this.operationNames));
				} 
				else {
					Topic destination = session.createTopic( topicName );
					MessageConsumer msgConsumer = session.createConsumer(destination, messageSelector);
					msgConsumer.setMessageListener(new SPNotificationListener(this.context, getSPFieldList(), this.configParms, getListId(), this.operationNames));
				}
				LogUtil.debugTrace("Subscribing to destination of topic: " + topicName + "; isUsedDurable:" + isUsedDurable +"; druableTopicSubscriptionName:"+ druableTopicSubscriptionName );
			} 
			else {
				
				// The queue name comes from the same jmsTopicNameUI field used for topics.
				String queueName = super.getFormFieldValueAsString(  "jmsTopicNameUI" );
				
				Queue queue = session.createQueue( queueName );

				LogUtil.debugTrace("Subscribing to destination of queue: " + queueName);
				
				MessageConsumer msgConsumer = session.createConsumer(queue, messageSelector);
				msgConsumer.setMessageListener(new SPNotificationListener(this.context, getSPFieldList(), this.configParms, getListId(), this.operationNames));
			}
			// The connection is started only after the listener is attached, so no message is
			// delivered before a handler exists.
			this.conn.start();
		} catch (JMSException e) {
			LogUtil.trace("BW-SharePoint-140000", e);
			throw new ActivityException( e.getMessage() );
		}
	}
	

	/**
	 * Close failures are logged rather than thrown. conn itself is not reset to null.
	 */
	public void destroy() {
		if( this.conn != null ){
			try {
				this.conn.close();
			} catch (JMSException e) {
				LogUtil.errorTrace( e.toString() );
			}
		}
		LogUtil.trace("BW-SharePoint-131013", "");
	}

	/**
	 * Stops delivery before closing the session. The connection stays open, so a later activate
	 * can create a new session and start it again.
	 */
	public void deactivate() {
		if( this.activeSession != null ){
			try {
				this.conn.stop();
				this.activeSession.close();
			} catch (JMSException e) {
				LogUtil.errorTrace( e.toString() );
			}
			this.activeSession = null;
		}
		LogUtil.debugTrace("Process has been deactivate");
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * Always reports inactive, whatever activate or deactivate have done.
	 */
	public boolean isActive() {
		return false;
	}
	
	/**
	 * Looks the list up only while the cache is empty and normalizes its ID. For example,
	 * "{AB12-CD}" becomes "ab12-cd". On failure it logs and returns the unfilled value, so the
	 * next call tries again.
	 */
	private String getListId(){
		if( listId == null || listId.length() == 0 ){
			SharePointMetaDataRepo metaDataRepo = getMetaDataRepo(repoAgent);
			try {
				SPList spList = metaDataRepo.getList(getSPConnection(), super.getFormFieldValueAsString( "Pub_List_Name_Property" ) );
		        if(spList != null && spList.getId() != null && spList.getId().length() != 0 ){
		        	listId = spList.getId();
		        	if( listId.startsWith("{") && listId.endsWith("}") )
		        		listId = listId.substring(1, listId.length() - 1);
		        	listId = listId.toLowerCase();
		        }else{
		        	LogUtil.errorTrace("Can't get the List when do the message filter.");
		        }
			} catch (ActivityException e1) {
				LogUtil.infoTrace("Can't get the List when do the message filter: " + e1 );
			}
		}
		return listId;
	}
	
	/**
	 * Builds the JMS selector that filters notifications by type. For example, PublishOn
	 * "ItemAdded" gives "NOTIFICATION_TYPE='EVENT_HANDLER' AND EventType='ItemAdded'". Any type
	 * other than EventHandler, including null, selects REFRESH_DATA messages.
	 */
	private String getMessageSelector(){
  		String messageSelector = "";
		String notificationType = super.getFormFieldValueAsString("NotificationType");
		if("EventHandler".equalsIgnoreCase(notificationType)){
	  		messageSelector = "NOTIFICATION_TYPE='EVENT_HANDLER'";
	  		String sharePointEventType = super.getFormFieldValueAsString( "Config.PublishOn" );
	  		if( sharePointEventType != null && !"AllEventType".equalsIgnoreCase( sharePointEventType ))
	  			messageSelector += " AND EventType='"+sharePointEventType+"'";
		}else{
	  		messageSelector = "NOTIFICATION_TYPE='REFRESH_DATA'";
		}
  		return messageSelector;
	}
}
